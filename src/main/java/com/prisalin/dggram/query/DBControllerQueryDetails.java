/*
 * Keeps a local SQLite copy of the user's queries so the list can be shown without a connection.
 * The screens empty the table with resetTables, call insert once for each row received from the
 * server, and then read every row back through getQueryData as string maps. The map keys match the
 * column names, and CustomQueryAdapter reads the same keys.
 */
package com.prisalin.dggram.query;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBControllerQueryDetails extends SQLiteOpenHelper {

    public DBControllerQueryDetails(Context applicationcontext) {
        // Database file "dbquerydetails.db" at version 1; raising the version number makes
        // onUpgrade run on existing installs.
        super(applicationcontext, "dbquerydetails.db", null, 1);
    }

    //Creates Table
    @Override
    public void onCreate(SQLiteDatabase database) {
        // getQueryData reads columns by position 0 to 9, so this column order must stay in step
        // with it. complaint_no is UNIQUE, so SQLiteDatabase.insert returns -1 instead of adding a
        // second row with the same number.
        String query = "CREATE TABLE tblqueryDetails (Id INTEGER PRIMARY KEY AUTOINCREMENT, complaint_no BIGINT UNIQUE, name TEXT, society TEXT, " +
                "description TEXT, image TEXT, solution TEXT, solution_date TEXT,cur_date TEXT, category_name TEXT)";

        database.execSQL(query);
    }

    //Upgrade Table when version is changed
    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
        // An upgrade discards every cached row, and the next online load fills the table again.
        String query = "DROP TABLE IF EXISTS tblqueryDetails";
        database.execSQL(query);
        onCreate(database);
    }

    //Insert to DB
    public void insert(HashMap<String, String> queryValues) {
        // Opens and closes the database on every call, so a bulk load pays that cost once per row.
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("complaint_no", queryValues.get("complaint_no"));
        values.put("name", queryValues.get("name"));
        values.put("society", queryValues.get("society"));
        values.put("description", queryValues.get("description"));
        values.put("image", queryValues.get("image"));
        values.put("solution", queryValues.get("solution"));
        values.put("solution_date", queryValues.get("solution_date"));
        values.put("cur_date", queryValues.get("cur_date"));
        values.put("category_name", queryValues.get("category_name"));
        database.insert("tblqueryDetails", null, values);
        database.close();
    }

    //Get query details from DB
    public ArrayList<HashMap<String, String>> getQueryData() {
        ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase database = getWritableDatabase();
        // BIGINT sorting is numeric, so the highest complaint numbers, and the newest if numbers
        // rise, come first.
        String selectQuery = "select * from tblqueryDetails ORDER BY complaint_no DESC";

        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        // The do-while starts at the row moveToFirst selected, so it runs only when the count
        // shows there is one; an empty table yields an empty list.
        if (cursor.getCount() > 0) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Id", cursor.getString(0));
                map.put("complaint_no", cursor.getString(1));
                map.put("name", cursor.getString(2));
                map.put("society", cursor.getString(3));
                map.put("description", cursor.getString(4));
                map.put("image", cursor.getString(5));
                map.put("solution", cursor.getString(6));
                map.put("solution_date", cursor.getString(7));
                map.put("cur_date", cursor.getString(8));
                map.put("category_name", cursor.getString(9));
                usersList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();

        return usersList;
    }

    //Delete all rows from Table thus new data can be inserted
    public void resetTables() {
        SQLiteDatabase database = this.getWritableDatabase();
        // A null where clause deletes every row, but AUTOINCREMENT keeps counting Id upward
        // afterwards.
        database.delete("tblqueryDetails", null, null);
        database.close();
    }
}
