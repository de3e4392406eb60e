/*
 * Stores hospital notifications in one SQLite table and returns them as string maps for display.
 * insert maps incoming keys onto columns, getHospitalData returns every row newest first keyed by
 * column name, and delete_byID and resetTables remove one row or all of them.
 */
package com.prisalin.dggram.hospital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBControllerHospital extends SQLiteOpenHelper {

    public DBControllerHospital(Context context) {
        // Sets the database file name and schema version 1; raising the version triggers
        // onUpgrade.
        super(context, "dbhospitalNotify.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // mId is UNIQUE, so inserting a second row with the same mId fails; SQLiteDatabase.insert
        // reports this by returning -1, which insert ignores.
        String query = "CREATE TABLE tblhospitalnotify (Id INTEGER PRIMARY KEY AUTOINCREMENT, mId BIGINT UNIQUE, messageId TEXT, referenceTitle TEXT, message TEXT, imageUrl TEXT, creationDate TEXT)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored row and recreates an empty table.
        String query = "DROP TABLE IF EXISTS tblhospitalnotify";
        db.execSQL(query);
        onCreate(db);
    }

    public void insert(HashMap<String, String> queryValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The incoming keys differ from the column names: Id fills mId, status fills message and
        // unit fills imageUrl.
        values.put("mId", queryValues.get("Id"));
        values.put("messageId", queryValues.get("messageId"));
        values.put("referenceTitle", queryValues.get("referenceTitle"));
        values.put("message", queryValues.get("status"));
        values.put("imageUrl", queryValues.get("unit"));
        values.put("creationDate", queryValues.get("creationDate"));
        db.insert("tblhospitalnotify", null, values);
        db.close();
    }

    public ArrayList<HashMap<String, String>> getHospitalData() {
        ArrayList<HashMap<String, String>> usersList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // creationDate is text, so rows are ordered as strings; in yyyy-MM-dd HH:mm:ss form the
        // fixed-width fields make string order match time order.
        String sql = "select * from tblhospitalnotify ORDER BY creationDate DESC";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        // For an empty result there is nothing to read, so the count check returns an empty list.
        if (cursor.getCount() > 0) {
            do {
                HashMap<String, String> map = new HashMap();
                // Indexes 0 to 6 follow the column order of the CREATE TABLE statement, which is
                // the order select * returns.
                map.put("Id", cursor.getString(0));
                map.put("mId", cursor.getString(1));
                map.put("messageId", cursor.getString(2));
                map.put("referenceTitle", cursor.getString(3));
                map.put("message", cursor.getString(4));
                map.put("imageUrl", cursor.getString(5));
                map.put("creationDate", cursor.getString(6));
                usersList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return usersList;
    }

    public void delete_byID(String msgId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches the server-side mId, not the local autoincrement Id.
        db.delete("tblhospitalnotify", "mId=?", new String[]{msgId});
    }

    /**
     * Clear database from table rows
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete("tblhospitalnotify", null,
                null);
        db.close();
    }
}
