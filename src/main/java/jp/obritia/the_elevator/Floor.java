/*
 * Holds the data for one floor button: a mark prefix and a position string that together form the
 * floor label, a shop icon chosen from SHOP_INDEX, and an input-dialog state. getNumber joins mark
 * and pos, and the validity checks build on it. A floor counts as valid only when the joined label
 * is non-empty and its shop is not NONE. getFloorShopName turns a shop constant into its display
 * string through the given Activity's resources. FloorComparator and FloorDataOpenHelper read and
 * write the mark, pos and shop, and the class is Serializable so instances can be serialized
 * whole.
 */
package jp.obritia.the_elevator;

import android.app.Activity;

import java.io.Serializable;

// 階数データクラス


public class Floor implements Serializable {
    /**
     * Package-private, so only code in this package creates floors. No argument is checked, so a
     * null mark or pos is stored as is, and getNumber then builds the text "null" from it.
     */
    Floor(String candidate_mark, String candidate_pos, SHOP_INDEX shop_index, FloorNumInputDialog.INPUT_STATE input_state) {
        this.mark = candidate_mark;
        this.pos = candidate_pos;
        this.shop_index = shop_index;
        this.input_state = input_state;

    }
    /**
     * These empty-string sentinels mean no mark or no position yet. FloorComparator compares pos
     * against POS_NONE to sort floors that have no number yet after every other floor.
     */
    public static String MARK_NONE = "";
    public static String POS_NONE = "";
    /**
     * FloorDataOpenHelper stores these constants by ordinal and reads them back by indexing
     * values(). Inserting or reordering constants therefore changes which shop a saved row maps
     * to, so new constants belong at the end.
     */
    public enum SHOP_INDEX {  BOOK , CAFE, PARKING, FASHION, CAKE, DRAG, SEINIKU, TOKOYA,YAOYA,NONE, YEN100 ,GAME, SNACK, TOY,KIDSSPACE, RANGER,CANDY,VENDING,DAGASHI,FOOD_COURT,BAKERY,SUPER_MARKET,POLICE,FIREMEN,INTERIOR,PET_SHOP, GACHA, PLAYGROUND, TOILET, ATM, MUSEUM,SPORTS,GLASSES,CONSTRUCTION};


    /**
     * Maps each constant to its string resource through a chain of equality tests. Every constant
     * has its own branch, and the final else returns the book string. A null shop_index throws
     * NullPointerException at the first equals call.
     */
    public String getFloorShopName(SHOP_INDEX shop_index, Activity activity) {
        if(shop_index.equals(SHOP_INDEX.BOOK)) {
            return activity.getString(R.string.shop_name_book);
        } else if(shop_index.equals(SHOP_INDEX.CAFE)) {
            return activity.getString(R.string.shop_name_cafe);
        } else if(shop_index.equals(SHOP_INDEX.PARKING)) {
            return activity.getString(R.string.shop_name_paring);
        } else if(shop_index.equals(SHOP_INDEX.FASHION)) {
            return activity.getString(R.string.shop_name_fashion);
        } else if(shop_index.equals(SHOP_INDEX.CAKE)) {
            return activity.getString(R.string.shop_name_cake);
        } else if(shop_index.equals(SHOP_INDEX.DRAG)) {
            return activity.getString(R.string.shop_name_drag);
        } else if(shop_index.equals(SHOP_INDEX.SEINIKU)) {
            return activity.getString(R.string.shop_name_seiniku);
        } else if(shop_index.equals(SHOP_INDEX.TOKOYA)) {
            return activity.getString(R.string.shop_name_tokoya);
        } else if(shop_index.equals(SHOP_INDEX.YAOYA)) {
            return activity.getString(R.string.shop_name_yaoya);
        } else if(shop_index.equals(SHOP_INDEX.NONE)) {
            return activity.getString(R.string.shop_name_none);
        } else if(shop_index.equals(SHOP_INDEX.YEN100)) {
            return activity.getString(R.string.shop_name_yen100);
        } else if(shop_index.equals(SHOP_INDEX.GAME)) {
            return activity.getString(R.string.shop_name_game);
        } else if(shop_index.equals(SHOP_INDEX.SNACK)) {
            return activity.getString(R.string.shop_name_snack);
        } else if(shop_index.equals(SHOP_INDEX.TOY)) {
            return activity.getString(R.string.shop_name_toy);
        } else if(shop_index.equals(SHOP_INDEX.KIDSSPACE)) {
            return activity.getString(R.string.shop_name_kidsspace);
        } else if(shop_index.equals(SHOP_INDEX.RANGER)) {
            return activity.getString(R.string.shop_name_ranger);
        } else if(shop_index.equals(SHOP_INDEX.CANDY)) {
            return activity.getString(R.string.shop_name_candy);
        } else if(shop_index.equals(SHOP_INDEX.VENDING)) {
            return activity.getString(R.string.shop_name_vending);
        } else if(shop_index.equals(SHOP_INDEX.DAGASHI)) {
            return activity.getString(R.string.shop_name_dagashi);
        } else if(shop_index.equals(SHOP_INDEX.FOOD_COURT)) {
            return activity.getString(R.string.shop_name_food_court);
        } else if(shop_index.equals(SHOP_INDEX.BAKERY)) {
            return activity.getString(R.string.shop_name_bakery);
        } else if(shop_index.equals(SHOP_INDEX.SUPER_MARKET)) {
            return activity.getString(R.string.shop_name_super_market);
        } else if(shop_index.equals(SHOP_INDEX.POLICE)) {
            return activity.getString(R.string.shop_name_police);
        } else if(shop_index.equals(SHOP_INDEX.FIREMEN)) {
            return activity.getString(R.string.shop_name_firemen);
        } else if(shop_index.equals(SHOP_INDEX.INTERIOR)) {
            return activity.getString(R.string.shop_name_interior);
        } else if(shop_index.equals(SHOP_INDEX.PET_SHOP)) {
            return activity.getString(R.string.shop_name_pet_shop);
        } else if(shop_index.equals(SHOP_INDEX.GACHA)) {
            return activity.getString(R.string.shop_name_gacha);
        } else if(shop_index.equals(SHOP_INDEX.PLAYGROUND)) {
            return activity.getString(R.string.shop_name_playground);
        } else if(shop_index.equals(SHOP_INDEX.TOILET)) {
            return activity.getString(R.string.shop_name_toilet);
        }else if(shop_index.equals(SHOP_INDEX.ATM)) {
            return activity.getString(R.string.shop_name_atm);
        } else if(shop_index.equals(SHOP_INDEX.MUSEUM)) {
            return activity.getString(R.string.shop_name_museum);
        } else if(shop_index.equals(SHOP_INDEX.SPORTS)) {
            return activity.getString(R.string.shop_name_sports);
        } else if(shop_index.equals(SHOP_INDEX.GLASSES)) {
            return activity.getString(R.string.shop_name_glass);
        } else if(shop_index.equals(SHOP_INDEX.CONSTRUCTION)) {
            return activity.getString(R.string.shop_name_construction);
        } else {
            return activity.getString(R.string.shop_name_book);
        }
    }

    // 正常な数値が設定されているかどうか
    public boolean isValidNumber() {
        // getNumber joins mark and pos, so the label is empty only when both parts are empty. For
        // example, mark "B" with pos "" gives "B", which counts as valid.
        if(this.getNumber().equals("") || this.getNumber().equals(MARK_NONE+POS_NONE)) {
            return false;
        } else {
            return true;
        }
    }
    // 正常なショップアイコン
    public boolean isValidShopIndex() {
        // NONE marks a floor with no shop icon chosen, so it makes the floor invalid. A null shop
        // index throws NullPointerException here.
        if(this.getShopIndex().equals(SHOP_INDEX.NONE)) {
            return false;
        } else {
            return true;
        }
    }
    // 正常な階であるかどうか
    public boolean isValidFloor() {
        // Both checks must pass. The number is tested first, so a floor with an empty label is
        // rejected before its shop is looked at.
        if(!isValidNumber()) {
            return false;
        }
        if(!isValidShopIndex()) {
            return false;
        }
        return true;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {

        this.pos = pos;
    }

    /**
     * Built on each call rather than stored, so setMark and setPos show up in it at once. For
     * example, mark "B" and pos "2" give "B2".
     */
    public String getNumber() {
        return this.mark + this.pos;
    }

    public SHOP_INDEX getShopIndex() {
        return shop_index;
    }

    public void setShopIndex(SHOP_INDEX shop_index) {
        this.shop_index = shop_index;
    }

    public FloorNumInputDialog.INPUT_STATE getInputState() {
        return input_state;
    }

    public void setInputState(FloorNumInputDialog.INPUT_STATE input_state) {
        this.input_state = input_state;
    }

    /**
     * FloorComparator handles only an empty mark and the marks B, M and P; any other mark sorts at
     * 0.
     */
    private String mark; // 地下 : B , 中2F : M , P
    /**
     * A number for ordinary floors, or text starting with G, L or R; FloorComparator reads these
     * by their first character.
     */
    private String pos;
    private SHOP_INDEX shop_index;
    /**
     * This value is not stored in the database, and every floor rebuilt by FloorDataOpenHelper
     * gets STATE_INIT.
     */
    private FloorNumInputDialog.INPUT_STATE input_state;
}
