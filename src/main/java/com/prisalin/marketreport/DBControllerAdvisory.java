/*
 * Caches market report advisories in a local SQLite database with two tables: advisory3, with one
 * row per report, and CAFriendName, which holds msgId/friendName pairs. Each public method opens
 * the writable database and runs one insert, query, update or delete. All but delete_byID then
 * close it. Callers pass rows in as string maps whose keys are translated to column names in
 * insert, and rows come back from getadvisory as maps keyed by column name. The mId column is
 * UNIQUE, so it is the key that the update and delete methods use to find a server report again.
 */
package com.prisalin.marketreport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBControllerAdvisory extends SQLiteOpenHelper {

    public DBControllerAdvisory(Context context) {
        // The file name and schema version are fixed here; raising the version number makes
        // onUpgrade drop and recreate both tables.
        super(context, "advisorydb7.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // getadvisory reads columns by position, so this column order must not change: Id is 0,
        // mobileNumber 1, message 2, creationDate 3, like 4, syncsts 5, mId 6, cADTcnt 7, cADFTcnt
        // 8, msgId 9, image 10 and title 11.
        String query = "CREATE TABLE advisory3 (Id INTEGER PRIMARY KEY AUTOINCREMENT, mobileNumber BIGINT, message TEXT, creationDate TEXT, like TEXT, syncsts INT, mId BIGINT UNIQUE, cADTcnt TEXT, cADFTcnt TEXT,msgId TEXT,image TEXT,title TEXT)";
        database.execSQL(query);
        // This table has no key or constraint, so the same msgId/friendName pair can be stored
        // more than once.
        String query1 = "CREATE TABLE  CAFriendName(msgId TEXT,friendName TEXT)";
        database.execSQL(query1);

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // An upgrade keeps no cached rows; both tables are dropped and recreated empty through
        // onCreate.
        String query = "DROP TABLE IF EXISTS " + "advisory3";
        String query1 = "DROP TABLE IF EXISTS " + "CAFriendName";
        database.execSQL(query);
        database.execSQL(query1);
        onCreate(database);
    }

    /**
     * Inserts a friend name for a message in SQLite
     */
    public void insertCAFriends(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A key missing from the map gives null, which is stored as SQL NULL rather than failing.
        values.put("msgId", queryValues.get("msgId"));
        values.put("friendName", queryValues.get("friendName"));
        database.insert("CAFriendName", null, values);

        database.close(); // Closing database connection
    }

    /**
     * Walks the friend name rows; the returned list stays empty
     */
    public ArrayList<HashMap<String, String>> getCAFriends(String msgId) {

        ArrayList<HashMap<String, String>> friendNameList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();

        String selectQuery = "select * from CAFriendName";

        Cursor cursor = database.rawQuery(selectQuery, null);

        // On an empty table moveToFirst returns false and the count is 0, so the do/while body
        // never runs on an invalid cursor.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                HashMap<String, String> user = new HashMap<>();
            } while (cursor.moveToNext());
        }
        cursor.close();

        database.close();
        return friendNameList;
    }

    /**
     * Inserts an advisory row in SQLite
     */
    public void insert(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Map keys are not column names: "Id" fills mId, "status" fills message, "tlikecountc"
        // fills cADTcnt, "tflikecountc" fills cADFTcnt and "mrtitle" fills title.
        values.put("mobileNumber", queryValues.get("mobileNumber"));

        values.put("mId", queryValues.get("Id"));
        values.put("message", queryValues.get("status"));
        values.put("creationDate", queryValues.get("creationDate"));
        // syncsts arrives as a string such as "1"; the INT column affinity makes SQLite store it
        // as the integer 1.
        values.put("syncsts", queryValues.get("syncsts"));

        values.put("like", queryValues.get("like"));
        values.put("cADTcnt", queryValues.get("tlikecountc"));
        values.put("cADFTcnt", queryValues.get("tflikecountc"));
        values.put("msgId", queryValues.get("msgId"));
        values.put("image", queryValues.get("image"));
        values.put("title", queryValues.get("mrtitle"));

        // If a row with the same mId already exists, the UNIQUE constraint rejects the insert,
        // insert returns -1, and the existing row is left unchanged.
        database.insert("advisory3", null, values);
        database.close(); // Closing database connection
    }

    /**
     * Returns all advisory rows, newest first
     */
    public ArrayList<HashMap<String, String>> getadvisory() {

        ArrayList<HashMap<String, String>> usersList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();

        // creationDate is TEXT, so the ordering compares the date strings character by character
        // rather than as dates.
        String selectQuery = "select * from advisory3 ORDER BY creationDate DESC";

        Cursor cursor = database.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                // A new map is built for each row so that the list entries do not share state;
                // syncsts at index 5 is not copied into it.
                HashMap<String, String> user = new HashMap<>();
                user.put("Id", cursor.getString(0));
                user.put("mobileNumber", cursor.getString(1));

                user.put("mId", cursor.getString(6));
                user.put("message", cursor.getString(2));
                user.put("creationDate", cursor.getString(3));

                user.put("like", cursor.getString(4));
                user.put("cADTcnt", cursor.getString(7));
                user.put("cADFTcnt", cursor.getString(8));
                user.put("msgId", cursor.getString(9));
                user.put("image", cursor.getString(10));
                user.put("title", cursor.getString(11));
                usersList.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();

        database.close();
        return usersList;
    }

    /**
     * Update advisory details in SQLite
     */
    public void update(String id, String mobileNumber, String mId, String status, String creationDate,String image,String tittle, String like) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mobileNumber",mobileNumber);
        values.put("mId",mId);
        values.put("message", status);
        values.put("creationDate",creationDate);
        values.put("like", like);
        values.put("image",image);
        values.put("title",tittle);
        values.put("syncsts", 1);

        database.update("advisory3", values, "Id = ?", new String[]{String.valueOf(id)});
        database.close(); // Closing database connection
    }

    /**
     * Updates the row matching mId and creationDate and marks it liked
     */
    public void update1(String id, String mobileNumber, String mId, String status, String creationDate, String image, String tittle, String like) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mobileNumber",mobileNumber);
        values.put("mId",mId);
        values.put("message", status);
        values.put("creationDate",creationDate);
        values.put("image",image);
        values.put("title",tittle);
        values.put("like", "L");
        values.put("syncsts", 1);


        // A row is changed only when both mId and creationDate match; the like argument is
        // ignored, because like is always written as "L".
        database.update("advisory3", values, "mId = ? and creationDate = ?",
                new String[]{String.valueOf(mId), String.valueOf(creationDate)});
        database.close(); // Closing database connection
    }


    /**
     * Updating like count advisory details in SQLite
     */
    public void updateLike(String mId, String likeCount) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("cADTcnt", likeCount);
        values.put("like", "L");

        // Because mId is UNIQUE, this changes at most one row; when no row has that mId, nothing
        // changes.
        database.update("advisory3", values, "mId = ?", new String[]{String.valueOf(mId)});
        database.close(); // Closing database connection
    }

    /**
     * The argument is compared with the mId column, not the msgId column.
     */
    public void delete_byID(String msgId) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("advisory3", "mId=?", new String[]{String.valueOf(msgId)});
    }

    /**
     * Deletes all rows of both tables in SQLite
     */
    public void resetTables() {
        // Clears the rows of both tables but keeps the tables themselves, so later inserts work
        // without calling onCreate.
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("advisory3", null, null);
        database.delete("CAFriendName", null, null);
        database.close();
    }
}
