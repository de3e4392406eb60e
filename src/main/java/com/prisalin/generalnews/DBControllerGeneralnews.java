/*
 * Local SQLite store for general news items and for the friend names tied to each message. Every
 * method opens the helper's database, runs one query or change and closes it again, so no
 * connection is held between calls. Rows come in as string maps whose keys differ from the column
 * names and are read back by column position. Updates match rows either on several content columns
 * or on messageId. The table generalnews2 holds one row per item with mId as a unique key, while
 * GNewsFName is a plain list of messageId and friendName pairs.
 */
package com.prisalin.generalnews;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBControllerGeneralnews extends SQLiteOpenHelper {

	/**
	 * Schema version 1; raising it makes onUpgrade drop and recreate both tables, losing all
	 * stored rows.
	 */
	public DBControllerGeneralnews(Context context) {
		super(context,  "newsdb9.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {


		// This column order fixes the indexes read in getgeneralnews: 0 Id, 1 mobileNumber, 2
		// message, 3 creationDate, 4 imageUrl, 5 like, 6 syncsts, 7 mId, 8 and 9 the two like
		// counts, 10 messageId and 11 referenceTitle. Adding or moving a column means updating
		// those reads. The UNIQUE mId makes SQLite reject a second insert of the same server Id.
		String query = "CREATE TABLE generalnews2 (Id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "mobileNumber BIGINT, message TEXT, creationDate TEXT, imageUrl TEXT, like TEXT, syncsts INT, mId BIGINT UNIQUE, GNewstlcount TEXT, GNewsftlcount TEXT,messageId TEXT ,referenceTitle TEXT )";


        // This table has no key or constraint, so inserting the same pair twice stores two rows.
        String query1 = "CREATE TABLE GNewsFName(messageId TEXT,friendName TEXT)";

		db.execSQL(query);
        db.execSQL(query1);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String query;
		query = "DROP TABLE IF EXISTS generalnews2";
        String query1;
        query1 = "DROP TABLE IF EXISTS GNewsFName";
		db.execSQL(query);
        db.execSQL(query1);

		onCreate(db);
	}


    public void insertGNewsFriends(HashMap<String, String> queryValues) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("messageId", queryValues.get("messageId"));
        values.put("friendName", queryValues.get("friendName"));

        database.insert("GNewsFName", null, values);

        database.close();
    }

    /**
     * Reads every friend row and keeps those whose first column equals messageId. For rows (m1,A),
     * (m2,B), (m1,C) and messageId m1, it returns two maps holding A and C under friendName. An
     * empty table skips the loop and yields an empty list.
     */
    public ArrayList<HashMap<String, String>> getGNewsFriends(String messageId) {
        ArrayList<HashMap<String, String>> friendNameList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "select * from GNewsFName";

        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                if(messageId.contentEquals(cursor.getString(0))) {

                    map.put("friendName", cursor.getString(1));

                    friendNameList.add(map);
                    System.out.println("get news "+cursor.getString(1) + " " + cursor.getString(0));



                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();

        return friendNameList;
    }

	/**
	 * Maps the fetch keys onto columns: Id goes to mId, status to message, unit to imageUrl, and
	 * tlikecountg and tflikecountg to the two like counts. Other keys such as title are ignored,
	 * and a missing key stores null.
	 */
	public void insert(HashMap<String, String> queryValues) {

		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();

        values.put("mId", queryValues.get("Id"));
        values.put("mobileNumber", queryValues.get("mobileNumber"));
		values.put("message", queryValues.get("status"));
		values.put("creationDate", queryValues.get("creationDate"));
		values.put("imageUrl", queryValues.get("unit"));
		values.put("like", queryValues.get("like"));
		values.put("syncsts", queryValues.get("syncsts"));
        values.put("GNewstlcount", queryValues.get("tlikecountg"));
        values.put("GNewsftlcount", queryValues.get("tflikecountg"));
        values.put("messageId", queryValues.get("messageId"));
        values.put("referenceTitle", queryValues.get("referenceTitle"));

		database.insert("generalnews2", null, values);

		database.close();
	}

	public ArrayList<HashMap<String, String>> getgeneralnews() {
		ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase database = this.getWritableDatabase();
		// creationDate is TEXT, so this newest-first order is the string order of the stored
		// dates.
		String selectQuery = "select * from generalnews2 ORDER BY creationDate DESC";

		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Id", cursor.getString(0));
                map.put("mId", cursor.getString(7));
                map.put("mobileNumber", cursor.getString(1));
				map.put("message", cursor.getString(2));
				map.put("creationDate", cursor.getString(3));
				map.put("imageUrl", cursor.getString(4));
				map.put("like", cursor.getString(5));
                map.put("GNewstlcount", cursor.getString(8));
                map.put("GNewsftlcount", cursor.getString(9));
                map.put("messageId", cursor.getString(10));
                map.put("referenceTitle", cursor.getString(11));
				usersList.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();

		return usersList;
	}

	/**
	 * Finds rows whose mId, message, creationDate and referenceTitle all equal the given values,
	 * rewrites them and sets syncsts to 1. If no row matches, nothing changes.
	 */
	public void update(String id, String mobileNumber,String mId,String message, String creationDate, String like, String imageUrl, String referenceTitle) {



		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
        values.put("mobileNumber", mobileNumber);
        values.put("mId", mId);
		values.put("message", message);
		values.put("creationDate", creationDate);
		values.put("like", like);
		values.put("syncsts", 1);
		values.put("imageUrl", imageUrl);
        values.put("referenceTitle", referenceTitle);


        database.update("generalnews2", values, "mId = ? and message = ? and creationDate = ? and referenceTitle = ? ",
                new String[]{String.valueOf(mId), String.valueOf(message), String.valueOf(creationDate), String.valueOf(referenceTitle)});


		database.close();
	}

	/**
	 * Writes the same columns under the same match as update.
	 */
	public void update1(String id, String mobileNumber,String mId,String message, String creationDate, String like, String imageUrl, String referenceTitle) {

		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("mobileNumber", mobileNumber);
		values.put("mId", mId);
		values.put("message", message);
		values.put("creationDate", creationDate);
		values.put("like", like);
		values.put("syncsts", 1);
		values.put("imageUrl", imageUrl);
        values.put("referenceTitle", referenceTitle);



        database.update("generalnews2", values, "mId = ? and message = ? and creationDate = ? and referenceTitle = ? ",
                new String[]{String.valueOf(mId), String.valueOf(message), String.valueOf(creationDate), String.valueOf(referenceTitle)});
		database.close();
	}

	/**
	 * Deletes by the server messageId column rather than by the local Id or mId.
	 */
	public void delete_byID(String messageId) {

		SQLiteDatabase database = this.getWritableDatabase();
		database.delete("generalnews2", "messageId=?", new String[]{String.valueOf(messageId)});
		database.close();
	}

    /**
     * For every row with that messageId, sets the total like count and marks the item liked with
     * L; the friend like count is left unchanged.
     */
    public void updateLike(String id, String likeCount) {



        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("GNewstlcount",likeCount);
        values.put("like", "L");
        database.update("generalnews2", values, "messageId = ?", new String[]{String.valueOf(id)});

        database.close();
    }

    /**
     * Empties both tables but keeps their schema, unlike onUpgrade.
     */
    public void resetTables() {

        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("generalnews2", null, null);
        database.delete("GNewsFName",null,null);
        database.close();
    }
}
