/*
 * Stores crop advisory messages in one SQLite table: insert adds a row per server message,
 * getadvisory returns all rows newest first as string maps, and the update, delete and reset
 * methods change rows matched by the local Id, the server message id held in mId, or the date.
 * Each method opens the writable database itself, and all but delete_byID close it before
 * returning.
 */
package com.prisalin.cropadvisory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class  DBControllerCropAdvisory extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "cropadvisoryAlex.db";
    // Cropadvisory table name
    private static final String TABLE_CROPADVISORY = "cropadvisory";

    // Cropadvisory Table Columns names
    private static final String KEY_ID = "Id";
    private static final String KEY_MOBILE = "mobileNumber";
    /**
     * The message column receives the value passed under the "status" key.
     */
    private static final String KEY_STATUS = "message";
    private static final String KEY_DATE = "creationDate";
    private static final String KEY_LIKE = "like";
    private static final String KEY_SYNCSTS = "syncsts";
    /**
     * Holds the server's "id" value (insert reads queryValues "Id"), and is UNIQUE, so each server
     * message can be stored only once.
     */
    private static final String KEY_MESSAGEID = "mId";
    private static final String KEY_TRUE_LIKE = "cADTcnt";
    private static final String KEY_FALSE_LIKE = "cADFTcnt";
    private static final String KEY_MESSAGEGID = "msgId";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_TITLE = "title";

    public DBControllerCropAdvisory(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the positions 0 to 11 that getadvisory reads by index.
        String CREATE_CROPADVISORY_TABLE = "CREATE TABLE " + TABLE_CROPADVISORY + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +KEY_MOBILE + " BIGINT, "
                + KEY_STATUS + " TEXT, " + KEY_DATE + " TEXT, " + KEY_LIKE + " TEXT, "
                + KEY_SYNCSTS + " INT, " + KEY_MESSAGEID + " BIGINT UNIQUE, "+ KEY_TRUE_LIKE + " TEXT, "
                + KEY_FALSE_LIKE + " TEXT,"+KEY_MESSAGEGID+" TEXT,"+KEY_IMAGE+" TEXT,"+KEY_TITLE+" TEXT"+")";
        db.execSQL(CREATE_CROPADVISORY_TABLE);

    }

    /**
     * Raising DATABASE_VERSION discards every cached row, since the table is dropped and recreated
     * empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        String DROP_CROPADVISORY_TABLE = "DROP TABLE IF EXISTS " + TABLE_CROPADVISORY;
        db.execSQL(DROP_CROPADVISORY_TABLE);
        // Create tables again
        onCreate(db);
    }

    /**
     * Inserting a new row in cropadvisory table
     * */
    public void insert(HashMap<String, String> queryValues) {
        // When the mId value already exists, SQLiteDatabase.insert fails the UNIQUE constraint,
        // returns -1 and leaves the stored row unchanged.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_MOBILE, queryValues.get("mobileNumber"));
        values.put(KEY_MESSAGEID, queryValues.get("Id"));
        values.put(KEY_STATUS, queryValues.get("status"));
        values.put(KEY_DATE, queryValues.get("creationDate"));
        values.put(KEY_SYNCSTS, queryValues.get("syncsts"));
        values.put(KEY_LIKE, queryValues.get("like"));
        values.put(KEY_TRUE_LIKE, queryValues.get("tlikecountc"));
        values.put(KEY_FALSE_LIKE, queryValues.get("tflikecountc"));
        values.put(KEY_MESSAGEGID, queryValues.get("msgId"));
        values.put(KEY_IMAGE, queryValues.get("image"));
        values.put(KEY_TITLE, queryValues.get("mrtitle"));

        db.insert(TABLE_CROPADVISORY, null, values);
        db.close();
    }

    /**
     * Getting All Cropadvisory
     * */
    public ArrayList<HashMap<String, String>> getadvisory() {
        ArrayList<HashMap<String, String>> usersList = new ArrayList<>();
        // creationDate is a TEXT column, so the order is by string comparison, and it matches time
        // order only if the server's date strings sort that way.
        String selectQuery = "select * from " + TABLE_CROPADVISORY +" ORDER BY "+KEY_DATE+" DESC";
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        // On an empty table the count is 0, the loop is skipped and an empty list is returned.
        if (cursor.getCount() > 0) {
            do {
                HashMap<String, String> user = new HashMap<>();
                // Index 5 (syncsts) is not copied into the map.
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
     * Matches the local autoincrement Id rather than the server id, marks the row as synced, and
     * leaves the like counts, msgId and image untouched.
     */
    public void update(String id, String mobileNumber,String mId, String message, String creationDate, String image, String title, String like) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MOBILE, mobileNumber);
        values.put(KEY_MESSAGEID,mId);
        values.put(KEY_STATUS, message);
        values.put(KEY_DATE, creationDate);
        values.put(KEY_LIKE, like);
        values.put(KEY_IMAGE, image);
        values.put(KEY_TITLE, title);
        values.put(KEY_SYNCSTS, 1);
        db.update(TABLE_CROPADVISORY, values, KEY_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }
    /**
     * Matches on server id together with creationDate, and always sets the like flag to "L",
     * whatever the like argument holds.
     */
    public void update1(String id, String mobileNumber,String mId, String message, String creationDate, String image, String title, String like) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MOBILE, mobileNumber);
        values.put(KEY_MESSAGEID, mId);
        values.put(KEY_STATUS, message);
        values.put(KEY_DATE, creationDate);
        values.put(KEY_IMAGE, image);
        values.put(KEY_TITLE, title);
        values.put(KEY_LIKE, "L");
        values.put(KEY_SYNCSTS, 1);
        db.update(TABLE_CROPADVISORY, values, KEY_MESSAGEID + " = ? and "+KEY_DATE+" = ?",
                new String[]{String.valueOf(mId), String.valueOf(creationDate)});
        db.close();
    }

    /**
     * The id argument is compared against mId, the server id, and the like flag is always set to
     * "L".
     */
    public void updateLike(String id, String likeCount) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TRUE_LIKE, likeCount);
        values.put(KEY_LIKE, "L");
        db.update(TABLE_CROPADVISORY, values, KEY_MESSAGEID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Deletes the rows with the given message id
     * @param msgId
     */
    public void delete_byID(String msgId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the row with this server id.
        db.delete(TABLE_CROPADVISORY, KEY_MESSAGEID+"=?" , new String[]{String.valueOf(msgId)});
    }
    /**
     * Deletes every row but keeps the table; with AUTOINCREMENT, new local Ids continue from the
     * highest value used before.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CROPADVISORY, null, null);
        // Close database connection
        db.close();
    }


}
