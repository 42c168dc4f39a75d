/*
 * Stores saved floor sets in one SQLite table; each row holds a name, a date and ten fixed floor
 * slots, each slot made of mark, pos and shop columns. The constructor opens a writable database
 * at once, which makes SQLiteOpenHelper run onCreate the first time the database is created.
 * insertData and updateData flatten a FloorData's floor list into the numbered columns, storing
 * each shop as its enum ordinal. getFloorDataList rebuilds FloorData objects from the rows. Every
 * method uses the db handle opened in the constructor.
 */
package jp.obritia.the_elevator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class FloorDataOpenHelper extends SQLiteOpenHelper {
    /**
     * A change to this version runs onUpgrade or onDowngrade, and both drop the table and lose
     * every saved set.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "floor_db.db";
    private static final String TABLE_NAME = "floor_db";

    private static final String _ID = "_id";
    private static final String COLUMN_NAME_NAME = "name";
    private static final String COLUMN_NAME_DATE = "date";
    /**
     * insertData and updateData build column names of the form floor_n_mark, floor_n_pos and
     * floor_n_shop from their loop index, so these names must keep this exact spelling.
     */
    private static final String COLUMN_NAME_FLOOR_0_MARK = "floor_0_mark";
    private static final String COLUMN_NAME_FLOOR_0_POS = "floor_0_pos";
    private static final String COLUMN_NAME_FLOOR_0_SHOP = "floor_0_shop";
    private static final String COLUMN_NAME_FLOOR_1_MARK = "floor_1_mark";
    private static final String COLUMN_NAME_FLOOR_1_POS = "floor_1_pos";
    private static final String COLUMN_NAME_FLOOR_1_SHOP = "floor_1_shop";
    private static final String COLUMN_NAME_FLOOR_2_MARK = "floor_2_mark";
    private static final String COLUMN_NAME_FLOOR_2_POS = "floor_2_pos";
    private static final String COLUMN_NAME_FLOOR_2_SHOP = "floor_2_shop";
    private static final String COLUMN_NAME_FLOOR_3_MARK = "floor_3_mark";
    private static final String COLUMN_NAME_FLOOR_3_POS = "floor_3_pos";
    private static final String COLUMN_NAME_FLOOR_3_SHOP = "floor_3_shop";
    private static final String COLUMN_NAME_FLOOR_4_MARK = "floor_4_mark";
    private static final String COLUMN_NAME_FLOOR_4_POS = "floor_4_pos";
    private static final String COLUMN_NAME_FLOOR_4_SHOP = "floor_4_shop";
    private static final String COLUMN_NAME_FLOOR_5_MARK = "floor_5_mark";
    private static final String COLUMN_NAME_FLOOR_5_POS = "floor_5_pos";
    private static final String COLUMN_NAME_FLOOR_5_SHOP = "floor_5_shop";
    private static final String COLUMN_NAME_FLOOR_6_MARK = "floor_6_mark";
    private static final String COLUMN_NAME_FLOOR_6_POS = "floor_6_pos";
    private static final String COLUMN_NAME_FLOOR_6_SHOP = "floor_6_shop";
    private static final String COLUMN_NAME_FLOOR_7_MARK = "floor_7_mark";
    private static final String COLUMN_NAME_FLOOR_7_POS = "floor_7_pos";
    private static final String COLUMN_NAME_FLOOR_7_SHOP = "floor_7_shop";
    private static final String COLUMN_NAME_FLOOR_8_MARK = "floor_8_mark";
    private static final String COLUMN_NAME_FLOOR_8_POS = "floor_8_pos";
    private static final String COLUMN_NAME_FLOOR_8_SHOP = "floor_8_shop";
    private static final String COLUMN_NAME_FLOOR_9_MARK = "floor_9_mark";
    private static final String COLUMN_NAME_FLOOR_9_POS = "floor_9_pos";
    private static final String COLUMN_NAME_FLOOR_9_SHOP = "floor_9_shop";


    /**
     * The table has ten floor slots, numbered 0 to 9. Declaring _id as INTEGER PRIMARY KEY lets
     * SQLite assign the id on insert, since insertData never writes it.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY," +
            COLUMN_NAME_NAME + " TEXT," +
            COLUMN_NAME_DATE + " TEXT," +
            COLUMN_NAME_FLOOR_0_MARK + " TEXT,"+
            COLUMN_NAME_FLOOR_0_POS + " TEXT,"+
            COLUMN_NAME_FLOOR_0_SHOP + " INTEGER,"+
            COLUMN_NAME_FLOOR_1_MARK + " TEXT,"+
            COLUMN_NAME_FLOOR_1_POS + " TEXT,"+
            COLUMN_NAME_FLOOR_1_SHOP + " INTEGER,"+
            COLUMN_NAME_FLOOR_2_MARK + " TEXT,"+
            COLUMN_NAME_FLOOR_2_POS + " TEXT,"+
            COLUMN_NAME_FLOOR_2_SHOP + " INTEGER,"+
            COLUMN_NAME_FLOOR_3_MARK + " TEXT,"+
            COLUMN_NAME_FLOOR_3_POS + " TEXT,"+
            COLUMN_NAME_FLOOR_3_SHOP + " INTEGER,"+
            COLUMN_NAME_FLOOR_4_MARK + " TEXT,"+
            COLUMN_NAME_FLOOR_4_POS + " TEXT,"+
            COLUMN_NAME_FLOOR_4_SHOP + " INTEGER,"+
            COLUMN_NAME_FLOOR_5_MARK + " TEXT,"+
            COLUMN_NAME_FLOOR_5_POS + " TEXT,"+
            COLUMN_NAME_FLOOR_5_SHOP + " INTEGER,"+
            COLUMN_NAME_FLOOR_6_MARK + " TEXT,"+
            COLUMN_NAME_FLOOR_6_POS + " TEXT,"+
            COLUMN_NAME_FLOOR_6_SHOP + " INTEGER,"+
            COLUMN_NAME_FLOOR_7_MARK + " TEXT,"+
            COLUMN_NAME_FLOOR_7_POS + " TEXT,"+
            COLUMN_NAME_FLOOR_7_SHOP + " INTEGER,"+
            COLUMN_NAME_FLOOR_8_MARK + " TEXT,"+
            COLUMN_NAME_FLOOR_8_POS + " TEXT,"+
            COLUMN_NAME_FLOOR_8_SHOP + " INTEGER,"+
            COLUMN_NAME_FLOOR_9_MARK + " TEXT,"+
            COLUMN_NAME_FLOOR_9_POS + " TEXT,"+
            COLUMN_NAME_FLOOR_9_SHOP + " INTEGER"+
            ");";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
    private SQLiteDatabase db;

    /**
     * Opening the database here means the first use on a device creates the table through onCreate
     * before any other method runs.
     */
    FloorDataOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        if (db == null) {
            db = this.getWritableDatabase();
        }
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // An SQLException is only logged, so construction goes on even if the table was not
            // created.
            db.execSQL(SQL_CREATE_ENTRIES);
        }catch(SQLException e) {
            Log.e("ERROR", e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped first, so every saved floor set is discarded before the empty table
        // is recreated.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    // DBにデータ挿入
    public void insertData(FloorData data) {
        ContentValues values = new ContentValues();
        
        values.put(COLUMN_NAME_NAME, data.getName());
        values.put(COLUMN_NAME_DATE, data.getDate());

        // Writes one group of columns per list entry, starting at floor_0. Slots past the list
        // size are left out and stay NULL, and a list longer than ten would name a column the
        // table does not have.
        for(Integer i = 0; i<data.getFloorInfo().size(); i++) {
            values.put("floor_" + i.toString() + "_mark", data.getFloorInfo().get(i).getMark());
            values.put("floor_" + i.toString() + "_pos", data.getFloorInfo().get(i).getPos());
            // Stored as an ordinal, e.g. CAFE is stored as 1, so reading it back depends on
            // SHOP_INDEX keeping its order.
            values.put("floor_" + i.toString() + "_shop", data.getFloorInfo().get(i).getShopIndex().ordinal());
        }

        // SQLite assigns the new row's id, and that id is not copied back into data.
        db.insert(TABLE_NAME, null, values);

    }

    // ID指定して該当するデータを更新
    public void updateData(FloorData data, Integer id) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_NAME, data.getName());
        values.put(COLUMN_NAME_DATE, data.getDate());


        // Only the columns for floors in the list are set, so slots beyond its size keep whatever
        // the row held before.
        for(Integer i = 0; i<data.getFloorInfo().size(); i++) {
            values.put("floor_" + i.toString() + "_mark", data.getFloorInfo().get(i).getMark());
            values.put("floor_" + i.toString() + "_pos", data.getFloorInfo().get(i).getPos());
            values.put("floor_" + i.toString() + "_shop", data.getFloorInfo().get(i).getShopIndex().ordinal());
        }

        // The id is joined into the where text directly. A null id gives "_id = null", which
        // matches no row.
        String where = _ID + " = " + id;
        db.update(TABLE_NAME, values, where, null);
    }

    // ID指定して該当するデータを削除
    public void deleteData(String id) {
        // The id is bound as a query argument, and if no row has that id nothing is deleted.
        String where = _ID + " = ?";
        db.delete(TABLE_NAME, where, new String[]{String.valueOf(id)});
    }

    // 保持している階のデータをFloorDataのリストに取得する => dateが指定されていればdateで絞り込み
    public void getFloorDataList(ArrayList<FloorData> public_floorData_list, String date) {
        Cursor cursor;
        String[] str_col = {_ID, COLUMN_NAME_NAME, COLUMN_NAME_DATE,
                COLUMN_NAME_FLOOR_0_MARK, COLUMN_NAME_FLOOR_0_POS, COLUMN_NAME_FLOOR_0_SHOP,
                COLUMN_NAME_FLOOR_1_MARK, COLUMN_NAME_FLOOR_1_POS, COLUMN_NAME_FLOOR_1_SHOP,
                COLUMN_NAME_FLOOR_2_MARK, COLUMN_NAME_FLOOR_2_POS, COLUMN_NAME_FLOOR_2_SHOP,
                COLUMN_NAME_FLOOR_3_MARK, COLUMN_NAME_FLOOR_3_POS, COLUMN_NAME_FLOOR_3_SHOP,
                COLUMN_NAME_FLOOR_4_MARK, COLUMN_NAME_FLOOR_4_POS, COLUMN_NAME_FLOOR_4_SHOP,
                COLUMN_NAME_FLOOR_5_MARK, COLUMN_NAME_FLOOR_5_POS, COLUMN_NAME_FLOOR_5_SHOP,
                COLUMN_NAME_FLOOR_6_MARK, COLUMN_NAME_FLOOR_6_POS, COLUMN_NAME_FLOOR_6_SHOP,
                COLUMN_NAME_FLOOR_7_MARK, COLUMN_NAME_FLOOR_7_POS, COLUMN_NAME_FLOOR_7_SHOP,
                COLUMN_NAME_FLOOR_8_MARK, COLUMN_NAME_FLOOR_8_POS, COLUMN_NAME_FLOOR_8_SHOP,
                COLUMN_NAME_FLOOR_9_MARK, COLUMN_NAME_FLOOR_9_POS, COLUMN_NAME_FLOOR_9_SHOP
        };
        // A non-null date keeps only rows whose date text matches it exactly. In both cases rows
        // come back in descending order of their date text.
        if(date != null) {
            String where = "date = ?";
            cursor = db.query(TABLE_NAME, str_col, where, new String[]{date}, null, null, "date DESC");
        } else {
            cursor = db.query(TABLE_NAME, str_col, null, null, null, null, "date DESC");
        }


        // On an empty result this returns false and the loop below runs zero times, so the list
        // stays empty.
        cursor.moveToFirst();

        // The caller's list is cleared after the query, so it ends up holding only this call's
        // rows.
        public_floorData_list.clear();


        // カーソル分回す
        for (int i = 0; i < cursor.getCount(); i++) {
            FloorData tmp_public_floorData;
            tmp_public_floorData = new FloorData();

            tmp_public_floorData.setId(cursor.getString(0));
            tmp_public_floorData.setName(cursor.getString(1));
            tmp_public_floorData.setDate(cursor.getString(2));

            ArrayList<Floor> tmp_floor_list = new ArrayList<>();

            // 各階は mark, pos, shop の3列ずつ並んでいる
            for (Integer j = 0; j < 10; j++) {
                Floor.SHOP_INDEX[] tmp_floor_shop = Floor.SHOP_INDEX.values();
                // The stored ordinal indexes values(), so an ordinal outside the enum throws
                // ArrayIndexOutOfBoundsException. Every rebuilt floor starts at STATE_INIT.
                tmp_floor_list.add(new Floor(cursor.getString(3 + j * 3 + 0), cursor.getString(3 + j * 3 + 1), tmp_floor_shop[cursor.getInt(3 + j * 3 + 2)], FloorNumInputDialog.INPUT_STATE.STATE_INIT));
            }
            tmp_public_floorData.setFloorInfo(tmp_floor_list);
            public_floorData_list.add(tmp_public_floorData);
            // Moving the cursor forward inside the loop keeps its current row in step with i.
            cursor.moveToNext();

        }
        // Closes the cursor only; the db handle stays open for later calls.
        cursor.close();

    }
}
