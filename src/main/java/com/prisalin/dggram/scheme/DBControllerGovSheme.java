/*
 * Stores government-scheme notifications in one SQLite table at database version 1 and returns
 * them as string maps for the list adapter. insert renames incoming keys to columns (Id to mId,
 * status to message, unit to imageUrl), so callers pass those keys while reads return column
 * names. getGovSchemeData returns every row newest first, delete_byID removes rows by mId, and
 * resetTables empties the table.
 */
package com.prisalin.dggram.scheme;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBControllerGovSheme extends SQLiteOpenHelper {

    public DBControllerGovSheme(Context context) {
        super(context, "dbgovshemeNotify.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String query;
        // Id is the local row key; mId holds the incoming Id and is UNIQUE, so a second insert
        // with the same value is rejected.
        query = "CREATE TABLE tblgovshemenotify ( Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "mId BIGINT UNIQUE, messageId TEXT, referenceTitle TEXT, message TEXT, imageUrl TEXT, creationDate TEXT)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        String query;
        // Any version change drops the table with all its rows before recreating it.
        query = "DROP TABLE IF EXISTS tblgovshemenotify";
        db.execSQL(query);
        onCreate(db);

    }

    public void insert(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("mId", queryValues.get("Id"));
        values.put("messageId", queryValues.get("messageId"));
        values.put("referenceTitle", queryValues.get("referenceTitle"));
        values.put("message", queryValues.get("status"));
        values.put("imageUrl", queryValues.get("unit"));
        values.put("creationDate", queryValues.get("creationDate"));

        // SQLiteDatabase.insert returns -1 instead of throwing when a constraint fails, so a
        // duplicate mId is skipped silently.
        database.insert("tblgovshemenotify", null, values);
        database.close();
    }


    public ArrayList<HashMap<String, String>> getGovSchemeData() {
        ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase database = this.getWritableDatabase();
        // creationDate is TEXT, so rows are ordered as strings; values in yyyy-MM-dd HH:mm:ss form
        // sort the same way they would by time.
        String sql = "select * from tblgovshemenotify ORDER BY  creationDate DESC";
        Cursor cursor = database.rawQuery(sql, null);
        // With no rows, moveToFirst fails and getCount is 0, so an empty list is returned.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                // Indices 0 to 6 follow the CREATE TABLE column order that select * returns.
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
        database.close();
        return usersList;
    }

    public void delete_byID(String msgId) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Matches on mId, the incoming id, not on the local Id column.
        database.delete("tblgovshemenotify", "mId=?", new String[]{msgId});
    }

    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row but keeps the table; the AUTOINCREMENT counter is not reset.
        db.delete("tblgovshemenotify", null, null);
        db.close();
    }
}
