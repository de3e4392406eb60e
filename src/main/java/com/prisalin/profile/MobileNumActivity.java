/*
 * Lets the user replace their mobile number: a tap on submit checks that the entry is exactly 10
 * characters, then the UpdateMobileNumber task sends the stored old number and the new one to the
 * server through UserFunctions. When the task finishes, a toast is shown, and a separate thread
 * resets the tables of five local databases. That thread then opens LoginActivity and closes this
 * screen. The five database helpers are built once in onCreate and shared with that thread.
 */
package com.prisalin.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prisalin.dbconfig.DBControllerMain;
import com.prisalin.dbconfig.DatabaseHandler;
import com.prisalin.generalnews.DBControllerGeneralnews;
import com.prisalin.library.UserFunctions;
import com.prisalin.marketreport.DBControllerAdvisory;
import com.prisalin.nalgir.LoginActivity;
import com.prisalin.nalgir.MainController;
import com.prisalin.nalgir.R;
import com.prisalin.utils.TheamFun;
import com.prisalin.weather.DBControllerWeather;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileNumActivity extends AppCompatActivity {

    EditText edit_number;
    Button submit_number;
    String  newMobile;
    ProgressDialog prgDialog;
    /**
     * Replaced with a fresh map each time a result array element is read, so after parsing it
     * holds only the last element's "result".
     */
    HashMap<String, String> queryValues;
    /**
     * The five helpers below are created in onCreate and used only by the reset thread started
     * from onPostExecute.
     */
    DBControllerAdvisory advisoryController;
    DBControllerMain mainController;
    DBControllerGeneralnews generalNewsController;
    DBControllerWeather weatherController;
    DatabaseHandler databaseHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it.
        new TheamFun(this).setAppTheme();
        setContentView(R.layout.mobile_number_change);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; its press arrives as android.R.id.home in onOptionsItemSelected and
        // closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        advisoryController=new DBControllerAdvisory(getApplicationContext());
        mainController=new DBControllerMain(getApplicationContext());
        generalNewsController=new DBControllerGeneralnews(getApplicationContext());
        weatherController=new DBControllerWeather(getApplicationContext());
        databaseHandler=new DatabaseHandler(getApplicationContext());
        edit_number = (EditText)findViewById(R.id.mobile_otp);
        submit_number = (Button)findViewById(R.id.btn_submit_key);

        submit_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newMobile = edit_number.getText().toString();
                // Only the length is tested: "9876543210" starts the task, while a 9-character
                // entry shows the invalid-number toast instead.
                if(newMobile.length() == 10) {
                        new UpdateMobileNumber().execute();
                    } else {
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.enter_valid_no),Toast.LENGTH_LONG).show();
                    }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so returning to this screen counts as another view.
        MainController.getInstance().trackScreenView("Mobile Number");
    }

    class UpdateMobileNumber extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... param) {
            DatabaseHandler dh = new DatabaseHandler(getApplicationContext());
            // The current number is taken from the stored user details under "mobile_no" and sent
            // as the old number.
            HashMap<String, String> user = dh.getUserDetails();
            String mobile = user.get("mobile_no");

            UserFunctions uf = new UserFunctions();
            HashMap<String, String> mMap = new HashMap<String, String>();
            queryValues = new HashMap<String, String>();
            JSONObject json = null;

                    // Overwrites the value captured in onClick with the field's current text.
                    newMobile =  edit_number.getText().toString();
                    json = uf.updateMobileNumber(mobile,newMobile);
                 // A null response skips parsing, and the task still completes normally.
                 if (json != null) {
                     try {
                         JSONArray ja = json.getJSONArray("UpdateMobileNumber");

                         // Each pass replaces queryValues; an empty array leaves the empty map
                         // created above.
                         for (int n = 0; n < ja.length(); n++) {
                             JSONObject jo = (JSONObject) ja.get(n);
                             queryValues = new HashMap<String, String>();
                             queryValues.put("result", jo.get("result").toString());
                         }
                     } catch (JSONException ex) {
                         // A parse error is only logged, so onPostExecute still runs afterwards.
                         ex.printStackTrace();
                     }

                 }
            // The result passed to onPostExecute is always null.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the main thread once doInBackground has returned. A number the server did not
            // change (no reply, or a result other than "A") keeps the local data and sign-in.
            if (!"A".equals(queryValues.get("result"))) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_valid_no), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "the mobile updated SucessFully", Toast.LENGTH_LONG).show();

            // Clear all local data and send the user back to login
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The resets run off the main thread, followed by a 500 ms pause before
                        // navigating.
                        databaseHandler.resetTables();
                        advisoryController.resetTables();
                        mainController.resetTables();
                        generalNewsController.resetTables();
                        weatherController.resetTables();
                        getSharedPreferences("MyPref", MODE_PRIVATE).edit().remove("loggedIn1").remove("otpSubmit1")
                                .remove("changeDevice1").remove("info1").commit();
                        Thread.sleep(500);
                    } catch (Exception e) { e.printStackTrace(); }

                    // Because the catch ends above, the login screen opens even if a reset throws.
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                }
            }).start();
        }
    }
}
