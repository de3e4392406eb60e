/*
 * Keeps village notification entries in one SQLite table in dbvillageNotify.db. Server records are
 * inserted one at a time and read back all together, newest first, as string maps. The returned
 * maps use column names as keys, such as message, imageUrl, creationDate and referenceTitle, which
 * are the keys the adapter reads. Rows can be removed by server id or all at once.
 */
package com.prisalin.dggram.village;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBContrllerVillageNotify extends SQLiteOpenHelper {

    public DBContrllerVillageNotify(Context context){
        // Version 1; raising this number runs onUpgrade.
        super(context,"dbvillageNotify.db" ,null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String query;

        // Id is the local row key. mId holds the server id and is UNIQUE, so a second insert with
        // the same server id is rejected.
        query = "CREATE TABLE tblvillagenotify (Id INTEGER PRIMARY KEY AUTOINCREMENT, mId BIGINT UNIQUE, messageId TEXT, referenceTitle TEXT, message TEXT, imageUrl TEXT, creationDate TEXT)";
        database.execSQL(query);

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
        String query;
        // Upgrading drops the table, losing every stored entry, and recreates it empty.
        query = "DROP TABLE IF EXISTS tblvillagenotify";
        database.execSQL(query);
        onCreate(database);
    }

    /**
     * Insert data in table
     */
    public void insert(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Incoming keys differ from the column names: "Id" goes to mId, "status" to message and
        // "unit" to imageUrl.
        values.put("mId", queryValues.get("Id"));
        values.put("messageId", queryValues.get("messageId"));
        values.put("referenceTitle", queryValues.get("referenceTitle"));
        values.put("message", queryValues.get("status"));
        values.put("imageUrl", queryValues.get("unit"));
        values.put("creationDate", queryValues.get("creationDate"));
        // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, so a
        // duplicate mId is skipped without an error.
        database.insert("tblvillagenotify", null, values);
        database.close();
    }

    public ArrayList<HashMap<String, String>> getVillageData() {
        ArrayList<HashMap<String, String>> usersList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        // When dates are stored as "yyyy-MM-dd HH:mm:ss" text, sorting the strings in descending
        // order puts the latest entry first.
        String sql = "select * from tblvillagenotify ORDER BY creationDate DESC";
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        // An empty table gives a count of 0 and returns an empty list. Column indexes 0 to 6
        // follow the CREATE TABLE order.
        if (cursor.getCount() > 0) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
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


    /**
     * Delete data From table by ID
     */
    public void delete_byID(String msgId) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Matches the server id column mId, not the local Id.
        database.delete("tblvillagenotify", "mId=?", new String[]{String.valueOf(msgId)});
    }

    /**
     * Fully Reset table
     */
    public void resetTables() {
        SQLiteDatabase database = this.getWritableDatabase();
        // Deletes every row but keeps the table. With AUTOINCREMENT, new local Ids continue past
        // the old ones.
        database.delete("tblvillagenotify", null, null);
        database.close();
    }

}
