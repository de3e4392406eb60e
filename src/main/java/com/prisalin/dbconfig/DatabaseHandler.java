/*
 * Keeps a single user profile in a one-table SQLite database, with one column per profile field.
 * addUserMobile first creates a row holding only the mobile number and language code. insertuser
 * and addUser then fill in the other fields by updating the row whose mobile_no matches, through
 * updateByMobile, and never insert. getUserDetails reads the profile back into a map keyed by the
 * same strings insertuser expects, the count methods report whether rows exist, and resetTables
 * empties the table. Each public method opens its database through the helper and closes it before
 * returning.
 */
package com.prisalin.dbconfig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;


    // Database Name
    private static final String DATABASE_NAME = "Krushidatabase1";

    // Table name
    private static final String TABLE_LOGIN = "tblKrushi";

    // Login Table Columns names
    private static final String KEY_ID = "id";
    /**
     * getUserDetails reads columns by position, so the order these columns take in onCreate fixes
     * the indices 1 to 19 it uses, and a new or reordered column must be matched there.
     */
    private static final String KEY_NAME_FIRST = "first_name";
    private static final String KEY_NAME_LAST= "last_name";

    /**
     * Both update paths match rows on this column. It is declared BIGINT, which SQLite gives
     * integer affinity because the type name contains "INT", so a digit string is stored as a
     * number.
     */
    private static final String KEY_MOBILE = "mobile_no";

    private static final String KEY_CREATED_AT = "created_at";

    private static final String KEY_STATE = "state";
    private static final String KEY_DISTRICT = "district";
    private static final String KEY_TALUKA = "taluka";
    private static final String KEY_VILLAGE = "village";
    private static final String KEY_LANGCODE = "langcode";
    private static final String KEY_DOB = "birth_date";
    private static final String KEY_PHOTO = "fileUrl";
    private static final String KEY_EMAIL = "emailId";
    private static final String KEY_FARMAREA = "farmArea";
    private static final String KEY_NEWSPAPER = "newsPaper";
    private static final String KEY_PINCODE = "pinCode";
    private static final String KEY_WATERSOURCE = "watersource";
    private static final String KEY_SOILTYPE = "soiltype";
    private static final String KEY_IRRIGATION = "irrigation";
    /**
     * Stored under the name customerType. Only insertuser writes it; addUser leaves it as it was.
     */
    private static final String KEY_ACCOUNTSTATUS = "customerType";



    public DatabaseHandler(Context context) {

        // Nothing is opened yet: the file is created and onCreate runs on the first
        // getWritableDatabase or getReadableDatabase call. Raising DATABASE_VERSION makes the next
        // open call onUpgrade, which drops the table and the stored profile.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it on insert, which addUserMobile relies on
        // since it gives no id. The column order here sets positions, e.g. id 0, first_name 1,
        // mobile_no 3, customerType 19.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("

                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME_FIRST
                + " TEXT," + KEY_NAME_LAST + " TEXT," + KEY_MOBILE + " BIGINT," + KEY_CREATED_AT + " TEXT," + KEY_STATE + " TEXT,"
                + KEY_DISTRICT + " TEXT,"+ KEY_TALUKA + " TEXT,"+ KEY_VILLAGE + " TEXT,"+ KEY_LANGCODE + " TEXT,"+ KEY_PHOTO + " TEXT,"+ KEY_DOB + " TEXT,"+ KEY_EMAIL + " TEXT,"+ KEY_FARMAREA + " TEXT,"+ KEY_NEWSPAPER + " TEXT,"+ KEY_PINCODE + " TEXT,"+ KEY_WATERSOURCE + " TEXT,"+ KEY_SOILTYPE + " TEXT,"+ KEY_IRRIGATION + " TEXT,"
                + KEY_ACCOUNTSTATUS + " TEXT" + ")";
        db.execSQL(CREATE_LOGIN_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        // Create tables again
        onCreate(db);

    }

    /**
     * Storing user mobile number and language in database
     * */

    public void addUserMobile(String mobile_no,  String langcode ) {
        // The helper caches this handle, so the close at the end closes the helper's connection
        // and the next call opens a new one.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // Only these two columns are set. Every other column, created_at included, starts as NULL
        // until insertuser or addUser updates the row.
        values.put(KEY_MOBILE, mobile_no); // Mobile No
        values.put(KEY_LANGCODE, langcode); // Language code
        // Inserting Row
        db.insert(TABLE_LOGIN, null, values);
        db.close(); // Closing database connection
    }
    /**
     * Storing user details in database
     * */
    public void insertuser(HashMap<String,String> queryValues) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();


        // Every value comes from HashMap.get, which returns null for a missing key, so an absent
        // key writes NULL into its column rather than leaving it unchanged. The keys are the
        // strings getUserDetails produces, so its map can be edited and passed back.
        values.put(KEY_NAME_FIRST,queryValues.get("first_name"));
        values.put(KEY_NAME_LAST,queryValues.get("last_name"));

        values.put(KEY_STATE, queryValues.get("state"));
        values.put(KEY_DISTRICT, queryValues.get("district"));

        values.put(KEY_TALUKA, queryValues.get("taluka"));
        values.put(KEY_VILLAGE, queryValues.get("village"));

        // Unlike addUser, this path also writes created_at and customerType.
        values.put(KEY_CREATED_AT, queryValues.get("created_at")); // Created At
        values.put(KEY_PHOTO,queryValues.get("fileUrl")); //fileUrl


        values.put(KEY_DOB, queryValues.get("birth_date"));
        values.put(KEY_EMAIL,queryValues.get("emailId"));
        values.put(KEY_FARMAREA, queryValues.get("farmArea"));
        values.put(KEY_NEWSPAPER,queryValues.get("newsPaper"));
        values.put(KEY_PINCODE, queryValues.get("pinCode"));
        values.put(KEY_WATERSOURCE,queryValues.get("watersource"));
        values.put(KEY_SOILTYPE, queryValues.get("soiltype"));
        values.put(KEY_IRRIGATION,queryValues.get("irrigation"));
        values.put(KEY_ACCOUNTSTATUS, queryValues.get("customerType"));
        values.put(KEY_LANGCODE, queryValues.get("langcode"));


        // Updating row; matched by the mobile number
        updateByMobile(db, values, queryValues.get("mobile_no"));
        // If no row holds that mobile number, the update changes nothing and no row is added; the
        // count from updateByMobile is not checked.
        db.close(); // Closing database connection
    }
    /**
     * Storing user details in database
     * */

    public void addUser(String first_name,String last_name,String state, String district, String taluka,String village,String langcode,String mobile, String fileUrl,String birth_date,String emailId,String farmArea,String newsPaper,String pinCode,String watersource ,String soiltype,String irrigation) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // No created_at or customerType is put here, so the update leaves those columns as they
        // were. Every parameter, null included, is written as given.
        values.put(KEY_NAME_FIRST,first_name);
        values.put(KEY_NAME_LAST,last_name);
        values.put(KEY_STATE, state);
        values.put(KEY_DISTRICT, district);
        values.put(KEY_TALUKA,taluka);
        values.put(KEY_VILLAGE, village);
        values.put(KEY_LANGCODE, langcode);
        values.put(KEY_PHOTO,fileUrl); //fileUrl
        values.put(KEY_DOB, birth_date);
        values.put(KEY_EMAIL,emailId);
        values.put(KEY_FARMAREA, farmArea);
        values.put(KEY_NEWSPAPER,newsPaper);
        values.put(KEY_PINCODE, pinCode);
        values.put(KEY_WATERSOURCE,watersource);
        values.put(KEY_SOILTYPE, soiltype);
        values.put(KEY_IRRIGATION,irrigation);
        // Updating row; matched by the mobile number
        updateByMobile(db, values, mobile);
        db.close(); // Closing database connection
    }

    /**
     * Returns the number of rows changed. A null mobile drops the WHERE clause, so the values go
     * to every row. Otherwise the number is bound as the ? argument, e.g. "12345" changes only
     * rows whose mobile_no equals 12345.
     */
    private int updateByMobile(SQLiteDatabase db, ContentValues values, String mobile) {
        if (mobile == null) {
            return db.update(TABLE_LOGIN, values, null, null);
        }
        return db.update(TABLE_LOGIN, values, KEY_MOBILE + " = ?", new String[]{mobile});
    }


    /**
     * Getting user data from database
     * */
    public HashMap<String, String> getUserDetails(){
        HashMap<String,String> user = new HashMap<>();
        // There is no ORDER BY, so with more than one row the map comes from whichever row SQLite
        // returns first.
        String selectQuery = "SELECT  * FROM " + TABLE_LOGIN;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            // Move to first row
            cursor.moveToFirst();
            // On an empty result moveToFirst leaves the cursor unpositioned. The count check keeps
            // getString from being called then, so an empty table gives an empty map.
            if(cursor.getCount() > 0){
                // Indices follow the column order in onCreate: 1 is first_name, 3 is mobile_no and
                // 19 is customerType. getString on the numeric mobile_no returns its text form.
                user.put("first_name", cursor.getString(1));
                user.put("last_name", cursor.getString(2));
                user.put("mobile_no", cursor.getString(3));
                user.put("created_at", cursor.getString(4));
                user.put("state", cursor.getString(5));
                user.put("district", cursor.getString(6));
                user.put("taluka", cursor.getString(7));
                user.put("village", cursor.getString(8));
                user.put("langcode", cursor.getString(9));
                user.put("fileUrl", cursor.getString(10));
                user.put("birth_date", cursor.getString(11));
                user.put("emailId", cursor.getString(12));
                user.put("farmArea", cursor.getString(13));
                user.put("newsPaper", cursor.getString(14));
                user.put("pinCode", cursor.getString(15));
                user.put("watersource", cursor.getString(16));
                user.put("soiltype", cursor.getString(17));
                user.put("irrigation", cursor.getString(18));
                user.put("customerType", cursor.getString(19));
            }
            // The finally block closes the cursor as well, which covers a read that throws before
            // this line.
            cursor.close();
            db.close();
            // return user
            return user;
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

    }
    // Returns the number of rows found by the mobile number query (0 or 1)
    public int getmobileno() {
        // LIMIT 1 caps the result, so the count is 0 for an empty table and 1 otherwise. The
        // selected value is never read, and a row whose mobile_no is NULL still counts.
        String countQuery = "SELECT mobile_no FROM " + TABLE_LOGIN +  " ORDER BY id DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        db.close();
        cursor.close();

        return cnt;
    }

    // Returns the number of rows found by the taluka query (0 or 1)
    public int gettaluka() {
        // As in getmobileno, the result is 1 whenever any row exists, whatever its taluka holds.
        // For example, it is 1 right after addUserMobile even though taluka is still NULL.
        String countQuery = " SELECT taluka FROM " + TABLE_LOGIN +  " ORDER BY id DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        db.close();
        cursor.close();

        // return row count
        return cnt;
    }

    // Get row count
    public int getRowCount() {
        // Reads every row just to count them. Each addUserMobile call raises this by one, while
        // the update methods leave it unchanged.
        String countQuery = "SELECT  * FROM " + TABLE_LOGIN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();

        // return row count
        return rowCount;
    }
    /**
     * Delete all profiles in database
     * */
    public void resetTables(){
        // A null WHERE clause deletes all rows but keeps the table, so addUserMobile works
        // afterwards without onCreate running again.
        SQLiteDatabase db = this.getWritableDatabase();

        // Delete All Rows
        db.delete(TABLE_LOGIN, null, null);
        db.close();
    }

}
