/*
 * Stores diary entries in a single SQLite table, dairydb, kept in dairydb2.db. Callers add rows
 * with insert from a string map and read them all back with getDairy as maps keyed by column name.
 * They change single rows with update or updateLike, and remove rows one at a time by dId or all
 * at once with resetTables. Each method opens the writable database itself.
 */
package com.prisalin.dairy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBControllerDairy extends SQLiteOpenHelper {
	public DBControllerDairy(Context context) {
		// The file name and version 1 decide when onUpgrade runs, and raising the version drops
		// every stored entry.
		super(context, "dairydb2.db", null, 1);
	}

	// Creating Table
	@Override
	public void onCreate(SQLiteDatabase database) {
		// getDairy's positional reads 0 to 10 rely on this column order. dId holds the server id
		// and is UNIQUE, while Id is the local key.
		String query = "CREATE TABLE dairydb (Id INTEGER PRIMARY KEY AUTOINCREMENT, dId BIGINT UNIQUE, mobileNumber BIGINT, dmessage TEXT, dcreationDate TEXT, dlike TEXT, dmsgId TEXT,dimage TEXT,dtitle TEXT,dsyncsts TEXT,dlikeCount TEXT)";
		database.execSQL(query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		String query = "DROP TABLE IF EXISTS dairydb";
		database.execSQL(query);
		onCreate(database);
	}

	// Insert a dairy entry
	public void insert(HashMap<String, String> queryValues) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Input keys differ from the column names: "Id" fills dId, "status" fills dmessage,
		// "creationDate" fills dcreationDate and "like" fills dlike. If the dId is already stored,
		// insert fails and returns -1, and the existing row stays unchanged.
		values.put("dId", queryValues.get("Id"));
		values.put("mobileNumber", queryValues.get("mobileNumber"));
		values.put("dmessage", queryValues.get("status"));
		values.put("dcreationDate", queryValues.get("creationDate"));
		values.put("dlike", queryValues.get("like"));
		values.put("dmsgId", queryValues.get("dmsgId"));
		values.put("dimage", queryValues.get("dimage"));
		values.put("dtitle", queryValues.get("dtitle"));
		values.put("dsyncsts", queryValues.get("dsyncsts"));
		values.put("dlikeCount", queryValues.get("dlikeCount"));
		database.insert("dairydb", null, values);
		database.close();
	}

	// Get all dairy entries, newest first
	public ArrayList<HashMap<String, String>> getDairy() {
		ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase database = this.getWritableDatabase();
		// dcreationDate is TEXT, so this is string order. It is newest first only if the stored
		// strings sort that way.
		String selectQuery = "select * from dairydb ORDER BY dcreationDate DESC";
		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		// On an empty table the loop is skipped and an empty list is returned.
		if (cursor.getCount() > 0) {
			do {
				HashMap<String, String> user = new HashMap<String, String>();
				user.put("Id", cursor.getString(0));
				user.put("dId", cursor.getString(1));
				user.put("mobileNumber", cursor.getString(2));
				user.put("dmessage", cursor.getString(3));
				user.put("dcreationDate", cursor.getString(4));
				user.put("dlike", cursor.getString(5));
				user.put("dmsgId", cursor.getString(6));
				user.put("dimage", cursor.getString(7));
				user.put("dtitle", cursor.getString(8));
				user.put("dsyncsts", cursor.getString(9));
				user.put("dlikeCount", cursor.getString(10));
				usersList.add(user);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();

		return usersList;
	}

	/**
	 * Matches on the local Id, not dId. dmsgId, dsyncsts and dlikeCount are left as they were.
	 */
	public void update(String id, String mobileNumber, String dId, String dmessage,
			String dcreationDate, String dimage, String dtitle, String dlike) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("mobileNumber", mobileNumber);
		values.put("dId", dId);
		values.put("dmessage", dmessage);
		values.put("dcreationDate", dcreationDate);
		values.put("dimage", dimage);
		values.put("dtitle", dtitle);
		values.put("dimage", dimage);
		values.put("dlike", dlike);
		database.update("dairydb", values, "Id = ?", new String[] { String.valueOf(id) });
		database.close();
	}

	/**
	 * Deletes by the server id dId, unlike update and updateLike, which match the local Id.
	 */
	public void delete_byID(String msgId) {
		SQLiteDatabase database = this.getWritableDatabase();
		database.delete("dairydb", "dId=?", new String[] { String.valueOf(msgId) });
	}

	public void updateLike(String id, String flikecount) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("dlikeCount", flikecount);
		// Any row passed through here gets dlike "L", whatever it held before.
		values.put("dlike", "L");
		db.update("dairydb", values, "Id = ?", new String[] { String.valueOf(id) });

		db.close();
	}

	public void resetTables() {
		SQLiteDatabase database = this.getWritableDatabase();
		// Removes every row but keeps the table. With AUTOINCREMENT, later rows get Id values
		// above the old ones rather than starting again at 1.
		database.delete("dairydb", null, null);
		database.close();

	}
}
