/*
 * Draws one character of the display as a grid of Dot.ROWS by Dot.COLUMNS circles. Each circle is
 * lit or unlit according to the current Dot.DotType's isLit for that cell.
 */
package jp.obritia.the_elevator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One character of the car's floor display, drawn as a grid of lit and unlit dots.
 * setDotType only stores the type; invalidate() repaints.
 */
public class DotView extends View {
    private static final int COLOR_LIT = Color.rgb(255, 152, 0);
    private static final int COLOR_UNLIT = Color.rgb(60, 40, 20);

    Dot.DotType dot_type = Dot.DotType.NUM_0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotType(Dot.DotType dot_type) {
        this.dot_type = dot_type;
    }

    // 数字1文字("0"~"9")で指定
    public void setDotType(String num) {
        // The digit is appended to "NUM_", so a string with no matching constant, such as "10",
        // makes valueOf throw IllegalArgumentException.
        this.dot_type = Dot.DotType.valueOf("NUM_" + num);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Taking the smaller per-cell size keeps the dots round and the whole grid inside the
        // view. The grid is anchored at the top left, so any spare width or height stays blank.
        float cell = Math.min((float) getWidth() / Dot.COLUMNS, (float) getHeight() / Dot.ROWS);
        // A radius of 0.4 of a cell leaves a gap of 0.2 cell between neighbouring dots.
        float radius = cell * 0.4f;
        for (int y = 0; y < Dot.ROWS; y++) {
            for (int x = 0; x < Dot.COLUMNS; x++) {
                paint.setColor(dot_type.isLit(x, y) ? COLOR_LIT : COLOR_UNLIT);
                canvas.drawCircle(cell * x + cell / 2, cell * y + cell / 2, radius, paint);
            }
        }
    }
}
