/*
 * Keeps a local SQLite copy of village worker records in one table and reads them back as lists of
 * string maps. insert adds one row from a map, the two read methods return all rows or those of
 * one designation sorted by position, and resetTables empties the table. Each method opens the
 * database and closes it before returning, so no connection is held between calls.
 */
package com.prisalin.dggram.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBCOntrollerWorker extends SQLiteOpenHelper
{

	// Local table of village workers for offline data

	public DBCOntrollerWorker(Context applicationcontext)
	{
		// Version 1; raising it runs onUpgrade, which drops the table and recreates it empty,
		// losing all stored rows.
		super(applicationcontext, "dbvillageWorker1.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// This column order fixes the cursor indices 0 to 8 read below, so adding or reordering
		// columns means changing those indices. commity_id is UNIQUE, so a second row with the
		// same value is refused.
		String query = "CREATE TABLE tblVillageWorker (Id INTEGER PRIMARY KEY AUTOINCREMENT, commity_id BIGINT UNIQUE, "
				+ "name TEXT, contact TEXT, education TEXT, photo TEXT, position BIGINT,designation TEXT, desgId TEXT" + ")";

		db.execSQL(query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		String query = "DROP TABLE IF EXISTS tblVillageWorker";
		db.execSQL(query);
		onCreate(db);
	}

	public void insert(HashMap<String, String> queryValues)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("commity_id", queryValues.get("commity_id"));
		values.put("name", queryValues.get("name"));
		values.put("contact", queryValues.get("contact"));
		values.put("education", queryValues.get("education"));
		values.put("photo", queryValues.get("photo"));
		values.put("position", queryValues.get("position"));
		values.put("designation", queryValues.get("designation"));
		values.put("desgId", queryValues.get("desgId"));
		// On a constraint violation such as a duplicate commity_id, SQLiteDatabase.insert logs the
		// error and returns -1 instead of throwing; the result is ignored here, so the row is just
		// not added.
		db.insert("tblVillageWorker", null, values);
		db.close();
	}

	/**
	 * Method return all data from SQLite, ordered by position
	 */
	public ArrayList<HashMap<String, String>> getVillageCommity()
	{
		ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
		// position has INTEGER affinity, so numeric text stored through ContentValues becomes an
		// integer and sorts numerically: "9" comes before "10".
		String selectQuery = "select * from tblVillageWorker ORDER BY position ASC";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();

		// On an empty table moveToFirst finds no row and getCount is 0, so the loop is skipped and
		// an empty list returned.
		if (cursor.getCount() > 0)
		{
			do
			{
				HashMap<String, String> user = new HashMap<String, String>();

				user.put("Id", cursor.getString(0));
				user.put("commity_id", cursor.getString(1));
				user.put("name", cursor.getString(2));
				user.put("contact", cursor.getString(3));
				user.put("education", cursor.getString(4));
				user.put("photo", cursor.getString(5));
				user.put("position", cursor.getString(6));
				user.put("designation", cursor.getString(7));
				user.put("desgId", cursor.getString(8));

				usersList.add(user);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return usersList;
	}
	
	/**
	 * Returns the workers with the given designation id, ordered by position
	 */
	public ArrayList<HashMap<String, String>> getVillageSearchWorker(String desgId)
	{
		ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "select * from tblVillageWorker WHERE desgId = ? ORDER BY position ASC";
		SQLiteDatabase database = this.getWritableDatabase();
		// String.valueOf on a null desgId yields the text "null", which matches only rows whose
		// desgId holds that text.
		Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(desgId) });
		cursor.moveToFirst();

		if (cursor.getCount() > 0)
		{
			do
			{
				HashMap<String, String> user = new HashMap<String, String>();

				user.put("Id", cursor.getString(0));
				user.put("commity_id", cursor.getString(1));
				user.put("name", cursor.getString(2));
				user.put("contact", cursor.getString(3));
				user.put("education", cursor.getString(4));
				user.put("photo", cursor.getString(5));
				user.put("position", cursor.getString(6));
				user.put("designation", cursor.getString(7));
				user.put("desgId", cursor.getString(8));

				usersList.add(user);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return usersList;
	}

	public void resetTables()
	{

		SQLiteDatabase db = this.getWritableDatabase();

		// Removes every row but keeps the table; with AUTOINCREMENT, new Ids continue after the
		// highest one ever used instead of restarting at 1.
		db.delete("tblVillageWorker", null, null);

		db.close();
	}
}
