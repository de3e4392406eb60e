package com.prisalin.dggram.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A SQLite store of the village body (committee members) for offline use, in a single table.
 */
public class DBControllerVillageBOdy extends SQLiteOpenHelper
{

	public DBControllerVillageBOdy(Context applicationcontext)
	{
		super(applicationcontext, "dbvillageBody1.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String query = "CREATE TABLE tblVillageBody (Id INTEGER PRIMARY KEY AUTOINCREMENT, commity_id BIGINT UNIQUE, "
				+ "name TEXT, contact TEXT, education TEXT, photo TEXT, position BIGINT,designation TEXT, desgId TEXT, "
				+ "ward_no TEXT, startdate TEXT, enddate TEXT" + ")";

		db.execSQL(query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		String query = "DROP TABLE IF EXISTS tblVillageBody";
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
		values.put("ward_no", queryValues.get("ward_no"));
		values.put("startdate", queryValues.get("startdate"));
		values.put("enddate", queryValues.get("enddate"));
		db.insert("tblVillageBody", null, values);
		db.close();
	}

	/**
	 * Method return all data from SQLite, ordered by position
	 */
	public ArrayList<HashMap<String, String>> getVillageCommity()
	{
		ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "select * from tblVillageBody ORDER BY position ASC";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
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
				user.put("ward_no", cursor.getString(9));
				user.put("startdate", cursor.getString(10));
				user.put("enddate", cursor.getString(11));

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
		db.delete("tblVillageBody", null, null);
		db.close();
	}
}
