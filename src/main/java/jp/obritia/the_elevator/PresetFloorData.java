/*
 * Fills preset_floor_data_list on construction with three sets: department, mall and tower, in
 * that order, so the department set is the one the hall starts with. Each set is a list of Floor
 * entries wrapped in a FloorData whose name comes from a string resource.
 */
package jp.obritia.the_elevator;

import android.content.Context;

import java.util.ArrayList;

/**
 * Built-in floor sets. Entry 0 is the set the hall starts with. Each set holds at most ten valid
 * floors, listed lowest first as FloorComparator orders them, because the car and the panels
 * index floors in that order.
 */
public class PresetFloorData {
    public ArrayList<FloorData> preset_floor_data_list = new ArrayList<>();

    PresetFloorData(Context context) {
        // デパート
        ArrayList<Floor> department = new ArrayList<>();
        // Each floor is a mark plus a position, so "B", "2" is the second basement. The basements
        // come first because the list runs lowest first.
        department.add(floor("B", "2", Floor.SHOP_INDEX.PARKING));
        department.add(floor("B", "1", Floor.SHOP_INDEX.SUPER_MARKET));
        department.add(floor("", "1", Floor.SHOP_INDEX.BAKERY));
        department.add(floor("", "2", Floor.SHOP_INDEX.FASHION));
        department.add(floor("", "3", Floor.SHOP_INDEX.BOOK));
        department.add(floor("", "4", Floor.SHOP_INDEX.TOY));
        department.add(floor("", "5", Floor.SHOP_INDEX.FOOD_COURT));
        department.add(floor("", "R", Floor.SHOP_INDEX.PLAYGROUND));
        // The department set has eight floors.
        preset_floor_data_list.add(new FloorData(context.getString(R.string.preset_department), "", "", department, true));

        // ショッピングモール
        ArrayList<Floor> mall = new ArrayList<>();
        mall.add(floor("B", "1", Floor.SHOP_INDEX.PARKING));
        // "G" sits between the basement and "1", and mezzanine "M" "2" sits between "1" and "2",
        // which keeps the lowest-first order.
        mall.add(floor("", "G", Floor.SHOP_INDEX.SUPER_MARKET));
        mall.add(floor("", "1", Floor.SHOP_INDEX.DRAG));
        mall.add(floor("M", "2", Floor.SHOP_INDEX.GACHA));
        mall.add(floor("", "2", Floor.SHOP_INDEX.YEN100));
        mall.add(floor("", "3", Floor.SHOP_INDEX.PET_SHOP));
        mall.add(floor("", "4", Floor.SHOP_INDEX.KIDSSPACE));
        mall.add(floor("", "5", Floor.SHOP_INDEX.GAME));
        mall.add(floor("", "6", Floor.SHOP_INDEX.SPORTS));
        // The mall has ten floors, the most a set may hold.
        mall.add(floor("", "R", Floor.SHOP_INDEX.RANGER));
        preset_floor_data_list.add(new FloorData(context.getString(R.string.preset_mall), "", "", mall, true));

        // タワー
        ArrayList<Floor> tower = new ArrayList<>();
        tower.add(floor("", "L", Floor.SHOP_INDEX.CAFE));
        tower.add(floor("", "1", Floor.SHOP_INDEX.ATM));
        tower.add(floor("", "2", Floor.SHOP_INDEX.TOILET));
        // Positions jump from 2 to 10 and on up to 120, but the car moves by list index, so each
        // jump is still one step of the ride.
        tower.add(floor("", "10", Floor.SHOP_INDEX.POLICE));
        tower.add(floor("", "25", Floor.SHOP_INDEX.FIREMEN));
        tower.add(floor("", "50", Floor.SHOP_INDEX.MUSEUM));
        tower.add(floor("", "100", Floor.SHOP_INDEX.INTERIOR));
        tower.add(floor("", "120", Floor.SHOP_INDEX.GLASSES));
        tower.add(floor("P", "R", Floor.SHOP_INDEX.VENDING));
        preset_floor_data_list.add(new FloorData(context.getString(R.string.preset_tower), "", "", tower, true));
    }

    // 読み込んだ階と同じく、入力状態は初期状態(入力画面で階数から決め直す)
    private Floor floor(String mark, String pos, Floor.SHOP_INDEX shop_index) {
        // All three sets use this helper, so every preset entry gets the same input state.
        return new Floor(mark, pos, shop_index, FloorNumInputDialog.INPUT_STATE.STATE_INIT);
    }
}
