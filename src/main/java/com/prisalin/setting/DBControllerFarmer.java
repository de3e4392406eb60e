package com.prisalin.setting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Keeps the farmer's farming information, one row.
 */
public class DBControllerFarmer extends SQLiteOpenHelper {

    public DBControllerFarmer(Context context) {
        super(context, "dbfarmerinfo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String query = "CREATE TABLE tblfarmerInfo (Id INTEGER PRIMARY KEY AUTOINCREMENT, mobileNumber BIGINT, newsPaper TEXT, "
                + "FarmingArea TEXT, watersource TEXT, soiltype TEXT, irrigation TEXT)";
        database.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        String query = "DROP TABLE IF EXISTS tblfarmerInfo";
        database.execSQL(query);
        onCreate(database);
    }

    public void insert(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mobileNumber", queryValues.get("mobileNumber"));
        values.put("newsPaper", queryValues.get("newsPaper"));
        values.put("FarmingArea", queryValues.get("FarmingArea"));
        values.put("watersource", queryValues.get("watersource"));
        values.put("soiltype", queryValues.get("soiltype"));
        values.put("irrigation", queryValues.get("irrigation"));
        database.insert("tblfarmerInfo", null, values);
        database.close();
    }

    /**
     * Returns the first stored row, or an empty map
     */
    public HashMap<String, String> getFarmerInfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        String selectQuery = "select * from tblfarmerInfo";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            map.put("mobileNumber", cursor.getString(1));
            map.put("newsPaper", cursor.getString(2));
            map.put("FarmingArea", cursor.getString(3));
            map.put("watersource", cursor.getString(4));
            map.put("soiltype", cursor.getString(5));
            map.put("irrigation", cursor.getString(6));
        }
        cursor.close();
        database.close();
        return map;
    }

    public void resetTables() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("tblfarmerInfo", null, null);
        database.close();
    }
}
