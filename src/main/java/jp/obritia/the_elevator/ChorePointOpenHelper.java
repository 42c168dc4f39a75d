/*
 * Stores chore points in one SQLite table, one row per entry with a point value and a date string,
 * and sums them on request. The constructor opens a writable database and keeps it in a field that
 * the insert, delete and total methods all use, so those methods rely on construction having
 * finished. The framework calls onCreate to build the table, and any schema version change, up or
 * down, drops and rebuilds it.
 */
package jp.obritia.the_elevator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import jp.obritia.the_elevator.CreateDialog.ChorePoint;

public class ChorePointOpenHelper extends SQLiteOpenHelper{
    private static final String DATABASE_NAME = "chore_point.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "chore_point_db";
    private static final String _ID = BaseColumns._ID;
    private static final String COLUMN_NAME_POINT = "point";
    private static final String COLUMN_NAME_DATE = "date";
    /**
     * Column _id is an INTEGER PRIMARY KEY, so SQLite assigns a new row id to each insert that
     * gives none.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY," +
            COLUMN_NAME_POINT + " INTEGER," +
            COLUMN_NAME_DATE + " TEXT" +");";
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    // インスタンス格納変数
    private SQLiteDatabase db;

    ChorePointOpenHelper(Context context) {
        // スーパークラスのコンストラクタ
        super(context, DATABASE_NAME,null,DATABASE_VERSION);

        // 書き込み用DBインスタンス生成
        if(db == null){
            // getWritableDatabase creates the file and runs onCreate on first use, so the table
            // exists before any method here touches db.
            db = this.getWritableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // SQLの実行
            db.execSQL(SQL_CREATE_ENTRIES);
        } catch (SQLException e) {
            // A failed create is only logged, and the exception does not leave this method.
            Log.e("ERROR", e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table with all stored points before recreating it empty, so no rows carry over
        // between versions.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    // データを追加するインサートメソッド：
    public void insertData(ChorePoint new_chore_point) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_POINT,new_chore_point.getPoint());
        values.put(COLUMN_NAME_DATE,new_chore_point.getDate());

        // データを追加する insertメソッドの引数は、テーブル名、Null列、ContentValueの順
        db.insert(TABLE_NAME, null,values);
    }

    /**
     * Deletes the row whose _id equals the given key, passed as a bound argument; a key that
     * matches no row deletes nothing.
     */
    public void deleteData(String delete_point_key) {
        // 削除対象のIDを指定する
        String whereClause = _ID + " = ?";
        // 削除対象のIDを配列に格納する
        String[] whereArgs = new String[]{String.valueOf(delete_point_key)};
        // データを削除する deleteメソッドの引数は、テーブル名、where句、引数の順
        db.delete(TABLE_NAME, whereClause,whereArgs);
    }

    public Integer getTotalPoint(){
        Integer total_point = 0;
        // 実行するクエリを選択する selectメソッドの引数は、列名、where列、引数、groupBy、Having、orderByの順
        Cursor cursor = db.query(TABLE_NAME,
                new String[] {COLUMN_NAME_POINT},
                null, null, null, null, null);

        // On an empty table moveToFirst finds no row and getCount is zero, so the loop is skipped
        // and 0 is returned. For rows with points 3, 5 and 2 the sum is 10.
        cursor.moveToFirst();

        // cursorの数だけループする
        for(int i = 0; i < cursor.getCount(); i++){
            // i番目のポイントをpointに格納
            Integer point = cursor.getInt(0);
            // totalポイントに加算
            total_point += point;
            // カーソルを次へ移動
            cursor.moveToNext();
        }
        // カーソルを閉じる
        cursor.close();
        return total_point;
    }
}
