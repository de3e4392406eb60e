/*
 * Keeps a local SQLite copy of the full weather list in table weather2 of weatherdb4.db, created
 * at schema version 1. Rows come in as string maps through insert and go out as string maps from
 * getweather. They can be changed in place by local row Id, by creationDate or by server id mId.
 * Each method opens the writable database and closes it before returning, so no connection is held
 * between calls, and resetTables empties the table so a new download can replace it.
 */
package com.prisalin.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBControllerWeather extends SQLiteOpenHelper {

    public DBControllerWeather(Context context) {
        super(context, "weatherdb4.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String query;
        // Column order matters because getweather reads by position: 0 Id, 1 mobileNumber, 2
        // maxTemp, 3 minTemp, 4 humidity, 5 village, 6 status, 7 creationDate, 8 syncsts, 9 like,
        // 10 mId, 11 likeCount, 12 totallikecount, 13 imagePath. Id is a local auto-increment key,
        // and mId holds the server's id.
        query = "CREATE TABLE weather2(Id INTEGER PRIMARY KEY AUTOINCREMENT, mobileNumber BIGINT, " +
                "maxTemp INT, minTemp INT, humidity TEXT, village TEXT, " +
                "status TEXT, creationDate TEXT, syncsts INT, like TEXT, " +
                "mId BIGINT,likeCount TEXT,totallikecount TEXT,imagePath TEXT)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        String query;
        // Any version change drops every stored row and rebuilds the empty table; nothing is
        // migrated.
        query = "DROP TABLE IF EXISTS weather2";
        db.execSQL(query);
        onCreate(db);
    }

    public void insert(HashMap<String, String> queryValues) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        
        // The map's "Id" is the server id and goes to mId, while the local Id column is filled by
        // AUTOINCREMENT. A key missing from the map yields null and stores NULL. syncsts is never
        // set here, so it stays NULL.
        values.put("mId", queryValues.get("Id"));
        values.put("mobileNumber", queryValues.get("mobileNumber"));
        values.put("maxTemp", queryValues.get("maxTemp"));
        values.put("minTemp", queryValues.get("minTemp"));
        values.put("humidity", queryValues.get("humidity"));
        values.put("village", queryValues.get("village"));
        values.put("status", queryValues.get("status"));
        values.put("creationDate", queryValues.get("creationDate"));
        values.put("like", queryValues.get("like"));
        values.put("likeCount", queryValues.get("likeCount"));
        values.put("totallikecount", queryValues.get("totallikecount"));
        values.put("imagePath", queryValues.get("imagePath"));

        database.insert("weather2", null, values);
        database.close();
    }

    public ArrayList<HashMap<String, String>> getweather() {

        ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase database = this.getWritableDatabase();

        // creationDate is TEXT, so rows are sorted by string comparison. That order is
        // chronological only if the dates use a fixed-width, most-significant-first format.
        String selectQuery = "select * from weather2 ORDER BY creationDate asc";
        Cursor cursor = database.rawQuery(selectQuery, null);

        cursor.moveToFirst();

        // moveToFirst is called before the count check. With zero rows the loop is skipped and an
        // empty list is returned. Column 8 (syncsts) is not copied into the map.
        if (cursor.getCount() > 0) {

            do {
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("mId", cursor.getString(10));
                map.put("Id", cursor.getString(0));
                map.put("mobileNumber", cursor.getString(1));
                map.put("maxTemp", cursor.getString(2));
                map.put("minTemp", cursor.getString(3));
                map.put("humidity", cursor.getString(4));
                map.put("village", cursor.getString(5));
                map.put("status", cursor.getString(6));
                map.put("creationDate", cursor.getString(7));
                map.put("like", cursor.getString(9));
                map.put("likeCount", cursor.getString(11));
                map.put("totallikecount", cursor.getString(12));
                map.put("imagePath", cursor.getString(13));
                usersList.add(map);

            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();

        return usersList;
    }

    /**
     * Rewrites a row found by its local Id and marks it synced (syncsts 1). likeCount and
     * totallikecount are left unchanged.
     */
    public void update(String id, String mobileNumber,
                       String mId, String maxTemp, String minTemp, String humidity,
                       String village, String status, String creationDate,
                       String like, String imagePath) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("mobileNumber", mobileNumber);
        values.put("mId", mId);
        values.put("maxTemp", maxTemp);
        values.put("minTemp", minTemp);
        values.put("humidity", humidity);
        values.put("village", village);
        values.put("creationDate", creationDate);
        values.put("like", like);
        values.put("syncsts", 1);
        values.put("status", status);
        values.put("imagePath", imagePath);

        database.update("weather2", values, "Id = ?", new String[]{String.valueOf(id)});
        database.close();
    }

    public void update1(String id, String mobileNumber,
                        String mId, String maxTemp, String minTemp, String humidity,
                        String village, String status, String creationDate,
                        String like, String imagePath) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("mobileNumber", mobileNumber);
        values.put("mId", mId);
        values.put("maxTemp", maxTemp);
        values.put("minTemp", minTemp);
        values.put("humidity", humidity);
        values.put("village", village);
        values.put("creationDate", creationDate);
        values.put("like", like);
        values.put("syncsts", 1);
        values.put("status", status);
        values.put("imagePath", imagePath);

        // Same fields as update, but rows are matched by creationDate, so every row sharing that
        // date is overwritten with the same values.
        database.update("weather2", values, "creationDate = ?", new String[]{String.valueOf(creationDate)});
        database.close();
    }

    //update like
    public void updateLike(String wId, String lik) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("totallikecount", lik);
        values.put("like", "L");
        // Matches on the server id mId, stores the new total and sets like to "L" for each
        // matching row.
        database.update("weather2", values, "mId = ?", new String[]{String.valueOf(wId)});
        database.close();
    }

    public void resetTables() {

        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("weather2", null, null);
        database.close();
    }

}
