/*
 * Caches the certificate list in a single SQLite table for CertificateActivity. That activity
 * calls resetTables, then insert once per server row, then getVillageData to read the rows back
 * ordered by certificate_id. Every method opens its own database handle and closes it before
 * returning, so calls do not depend on each other's connection state.
 */
package com.prisalin.dggram.certificate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBControllerCertificate extends SQLiteOpenHelper {

    public DBControllerCertificate(Context context) {
        // Version 1. Raising this number runs onUpgrade, which drops and recreates the table; the
        // cached rows are lost until the next fetch.
        super(context, "dbcertificate.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Column order matters because getVillageData reads columns by index 0 to 7. Any added or
        // reordered column must be matched there.
        String query = "CREATE TABLE tblcertificate (" +
                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "certificate_id BIGINT UNIQUE, " +
                "category TEXT, " +
                "certitifcate_name TEXT, " +
                "certitifcate_link TEXT, " +
                "certificate_fee TEXT, " +
                "certificate_avalability TEXT," +
                "officer TEXT)";

        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String query = "DROP TABLE IF EXISTS tblcertificate";
        db.execSQL(query);
        onCreate(db);
    }

    public void insert(HashMap<String, String> queryValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The value is passed as text. The BIGINT column has integer affinity, so numeric text is
        // stored as an integer.
        values.put("certificate_id", queryValues.get("certificate_id"));
        values.put("category", queryValues.get("category"));
        values.put("certitifcate_name", queryValues.get("certitifcate_name"));
        values.put("certitifcate_link", queryValues.get("certitifcate_link"));
        values.put("certificate_fee", queryValues.get("certificate_fee"));
        values.put("certificate_avalability", queryValues.get("certificate_avalability"));
        values.put("officer", queryValues.get("officer"));

        // SQLiteDatabase.insert returns -1 on a constraint conflict instead of throwing. The
        // result is ignored, so a duplicate certificate_id is dropped without notice.
        db.insert("tblcertificate", null, values);
        db.close();
    }

    public ArrayList<HashMap<String, String>> getVillageData()
    {
        ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase database = this.getWritableDatabase();
        // Sorting is numeric because of the column's integer affinity: ids 2 and 10 come back as
        // 2, then 10.
        String selectQuery = "select * from tblcertificate ORDER BY certificate_id ASC";
        Cursor cursor = database.rawQuery(selectQuery, null);

        // moveToFirst is called before the count check. For an empty table the loop is skipped and
        // an empty list is returned, never null.
        cursor.moveToFirst();

        if (cursor.getCount()>0)
        {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Id", cursor.getString(0));
                map.put("certificate_id", cursor.getString(1));
                map.put("category", cursor.getString(2));
                map.put("certitifcate_name", cursor.getString(3));
                map.put("certitifcate_link", cursor.getString(4));
                map.put("certificate_fee", cursor.getString(5));
                map.put("certificate_avalability", cursor.getString(6));
                map.put("officer", cursor.getString(7));
                usersList.add(map);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        database.close();

        return usersList;
    }

    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row but keeps the table. The AUTOINCREMENT counter for Id is not reset.
        db.delete("tblcertificate", null, null);
        db.close();
    }
}
