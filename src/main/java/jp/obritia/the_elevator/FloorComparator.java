/*
 * Orders floors from bottom to top by turning each mark and pos pair into a float and comparing
 * the two numbers. Sorting with it puts basements first and floors with no number yet last.
 */
package jp.obritia.the_elevator;

import java.util.Comparator;

// Floor用のコンパレータクラス
public class FloorComparator implements Comparator<Floor> {
    /**
     * Equal floats give 0, so two floors with the same label compare as equal. The result is
     * always -1, 0 or 1.
     */
    @Override
    public int compare(Floor lhs, Floor rhs) {
        // 普通の数字と数字からアルファベットの大きい方が上になるようにする

        float float_lhs = calcPosValue(lhs.getMark(), lhs.getPos());
        float float_rhs = calcPosValue(rhs.getMark(), rhs.getPos());

        if( float_lhs == float_rhs ) {
            return 0;
        } else if(float_lhs < float_rhs) {
            return -1;
        } else {
            return 1;
        }
    }

    // float値に直す
    float calcPosValue(String mark, String pos) {
        // With no mark, an empty pos gives 2000, which sorts after every floor. G gives 0, L gives
        // 0.1 and R gives 1000. Any other pos must parse as a number, or Float.valueOf throws
        // NumberFormatException.
        if(mark.equals("")) {
            if(pos.equals(Floor.POS_NONE)) {
                // 数字が未だ入力されていない場合
                return 2000.0f;
            }
            if(pos.substring(0, 1).equals("G")) {
                return 0.0f;
            } else if(pos.substring(0, 1).equals("L")) {
                // Lobby
                return 0.1f;
            } else if(pos.substring(0, 1).equals("R")) {
                // Rooftop
                return 1000.0f;
            } else {
                // ネムテナンスフロアで数字の場合
                return Float.valueOf(pos);
            }
        } else {
            // A mark shifts the numeric pos. B2 gives -2, M2 gives 1.5 (between 1 and 2), P3 gives
            // 3.1, and P with an R pos gives 1000.1, just above a plain R.
            if(mark.equals("B")) {
                return Float.valueOf(pos) * -1;
            } else if(mark.equals("M")) {
                return -0.5f + Float.valueOf(pos);
            } else if(mark.equals("P")) {
                if(pos.substring(0, 1).equals("R")) {
                    // Pent roof
                    return 1000.1f;
                } else {
                    return 0.1f + Float.valueOf(pos);
                }
            }
        }
        // Any other non-empty mark lands here at 0, the same value as G.
        return 0.0f;
    }
}
