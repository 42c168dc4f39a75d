/*
 * Holds one row's name, date and preset flag, all fixed at construction. SelectListAdapter shows
 * the name and date and hides the delete icon when the flag is set.
 */
package jp.obritia.the_elevator;

// 選択リストの1行分のデータ
public class SelectData {
    private String name;
    private String date;
    private boolean is_preset;

    SelectData(String name, String date, boolean is_preset) {
        this.name = name;
        this.date = date;
        this.is_preset = is_preset;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public boolean getIsPreset() {
        return is_preset;
    }
}
