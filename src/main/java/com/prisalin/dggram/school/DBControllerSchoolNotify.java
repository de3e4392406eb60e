/*
 * Caches school notices in one SQLite table and returns them as maps shaped for
 * AdapterSchoolNotify. insert renames the incoming keys Id, status and unit to mId, message and
 * imageUrl. getSchoolData reads rows back into maps keyed by column name, newest creationDate
 * first. The UNIQUE mId column means a repeated insert adds no row, and delete_byID and
 * resetTables remove one notice or all of them.
 */
package com.prisalin.dggram.school;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBControllerSchoolNotify extends SQLiteOpenHelper {

    public DBControllerSchoolNotify(Context context) {
        // Raising the version number makes Android call onUpgrade, which discards every cached
        // notice.
        super(context, "dbschoolNotify.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = "CREATE TABLE tblschoolnotify (Id INTEGER PRIMARY KEY AUTOINCREMENT, mId BIGINT UNIQUE, "
                + "messageId TEXT, referenceTitle TEXT, message TEXT, imageUrl TEXT, creationDate TEXT)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped and rebuilt without migration, so all stored rows are lost.
        String query = "DROP TABLE IF EXISTS tblschoolnotify";
        db.execSQL(query);
        onCreate(db);
    }

    public void insert(HashMap<String, String> queryValues) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Incoming keys differ from column names: Id goes to mId, status to message and unit to
        // imageUrl.
        values.put("mId", queryValues.get("Id"));
        values.put("messageId", queryValues.get("messageId"));
        values.put("referenceTitle", queryValues.get("referenceTitle"));
        values.put("message", queryValues.get("status"));
        values.put("imageUrl", queryValues.get("unit"));
        values.put("creationDate", queryValues.get("creationDate"));
        // A repeated mId breaks the UNIQUE constraint; insert then returns -1, which is ignored,
        // so the existing row stays unchanged.
        db.insert("tblschoolnotify", null, values);
        db.close();

    }

    public ArrayList<HashMap<String, String>> getSchoolData() {

        ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Dates are sorted as text, which matches time order because the yyyy-MM-dd HH:mm:ss
        // fields are fixed-width and run from most to least significant.
        String sql = "select * from tblschoolnotify ORDER BY creationDate DESC";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        // The count check skips reading on an empty table, where moveToFirst has no row to land
        // on.
        if (cursor.getCount() > 0) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                // Column indexes follow the CREATE TABLE order, so Id is the local autoincrement
                // key and mId is the server id.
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
        // Matches against the server id in mId, not the local Id column.
        db.delete("tblschoolnotify", "mId=?", new String[]{String.valueOf(msgId)});
    }

    public void resetTables() {

        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row but keeps the table and its AUTOINCREMENT counter.
        db.delete("tblschoolnotify", null, null);
        db.close();
    }

}
