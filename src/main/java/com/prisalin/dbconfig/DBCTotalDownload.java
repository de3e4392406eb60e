package com.prisalin.dbconfig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Keeps the app's total download count and latest version number, one row.
 */
public class DBCTotalDownload extends SQLiteOpenHelper {

    public DBCTotalDownload(Context context) {
        super(context, "dbtotaldownload.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String query = "CREATE TABLE tblTotalDownload (Id INTEGER PRIMARY KEY AUTOINCREMENT, downloads TEXT, version TEXT)";
        database.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        String query = "DROP TABLE IF EXISTS tblTotalDownload";
        database.execSQL(query);
        onCreate(database);
    }

    public void insert(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("downloads", queryValues.get("downloads"));
        values.put("version", queryValues.get("version"));
        database.insert("tblTotalDownload", null, values);
        database.close();
    }

    /**
     * Returns the first stored row, or an empty map
     */
    public HashMap<String, String> getdownload() {
        HashMap<String, String> map = new HashMap<String, String>();
        String selectQuery = "select * from tblTotalDownload";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            map.put("downloads", cursor.getString(1));
            map.put("version", cursor.getString(2));
        }
        cursor.close();
        database.close();
        return map;
    }

    public void resetTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("tblTotalDownload", null, null);
        database.close();
    }
}
