/*
 * Stores records in a single local SQLite table through Android's SQLiteOpenHelper, with one call
 * per operation: insert, two read queries, two full-row updates, a like update and a wipe. Records
 * cross the class as HashMap<String, String>. insert maps incoming keys to column names, and the
 * readers map columns back to keys by position in the CREATE TABLE statement. Every method opens
 * the writable database and closes it before returning, so no handle is held between calls. The
 * readers select rows by the device's current date, either today or yesterday.
 */
package com.prisalin.dbconfig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Helper that owns the schema and every read and write on tblhome6; callers get plain maps and
 * lists and never see a Cursor or ContentValues.
 */
public class DBControllerMain extends SQLiteOpenHelper {
    public DBControllerMain(Context context) {
        // Schema version 1 is passed here. Android calls onUpgrade only when this number is raised
        // above the version stored in the existing database file, so any schema change needs a
        // higher value.
        super(context, "Krushikinghome26.db", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String query;
        // Column order here is a contract. getAllData and getpreviousdetails read SELECT * results
        // by index, Id at 0 through dlikeCount at 66, so inserting or reordering columns shifts
        // every later index. mId is UNIQUE, so a second row with the same non-null mId is
        // rejected.
        query = "CREATE TABLE tblhome6 ( Id INTEGER PRIMARY KEY AUTOINCREMENT, mobileNumber BIGINT, title TEXT, actualdata1 TEXT," +
                "actualdata2 TEXT, actualdata3 TEXT, actualdata4 TEXT, status TEXT, creationDate TEXT," +
                "syncsts INT, humidity INT,village TEXT, unit TEXT, like TEXT, mId BIGINT UNIQUE, actualdata5 TEXT, actualdata6 TEXT," +
                "actualdata7 TEXT, actualdata8 TEXT," +
                "resolveDate TEXT, tlikecountw TEXT, tflikecountw TEXT, tlikecountm TEXT, tflikecountm TEXT, tlikecountg TEXT, tflikecountg TEXT, messageIdg TEXT, tlikecountc TEXT, " +
                "tflikecountc TEXT, messageIdc TEXT, tlikecountq TEXT, tflikecountq TEXT,audioUrl TEXT,fileUrlPhoto TEXT, " +
                "fullNameN TEXT, maxRateN TEXT, minRateN TEXT, sysStatusN TEXT, cropIdN TEXT, cropNameN TEXT," +
                "marketNameN TEXT, marketIdN TEXT, mobileNumberN TEXT, totallikecountN TEXT, totalflikecountN TEXT, unitN TEXT, likeN TEXT, traderIdN TEXT," +
                "statusN TEXT,creationDateTN TEXT, titleN TEXT,referenceTitle TEXT,mobileNumber1 TEXT," +
                "creationDate1 TEXT,mainCategory TEXT,subCategory TEXT,imagePath TEXT,syncstsresolved TEXT," +
                "disname TEXT,talname TEXT,image TEXT,mrtitle TEXT,notify TEXT,nimage TEXT,dimage TEXT,dtitle TEXT,dlikeCount TEXT)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int version_old, int current_version) {
        String query;
        query = "DROP TABLE IF EXISTS tblhome6";
        db.execSQL(query);
        onCreate(db);
    }

    /**
     * Builds one row from the map and inserts it. A key absent from the map yields null from get,
     * and put then stores SQL NULL in that column. Several incoming keys differ from their column
     * names, so callers must use the key names read here, not the column names.
     */
    public void insert(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mobileNumber", queryValues.get("mobileNumber"));
        values.put("title", queryValues.get("title"));
        values.put("actualdata1", queryValues.get("actualdata1"));
        values.put("actualdata2", queryValues.get("actualdata2"));
        values.put("actualdata3", queryValues.get("actualdata3"));
        values.put("actualdata4", queryValues.get("actualdata4"));
        values.put("status", queryValues.get("status"));
        values.put("creationDate", queryValues.get("creationDate"));
        // syncsts and humidity are INT columns but receive strings; SQLite's integer affinity
        // stores a numeric string such as "0" as the integer 0 and keeps a non-numeric string as
        // text.
        values.put("syncsts", queryValues.get("syncsts"));
        values.put("humidity", queryValues.get("humidity"));
        values.put("village", queryValues.get("village"));
        values.put("unit", queryValues.get("unit"));
        values.put("like", queryValues.get("like"));
        // The unique mId column is filled from the incoming "Id" key, while the table's own Id is
        // assigned by AUTOINCREMENT and is never taken from the map.
        values.put("mId", queryValues.get("Id"));
        values.put("actualdata5", queryValues.get("actualdata5"));
        values.put("actualdata6", queryValues.get("actualdata6"));
        values.put("actualdata7", queryValues.get("actualdata7"));
        values.put("actualdata8", queryValues.get("actualdata8"));
        values.put("resolveDate", queryValues.get("resolveDate"));
        // The four w and m count columns are filled from keys named differently: likecount,
        // totallikecount, mtlcount and mtflcount.
        values.put("tlikecountw", queryValues.get("likecount"));
        values.put("tflikecountw", queryValues.get("totallikecount"));
        values.put("tlikecountm", queryValues.get("mtlcount"));
        values.put("tflikecountm", queryValues.get("mtflcount"));
        values.put("tlikecountg", queryValues.get("tlikecountg"));
        values.put("tflikecountg", queryValues.get("tflikecountg"));
        values.put("messageIdg", queryValues.get("messageId"));
        values.put("tlikecountc", queryValues.get("tlikecountc"));
        values.put("tflikecountc", queryValues.get("tflikecountc"));
        values.put("messageIdc", queryValues.get("messageIdc"));
        values.put("tlikecountq", queryValues.get("tlikecountq"));
        values.put("tflikecountq", queryValues.get("tflikecountq"));
        values.put("audioUrl", queryValues.get("audioUrl"));
        values.put("fileUrlPhoto", queryValues.get("fileUrlPhoto"));
        values.put("fullNameN", queryValues.get("fullNameN"));
        values.put("maxRateN", queryValues.get("maxRateN"));
        values.put("minRateN", queryValues.get("minRateN"));
        values.put("sysStatusN", queryValues.get("sysStatusN"));
        values.put("cropIdN", queryValues.get("cropIdN"));
        values.put("cropNameN", queryValues.get("cropNameN"));
        values.put("marketNameN", queryValues.get("marketNameN"));
        values.put("marketIdN", queryValues.get("marketIdN"));
        values.put("mobileNumberN", queryValues.get("mobileNumberN"));
        values.put("totallikecountN", queryValues.get("totallikecountN"));
        values.put("totalflikecountN", queryValues.get("totalflikecountN"));
        values.put("unitN", queryValues.get("unitN"));
        values.put("likeN", queryValues.get("likeN"));
        values.put("traderIdN", queryValues.get("traderIdN"));
        values.put("statusN", queryValues.get("statusN"));
        values.put("creationDateTN", queryValues.get("creationDateTN"));
        values.put("titleN", queryValues.get("titleN"));
        values.put("referenceTitle", queryValues.get("referenceTitle"));
        // mobileNumber1 and creationDate1 are copied from the same keys as mobileNumber and
        // creationDate, so right after insert each pair holds equal values.
        values.put("mobileNumber1", queryValues.get("mobileNumber"));
        values.put("creationDate1", queryValues.get("creationDate"));
        values.put("mainCategory", queryValues.get("mainCategory"));
        values.put("subCategory", queryValues.get("subCategory"));
        values.put("imagePath", queryValues.get("imagePath"));
        values.put("syncstsresolved", queryValues.get("syncstsresolved"));
        values.put("disname", queryValues.get("disname"));
        values.put("talname", queryValues.get("talname"));
        values.put("image", queryValues.get("image"));
        values.put("mrtitle", queryValues.get("mrtitle"));
        values.put("notify", queryValues.get("notify"));
        values.put("nimage", queryValues.get("nimage"));
        values.put("dimage", queryValues.get("dimage"));
        values.put("dtitle", queryValues.get("dtitle"));
        values.put("dlikeCount", queryValues.get("dlikeCount"));
        // SQLiteDatabase.insert returns -1 instead of throwing when a constraint such as the
        // unique mId fails. That result is ignored here, so a duplicate mId leaves the existing
        // row unchanged and the caller is not told.
        database.insert("tblhome6", null, values);
        database.close();
    }

    /**
     * Returns today's rows, newest insert first, with one map per row keyed by column name.
     * synchronized only orders calls to this method on the same helper; the other methods do not
     * take the lock.
     */
    public synchronized ArrayList<HashMap<String, String>> getAllData() {
        ArrayList<HashMap<String, String>> usersList = new ArrayList<>();
        Calendar localCalendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Today is computed in the device's default time zone and formatted as four-digit year,
        // month and day with ASCII digits, because Locale.ENGLISH avoids locale-specific numerals.
        String datee = simpleDateFormat.format(localCalendar.getTime());
        // A row matches if SQLite's DATE() of creationDate equals today or resolveDate is today
        // exactly as text. DATE() returns NULL for strings it cannot parse, so such a row can
        // match only through resolveDate. A resolveDate that carries a time part never matches.
        String selectQuery = "SELECT  * FROM tblhome6 WHERE (DATE(creationDate) = '" + datee + "' or resolveDate = '" + datee + "')  ORDER BY Id DESC";
        Log.d("TAG==", selectQuery);
        // A writable handle is opened although the query only reads; it is closed again below.
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                // Each getString index relies on SELECT * returning the columns in CREATE TABLE
                // order. "Id" here is the local autoincrement key, while "mId" at index 14 is the
                // value that insert took from its "Id" key.
                map.put("Id", cursor.getString(0));
                map.put("mobileNumber", cursor.getString(1));
                map.put("title", cursor.getString(2));
                map.put("actualdata1", cursor.getString(3));
                map.put("actualdata2", cursor.getString(4));
                map.put("actualdata3", cursor.getString(5));
                map.put("actualdata4", cursor.getString(6));
                map.put("status", cursor.getString(7));
                map.put("creationDate", cursor.getString(8));
                // getString on an INT column returns its decimal text, so a stored 1 reads back as
                // "1"; a NULL column reads back as null.
                map.put("syncsts", cursor.getString(9));
                map.put("humidity", cursor.getString(10));
                map.put("village", cursor.getString(11));
                map.put("unit", cursor.getString(12));
                map.put("like", cursor.getString(13));
                map.put("mId", cursor.getString(14));
                map.put("actualdata5", cursor.getString(15));
                map.put("actualdata6", cursor.getString(16));
                map.put("actualdata7", cursor.getString(17));
                map.put("actualdata8", cursor.getString(18));
                map.put("resolveDate", cursor.getString(19));
                map.put("tlikecountw", cursor.getString(20));
                map.put("tflikecountw", cursor.getString(21));
                map.put("tlikecountm", cursor.getString(22));
                map.put("tflikecountm", cursor.getString(23));
                map.put("tlikecountg", cursor.getString(24));
                map.put("tflikecountg", cursor.getString(25));
                map.put("messageIdg", cursor.getString(26));
                map.put("tlikecountc", cursor.getString(27));
                map.put("tflikecountc", cursor.getString(28));
                map.put("messageIdc", cursor.getString(29));
                map.put("tlikecountq", cursor.getString(30));
                map.put("tflikecountq", cursor.getString(31));
                map.put("audioUrl", cursor.getString(32));
                map.put("fileUrlPhoto", cursor.getString(33));
                map.put("fullNameN", cursor.getString(34));
                map.put("maxRateN", cursor.getString(35));
                map.put("minRateN", cursor.getString(36));
                map.put("sysStatusN", cursor.getString(37));
                map.put("cropIdN", cursor.getString(38));
                map.put("cropNameN", cursor.getString(39));
                map.put("marketNameN", cursor.getString(40));
                map.put("marketIdN", cursor.getString(41));
                map.put("mobileNumberN", cursor.getString(42));
                map.put("totallikecountN", cursor.getString(43));
                map.put("totalflikecountN", cursor.getString(44));
                map.put("unitN", cursor.getString(45));
                map.put("likeN", cursor.getString(46));
                map.put("traderIdN", cursor.getString(47));
                map.put("statusN", cursor.getString(48));
                map.put("creationDateTN", cursor.getString(49));
                map.put("titleN", cursor.getString(50));
                map.put("referenceTitle", cursor.getString(51));
                map.put("mobileNumber1", cursor.getString(52));
                map.put("creationDate1", cursor.getString(53));
                map.put("mainCategory", cursor.getString(54));
                map.put("subCategory", cursor.getString(55));
                map.put("imagePath", cursor.getString(56));
                map.put("syncstsresolved", cursor.getString(57));
                map.put("disname", cursor.getString(58));
                map.put("talname", cursor.getString(59));
                map.put("image", cursor.getString(60));
                map.put("mrtitle", cursor.getString(61));
                map.put("notify", cursor.getString(62));
                map.put("nimage", cursor.getString(63));
                map.put("dimage", cursor.getString(64));
                map.put("dtitle", cursor.getString(65));
                map.put("dlikeCount", cursor.getString(66));
                usersList.add(map);
            }
            while (cursor.moveToNext());
        }
        // The cursor is closed before the database so its window is released while the connection
        // is still open.
        if (cursor != null) {
            cursor.close();
        }
        database.close();

        // An empty list, never null, is returned when no row matches.
        return usersList;
    }

    /**
     * Returns yesterday's rows, newest insert first, as maps keyed like those from getAllData.
     * Unlike getAllData it is not synchronized and does not look at resolveDate.
     */
    public ArrayList<HashMap<String, String>> getpreviousdetails() {
        ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
        Calendar localCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Calendar.add rolls month and year boundaries, so on the first day of a month yesterday
        // becomes the last day of the previous month.
        localCalendar.add(Calendar.DATE, -1);
        String datee = dateFormat.format(localCalendar.getTime());
        // Rows whose actualdata1 or actualdata2 is the text 'NA' are excluded. Because a !=
        // comparison with NULL yields NULL in SQL, rows with either column NULL are also excluded.
        String selectQuery = "SELECT  * FROM tblhome6 WHERE DATE(creationDate) = '" + datee + "' and actualdata1 !='NA' and actualdata2 !='NA' ORDER BY Id desc";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Id", cursor.getString(0));
                map.put("mobileNumber", cursor.getString(1));
                map.put("title", cursor.getString(2));
                map.put("actualdata1", cursor.getString(3));
                map.put("actualdata2", cursor.getString(4));
                map.put("actualdata3", cursor.getString(5));
                map.put("actualdata4", cursor.getString(6));
                map.put("status", cursor.getString(7));
                map.put("creationDate", cursor.getString(8));
                map.put("syncsts", cursor.getString(9));
                map.put("humidity", cursor.getString(10));
                map.put("village", cursor.getString(11));
                map.put("unit", cursor.getString(12));
                map.put("like", cursor.getString(13));
                map.put("mId", cursor.getString(14));
                map.put("actualdata5", cursor.getString(15));
                map.put("actualdata6", cursor.getString(16));
                map.put("actualdata7", cursor.getString(17));
                map.put("actualdata8", cursor.getString(18));
                map.put("resolveDate", cursor.getString(19));
                map.put("tlikecountw", cursor.getString(20));
                map.put("tflikecountw", cursor.getString(21));
                map.put("tlikecountm", cursor.getString(22));
                map.put("tflikecountm", cursor.getString(23));
                map.put("tlikecountg", cursor.getString(24));
                map.put("tflikecountg", cursor.getString(25));
                map.put("messageIdg", cursor.getString(26));
                map.put("tlikecountc", cursor.getString(27));
                map.put("tflikecountc", cursor.getString(28));
                map.put("messageIdc", cursor.getString(29));
                map.put("tlikecountq", cursor.getString(30));
                map.put("tflikecountq", cursor.getString(31));
                map.put("audioUrl", cursor.getString(32));
                map.put("fileUrlPhoto", cursor.getString(33));
                map.put("fullNameN", cursor.getString(34));
                map.put("maxRateN", cursor.getString(35));
                map.put("minRateN", cursor.getString(36));
                map.put("sysStatusN", cursor.getString(37));
                map.put("cropIdN", cursor.getString(38));
                map.put("cropNameN", cursor.getString(39));
                map.put("marketNameN", cursor.getString(40));
                map.put("marketIdN", cursor.getString(41));
                map.put("mobileNumberN", cursor.getString(42));
                map.put("totallikecountN", cursor.getString(43));
                map.put("totalflikecountN", cursor.getString(44));
                map.put("unitN", cursor.getString(45));
                map.put("likeN", cursor.getString(46));
                map.put("traderIdN", cursor.getString(47));
                map.put("statusN", cursor.getString(48));
                map.put("creationDateTN", cursor.getString(49));
                map.put("titleN", cursor.getString(50));
                map.put("referenceTitle", cursor.getString(51));
                map.put("mobileNumber1", cursor.getString(52));
                map.put("creationDate1", cursor.getString(53));
                map.put("mainCategory", cursor.getString(54));
                map.put("subCategory", cursor.getString(55));
                map.put("imagePath", cursor.getString(56));
                map.put("disname", cursor.getString(58));
                map.put("talname", cursor.getString(59));
                map.put("image", cursor.getString(60));
                map.put("mrtitle", cursor.getString(61));
                map.put("notify", cursor.getString(62));
                map.put("nimage", cursor.getString(63));
                map.put("dimage", cursor.getString(64));
                map.put("dtitle", cursor.getString(65));
                map.put("dlikeCount", cursor.getString(66));
                usersList.add(map);
            }
            while (cursor.moveToNext());
        }
        // Closed unconditionally; rawQuery returns a cursor even when no rows match, and
        // moveToFirst is then false.
        cursor.close();
        database.close();

        return usersList;
    }

    /**
     * Overwrites the columns listed below on the row whose local Id equals id and marks both sync
     * flags as 1. Columns not put here keep their old values, including the count columns, the
     * N-suffixed columns, notify and nimage. An id that matches no row changes nothing and raises
     * no error.
     */
    public void update(String id, String mobileNumber, String title, String actualdata1, String actualdata2,
                       String actualdata3, String actualdata4, String status, String creationDate,
                       String humidity, String village, String unit, String like, String mId,
                       String actualdata5, String actualdata6, String actualdata7, String actualdata8,
                       String resolveDate, String audioUrl, String fileUrlPhoto, String referenceTitle,
                       String mobileNumber1, String creationDate1, String mainCategory,
                       String subCategory, String imagePath, String disname, String talname,
                       String image, String mrtitle, String dimage, String dtitle, String dlikeCount) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mobileNumber", mobileNumber);
        // Writing mId here can set it to a value another row already holds, which the UNIQUE
        // constraint on that column rejects.
        values.put("mId", mId);
        values.put("title", title);
        values.put("actualdata1", actualdata1);
        values.put("actualdata2", actualdata2);
        values.put("actualdata3", actualdata3);
        values.put("actualdata4", actualdata4);
        values.put("actualdata5", actualdata5);
        values.put("actualdata6", actualdata6);
        values.put("actualdata7", actualdata7);
        values.put("actualdata8", actualdata8);
        values.put("humidity", humidity);
        values.put("village", village);
        values.put("unit", unit);
        values.put("status", status);
        values.put("creationDate", creationDate);
        values.put("resolveDate", resolveDate);
        values.put("like", like);
        values.put("audioUrl", audioUrl);
        values.put("fileUrlPhoto", fileUrlPhoto);
        values.put("referenceTitle", referenceTitle);
        values.put("mobileNumber1", mobileNumber1);
        values.put("creationDate1", creationDate1);
        values.put("mainCategory", mainCategory);
        values.put("subCategory", subCategory);
        values.put("imagePath", imagePath);
        values.put("disname", disname);
        values.put("talname", talname);
        values.put("image", image);
        values.put("mrtitle", mrtitle);
        // syncsts and syncstsresolved are stored as the integer 1, while insert stores whatever
        // string the caller supplied.
        values.put("syncsts", 1);
        values.put("syncstsresolved", 1);
        values.put("dimage", dimage);
        values.put("dtitle", dtitle);
        values.put("dlikeCount", dlikeCount);
        // String.valueOf on a null id yields the text "null", which matches no integer Id, so a
        // null id updates nothing.
        database.update("tblhome6", values, "Id = ?",
                new String[]{String.valueOf(id)});
        database.close();

    }
    /**
     * Like update, but it sets only syncsts to 1 and leaves syncstsresolved, mobileNumber1,
     * creationDate1, mainCategory, subCategory and the d-prefixed columns unchanged. Its parameter
     * order differs from update, for example humidity, village, status, unit against status first
     * in update. All parameters are String, so a swapped argument compiles and lands in the wrong
     * column.
     */
    public void update1(String id,String mobileNumber, String mId,String title, String actualdata1, String actualdata2, String actualdata3, String actualdata4, String actualdata5, String actualdata6,
                        String actualdata7, String actualdata8, String humidity,String village, String status, String unit, String creationDate, String resolveDate, String like,String audioUrl,String fileUrlPhoto
            ,String referenceTitle,String imagePath,String disname,String talname,String image,String mrtitle)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mobileNumber", mobileNumber);
        values.put("mId", mId);
        values.put("title", title);
        values.put("actualdata1", actualdata1);
        values.put("actualdata2", actualdata2);
        values.put("actualdata3", actualdata3);
        values.put("actualdata4", actualdata4);
        values.put("actualdata5", actualdata5);
        values.put("actualdata6", actualdata6);
        values.put("actualdata7", actualdata7);
        values.put("actualdata8", actualdata8);
        values.put("humidity", humidity);
        values.put("village", village);
        values.put("unit", unit);
        values.put("status", status);
        values.put("creationDate", creationDate);
        values.put("resolveDate", resolveDate);
        values.put("like", like);
        values.put("audioUrl", audioUrl);
        values.put("fileUrlPhoto", fileUrlPhoto);
        values.put("referenceTitle", referenceTitle);
        values.put("imagePath", imagePath);
        values.put("disname", disname);
        values.put("talname", talname);
        values.put("image", image);
        values.put("mrtitle", mrtitle);
        values.put("syncsts", 1);
        // Matches on the local Id, the same key as update.
        database.update("tblhome6", values, "Id = ?",
                new String[]{String.valueOf(id)});
        database.close();

    }

    /**
     * Sets tflikecountw to likeCount and the like column to "L" on the row whose mId equals id,
     * not its local Id. Because mId is UNIQUE, at most one row changes, and a row whose mId is
     * NULL can never match.
     */
    public void updateLikeWeather(String id, String likeCount) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tflikecountw", likeCount);
        values.put("like", "L");
        database.update("tblhome6", values, "mId = ?", new String[]{String.valueOf(id)});
        database.close();
    }

    /**
     * Deletes every row of tblhome6 but keeps the table. With AUTOINCREMENT, SQLite keeps the
     * highest Id used so far in sqlite_sequence, so rows inserted afterwards continue numbering
     * above it rather than restarting at 1.
     */
    public void resetTables() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("tblhome6", null, null);
        database.close();
    }
}
