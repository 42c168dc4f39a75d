/*
 * Groups one saved set of floors with its name, its date and its database id. FloorDataOpenHelper
 * writes the name, date and floors, and fills in the id when it reads rows back.
 */
package jp.obritia.the_elevator;

import java.util.ArrayList;

// 各階の情報を保持するクラス

public class FloorData {

    /**
     * This flag is not stored in the database, so every FloorData loaded from it keeps the default
     * false. Only the five-argument constructor can set it to true.
     */
    boolean is_preset = false;

    FloorData() { }

    FloorData(String name, String date, String id, ArrayList<Floor> floor_info) {
        this.name = name;
        this.date = date;
        this.id = id;
        this.floor_info = floor_info;
        this.is_preset = false;
    }

    FloorData(String name, String date, String id, ArrayList<Floor> floor_info, boolean is_preset) {
        this.name = name;
        this.date = date;
        this.id = id;
        this.floor_info = floor_info;
        this.is_preset = is_preset;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the list itself, so any change made through it changes this object's floors.
     */
    public ArrayList<Floor> getFloorInfo() {
        return floor_info;
    }

    public void setFloorInfo(ArrayList<Floor> floor_info) {
        this.floor_info = floor_info;
    }

    public boolean getIsPreset() {
        return is_preset;
    }

    String name; // マイセットを保存する際に利用するための名前
    String date; // 保存した日付
    String id;

    public ArrayList<Floor> floor_info;

}
