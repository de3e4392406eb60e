/*
 * Runs the first data load for a new user: four server requests run one after another, their rows
 * are stored in local databases, and a percentage label moves forward after each step. Each
 * request is started from the callback of the one before, in this order: home weather, market
 * report (crop advisory), general news, full weather. onCreate reads mobileNumber and trialId from
 * shared preferences, and every request sends them with the fixed langcode; queryValues is a
 * scratch map rebuilt for each row. After the last request, storeContact either adds a fixed set
 * of contacts directly or goes through the runtime contacts permission flow. Every path then opens
 * MainActivity and finishes this screen, and the contact sync service starts only on the paths
 * that add contacts.
 */
package com.prisalin.nalgir;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dbconfig.DBControllerMain;
import com.prisalin.functions.ChatFuntions;
import com.prisalin.generalnews.DBControllerGeneralnews;
import com.prisalin.marketreport.DBControllerAdvisory;
import com.prisalin.mypage.DBcontrollerMyNotification;
import com.prisalin.services.ContactSyncService;
import com.prisalin.utils.TheamFun;
import com.prisalin.weather.DBControllerWeather;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *
 * loading_splash.xml -> Loading data for the user
 *
 * */

public class SplashNewUser extends Activity
{
    /**
     * Shown while a request is in flight and hidden when its callback has stored the rows, except
     * after the last request, where storeContact or the permission result hides it.
     */
    private ProgressBar bar;
    /**
     * Holds the same object as this and is used only to reach shared preferences, so it must be
     * assigned before the preference lookup in onCreate.
     */
    private Activity activity;
    // Database Controller
    private DBControllerMain controller;
    // Database controller
    private DBControllerWeather controllerWeather;
    // Database controller
    private DBControllerAdvisory controllerCropAdvisory;
    // Database controller
    private DBControllerGeneralnews controllerNews;
    // Database controller
    private DBcontrollerMyNotification controller1;

    /**
     * Progress label stepped through 5%, 24%, 68%, 88%, 96% and 100%, each step set at the end of
     * one stage.
     */
    private TextView percent;
    /**
     * langcode stays "mr" for every request, while mobileNumber and trialId are replaced in
     * onCreate and become null when their preference keys are absent.
     */
    String mobileNumber="",langcode="mr",deviceId="",trialId = "";
    // User Table Key And Values
    HashMap<String, String> queryValues,queryValuest;
    // Get User Records
    ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> usersListt = new ArrayList<HashMap<String, String>>();
    /**
     * Private "MyPref" preferences, the only source of the phone number and trial id sent to the
     * server.
     */
    private SharedPreferences pref;
    /**
     * Sends each request with its parameter map and passes the parsed JSON object to the given
     * callback.
     */
    private AQuery mAquery;
    /**
     * Used only by addContactList to look up and create phone book entries.
     */
    ChatFuntions chatFuntions;

    private String vender1,vender2,verNum = "";

    /**
     * Same text as the literal tag used in the callbacks' log calls.
     */
    private static final String TAG = "SplashLoading";

    /**
     * Request code that onRequestPermissionsResult matches; results with any other code go to the
     * superclass.
     */
    private static final int READ_CONTACTS_PERMISSIONS_REQUEST = 1;

    /**
     * Display name and number pairs, one pair per contact; addContactList creates a contact for a
     * pair only when its number is not already in the phone book.
     */
    private String str_support="Fieldco Support";
    private String phone_support="5550100001";

    private String str_advertize="Fieldco Advertise";
    private String phone_advertise="5550100002";

    private String str_info="Info Fieldco";
    private String phone_info="5550100003 ";

    private String str_farmer="Farmers Care";
    private String phone_farmer="5550100004";

    private String str_advertize1="Fieldco Advertising1";
    private String phone_advertise1="5550100005";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply theme configuration
        new TheamFun(this).setAppTheme();

        this.setContentView(R.layout.loading_splash);

        activity = this;

        // View lookups must come after setContentView, otherwise findViewById finds no layout and
        // returns null.
        percent = (TextView) findViewById(R.id.text_percent);

        controller = new DBControllerMain(this);

        bar = (ProgressBar) findViewById(R.id.progressBar1);

        // Get Services Handler
        mAquery = new AQuery(this);

        //chatFuntions class Handler
        chatFuntions = new ChatFuntions(this);

        controllerWeather = new DBControllerWeather(this);
        //Database controller
        controllerCropAdvisory = new DBControllerAdvisory(this);
        //Database controller
        controllerNews = new DBControllerGeneralnews(this);
        //Database controller
        controller1 = new DBcontrollerMyNotification(this);

        // Relies on activity being assigned above, since the lookup goes through this.activity.
        pref = this.activity.getSharedPreferences("MyPref",activity.MODE_PRIVATE);

        // Passing null as the default means a missing key leaves trialId null, and that null is
        // then put into every request map.
        trialId = pref.getString("trialId", null);

        mobileNumber = pref.getString("mobileNumber",null);

        // The bar stays hidden until getHomeWeather shows it, so it appears only while a request
        // is actually pending.
        bar.setVisibility(View.INVISIBLE);
        percent.setText("5%");


        // Starts the chain; nothing after this line runs a request, and each later stage is
        // reached only from the previous callback.
        getHomeWeather();

    }

    // ---------- Weather (HomePage) Data Start's Here---------------
    private void getHomeWeather() {
        // Only this request adds app_num; it also uses the same endpoint as getFullWeatherData but
        // a different tag, which selects the home weather data.
        bar.setVisibility(View.VISIBLE);
        Map<String, Object> parms = new HashMap<>();
        parms.put("tag", "weatherHome");
        parms.put("mobileNumber", mobileNumber);
        parms.put("langcode", langcode);
        parms.put("trialId", trialId);
        parms.put("app_num","1011");

        mAquery.ajax("https://server.example/android_new/weather/get_weather_info.php", parms, JSONObject.class, weatherHomeCallBack);

    }

    /**
     * Maps each "tblweather" row into the main controller's keys, with a fixed title and syncsts
     * "1". This stage clears no table before inserting, unlike the later stages. Whether json is
     * null or parsing throws, the callback still advances to 24% and starts the market report
     * request, so one failed stage never stops the chain.
     */
    AjaxCallback<JSONObject> weatherHomeCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            Log.d("SplashLoading", "Response --->" + json);
            super.callback(url, json, status);

            // A null json means no usable response arrived; the insert loop is skipped but the
            // next stage still runs.
            if (json != null) {
                try
                {
                    JSONArray categories = json.getJSONArray("tblweather");
                    // An empty array inserts nothing and is not an error.
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);

                        queryValues = new HashMap<>();

                        // get throws JSONException when a field is absent; the catch below then
                        // ends the loop, so rows before the bad one stay inserted and the rest are
                        // skipped.
                        queryValues.put("Id", catObj.get("Id").toString());
                        queryValues.put("mobileNumber",mobileNumber);
                        queryValues.put("title","WEATHER FORECAST");
                        queryValues.put("actualdata1", catObj.get("maxTemp").toString());
                        queryValues.put("actualdata2", catObj.get("minTemp").toString());
                        queryValues.put("status", catObj.get("weather").toString());
                        queryValues.put("humidity",catObj.get("humidity").toString());
                        queryValues.put("village", catObj.get("village").toString());
                        queryValues.put("creationDate", catObj.get("creationDate").toString());
                        queryValues.put("syncsts", "1");
                        queryValues.put("like", catObj.get("likeUnlike").toString());
                        queryValues.put("likecount",catObj.get("likecount").toString());
                        queryValues.put("totallikecount",catObj.get("totallikecount").toString());
                        queryValues.put("imagePath",catObj.get("imagePath").toString());

                        controller.insert(queryValues);

                        }

                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            bar.setVisibility(View.INVISIBLE);
            // After home weather the label jumps from 5% to 24%; the later stages give 68%, 88%
            // and 96%.
            percent.setText("24%");

            getMarketReportData();
        }
    };
    // ---------- Weather (HomePage) Data End's Here---------------



    // ---------- Market Report  Data Starts Here-----------------
    private void getMarketReportData() {
        // Sends the same identity parameters without app_num, and the reply is handled by
        // fullCropCallBack.
        bar.setVisibility(View.VISIBLE);
        Map<String, Object> parms = new HashMap<>();
        parms.put("tag", "HomeMarketReport");
        parms.put("mobileNumber", mobileNumber);
        parms.put("langcode", langcode);
        parms.put("trialId", trialId);


        mAquery.ajax("https://server.example/android_new/market_report/get_marketReport.php", parms, JSONObject.class, fullCropCallBack);

    }

    /**
     * Each "tblandroidcropadvisory" row is written twice with the same map, into the main
     * controller and into the advisory controller. The advisory tables are cleared only after
     * getJSONArray has found the array. A null response or a missing key therefore leaves the old
     * advisory rows in place, while an empty array clears them and inserts nothing.
     */
    AjaxCallback<JSONObject> fullCropCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            Log.d("SplashLoading", "Response --->" + json);
            super.callback(url, json, status);

            if (json != null) {
                try
                {
                    JSONArray categories = json.getJSONArray("tblandroidcropadvisory");
                    controllerCropAdvisory.resetTables();
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);
                        queryValues = new HashMap<>();
                        queryValues.put("Id", catObj.get("Id").toString());
                        queryValues.put("mobileNumber", mobileNumber);
                        queryValues.put("title", "CROP ADVISORY");
                        queryValues.put("status", catObj.get("englishText").toString());
                        queryValues.put("creationDate", catObj.get("creationDate").toString());
                        queryValues.put("like", catObj.get("likeUnlike").toString());
                        // The server counts cADTcnt and cADFTcnt are stored under keys ending in
                        // "c", which keeps them apart from the general news counts ending in "g".
                        queryValues.put("tlikecountc", catObj.get("cADTcnt").toString());
                        queryValues.put("tflikecountc", catObj.get("cADFTcnt").toString());
                        queryValues.put("msgId", catObj.get("msgId").toString());
                        queryValues.put("image", catObj.get("image").toString());
                        queryValues.put("mrtitle", catObj.get("mrtitle").toString());
                        queryValues.put("syncsts", "1");

                        controller.insert(queryValues);
                        controllerCropAdvisory.insert(queryValues);
                    }

                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }

            bar.setVisibility(View.INVISIBLE);
            percent.setText("68%");

            // Called after the try block, so a parse failure here still moves on to general news.
            getGeneralNewsData();
        }
    };
    // ---------- Market Report  Data Ends Here------------------

    // ---------- General News  Data Start's Here---------------------------------
    private void getGeneralNewsData() {
        // Same identity parameters as the market report request, with the fullgeneralnews tag and
        // the general news endpoint.
        bar.setVisibility(View.VISIBLE);
        Map<String, Object> parms = new HashMap<>();
        parms.put("tag", "fullgeneralnews");
        parms.put("mobileNumber", mobileNumber);
        parms.put("langcode", langcode);
        parms.put("trialId", trialId);

        mAquery.ajax("https://server.example/android_new/generalnews/get_generalnewsinfo.php", parms, JSONObject.class, generalNewsCallBack);

    }

    // ---------------- General News Service callback  ----------------
    AjaxCallback<JSONObject> generalNewsCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            Log.d("SplashLoading", "Response --->" + json);
            super.callback(url, json, status);

            // The news tables are cleared before the null check, so a failed request leaves them
            // empty rather than holding old rows, which differs from the advisory stage.
            controllerNews.resetTables();
            if (json != null) {
                try
                {
                    JSONArray categories = json.getJSONArray("tblfullgeneralnews");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);

                        queryValues = new HashMap<>();
                        // The server field here is lowercase "id" but is stored under the "Id" key
                        // used by the other stages.
                        queryValues.put("Id", catObj.get("id").toString());
                        queryValues.put("mobileNumber", mobileNumber);
                        queryValues.put("title", "GENERAL NEWS");
                        queryValues.put("status", catObj.get("message").toString());
                        queryValues.put("creationDate", catObj.get("cur_date").toString());
                        // The image URL is stored under the "unit" key.
                        queryValues.put("unit", catObj.get("imageUrl").toString());
                        queryValues.put("like", catObj.get("likeUnlike").toString());
                        queryValues.put("tlikecountg", catObj.get("GNewstlcount").toString());
                        queryValues.put("tflikecountg", catObj.get("GNewsftlcount").toString());
                        queryValues.put("messageId", catObj.get("messageId").toString());
                        queryValues.put("referenceTitle",catObj.getString("referenceTitle").toString());
                        queryValues.put("syncsts", "1");
                        // Both actualdata fields get the fixed value "UA" for news rows, while
                        // home weather rows put the temperatures in them.
                        queryValues.put("actualdata1", "UA");
                        queryValues.put("actualdata2", "UA");

                        // As with the crop advisory, each news row goes into both the main
                        // controller and the news controller.
                        controller.insert(queryValues);
                        controllerNews.insert(queryValues);
                    }

                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }

            bar.setVisibility(View.INVISIBLE);
            percent.setText("88%");

            // Runs whatever the outcome of the news parse, moving on to the last data stage.
            getFullWeatherData();
        }
    };

    // ---------- General News  Data Ends Here-----------------------

    // ---------- Full WeekWeather Data Starts Here-----------------
    private void getFullWeatherData() {
        // Uses the same endpoint as getHomeWeather; only the tag "fullweather" and the missing
        // app_num tell the two requests apart.
        bar.setVisibility(View.VISIBLE);
        Map<String, Object> parms = new HashMap<>();
        parms.put("tag", "fullweather");
        parms.put("mobileNumber", mobileNumber);
        parms.put("langcode", langcode);
        parms.put("trialId", trialId);


        mAquery.ajax("https://server.example/android_new/weather/get_weather_info.php", parms, JSONObject.class, fullWeatherCallBack);

    }


    /**
     * Full week weather service callback *
     */
    AjaxCallback<JSONObject> fullWeatherCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            Log.d("SplashLoading", "Response --->" + json);
            super.callback(url, json, status);

            // Cleared before the null check, so a failed request leaves the weather tables empty
            // until the next load.
            controllerWeather.resetTables();
            if (json != null) {
                try {
                    JSONArray categories = json.getJSONArray("tblfullweather");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);
                        queryValues = new HashMap<>();

                        queryValues.put("Id", catObj.get("Id").toString());
                        queryValues.put("mobileNumber",mobileNumber);

                        queryValues.put("maxTemp", catObj.get("maxTemp").toString());
                        queryValues.put("minTemp", catObj.get("minTemp").toString());
                        queryValues.put("humidity",catObj.get("humidity").toString());
                        queryValues.put("village", catObj.get("village").toString());
                        queryValues.put("status", catObj.get("weather").toString());
                        queryValues.put("creationDate", catObj.get("creationDate").toString());
                        queryValues.put("like", catObj.get("likeUnlike").toString());

                        queryValues.put("syncsts", "1");
                        queryValues.put("likeCount", catObj.get("likeCount").toString());
                        queryValues.put("totallikecount",catObj.get("totallikecount").toString());
                        queryValues.put("imagePath",catObj.get("imagePath").toString());

                        // Unlike the home weather rows, full weather rows go only into the weather
                        // controller, under their own key names such as maxTemp and likeCount.
                        controllerWeather.insert(queryValues);

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            // The bar is not hidden here; every branch reached from storeContact hides it before
            // leaving the screen.
            percent.setText("96%");

            storeContact();
        }
    };


    /**
     * Below API 23 contacts permissions are granted at install time, so contacts are added at
     * once. From API 23 the runtime check decides, and the flow may finish later in
     * onRequestPermissionsResult.
     */
    public void storeContact(){

        // getPermissionToReadUserContacts either finishes the screen itself or leaves it open
        // until the permission dialog returns.
        if(Build.VERSION.SDK_INT>=23) {getPermissionToReadUserContacts();}

        else
        {
            // Contacts are added before MainActivity starts, so they already exist when the sync
            // service begins.
            addContactList();

            bar.setVisibility(View.INVISIBLE);
            percent.setText("100%");

            Intent intent = new Intent(SplashNewUser.this, MainActivity.class);

            startActivity(intent);
            // Must follow startActivity directly to set the animation for that transition.
            overridePendingTransition(R.anim.enter, R.anim.exit);

            // The sync service is started only on paths where contacts were added, never after a
            // denial.
            Intent intent1 = new Intent(SplashNewUser.this, ContactSyncService.class);
            startService(intent1);

            // Finishing removes the splash from the back stack, so Back from MainActivity does not
            // return to the loader.
            SplashNewUser.this.finish();
        }
    }

    // Called when the user is performing an action which requires the app to read the
    // user's contacts
    public void getPermissionToReadUserContacts() {
        // 1) Use the support library version ContextCompat.checkSelfPermission(...) to avoid
        // checking the build version since Context.checkSelfPermission(...) is only available
        // in Marshmallow
        // 2) Always check for permission (even if permission has already been granted)
        // since the user can revoke permissions at any time through Settings
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            // The permission is NOT already granted.
            // Check if the user has been asked about this permission already and denied
            // it. If so, we want to give more explanation about why the permission is needed.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                // Show our own UI to explain to the user why we need to read the contacts
                // before actually requesting the permission and showing the default UI
            }

            // Fire off an async request to actually get the permission
            // This will show the standard permission request dialog UI
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                    READ_CONTACTS_PERMISSIONS_REQUEST);
        } else
            {

                // Permission has already been granted
                addContactList();

                // Both permissions are already held, so this branch finishes exactly as the
                // pre-API-23 path in storeContact does.
                bar.setVisibility(View.INVISIBLE);
                percent.setText("100%");

                Intent intent = new Intent(SplashNewUser.this, MainActivity.class);

                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);

                Intent intent1 = new Intent(SplashNewUser.this, ContactSyncService.class);
                startService(intent1);

                // Either missing permission makes the other branch request both together, so this
                // line is reached only when both are granted.
                SplashNewUser.this.finish();
            }
    }

    // Callback with the request from calling requestPermissions(...)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        // Contacts are added only when the result array holds exactly two entries and both are
        // granted. A partial grant, or the empty array Android passes when the request is
        // interrupted, falls to the denied branch.
        if (requestCode == READ_CONTACTS_PERMISSIONS_REQUEST) {
            // Request for contacts permission.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                // Permission has been granted.
                addContactList();

                // From here on the steps repeat storeContact's pre-API-23 path: hide the bar, open
                // MainActivity, start the sync service and finish.
                bar.setVisibility(View.INVISIBLE);
                percent.setText("100%");

                Intent intent = new Intent(SplashNewUser.this, MainActivity.class);

                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);

                Intent intent1 = new Intent(SplashNewUser.this, ContactSyncService.class);
                startService(intent1);

                SplashNewUser.this.finish();
            }

            else {

                // Permission request was denied.
                bar.setVisibility(View.INVISIBLE);
                // A denial still finishes the loading and opens MainActivity, but skips adding
                // contacts and the sync service.
                percent.setText("100%");

                Intent intent = new Intent(SplashNewUser.this, MainActivity.class);

                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                SplashNewUser.this.finish();
                // The toast is tied to this activity's context and reports that contacts were
                // skipped.
                Toast.makeText(SplashNewUser.this, "Read Contacts permission denied", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // Handle other results
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // --------------Adding the Contact's to PhoneBook API---------------

    private void addContactList() {

        // Checking before adding keeps a second run from creating duplicate entries; a pair whose
        // number already exists is left as it is.
        if (!chatFuntions.contactExists(this, phone_support)) {
            chatFuntions.addMobileNumberContactList(phone_support, str_support);
        }

        // Each of the five pairs gets the same check-then-add step on its own, so a match on one
        // number does not skip the others.
        if (!chatFuntions.contactExists(this, phone_advertise)) {
            chatFuntions.addMobileNumberContactList(phone_advertise, str_advertize);
        }

        if (!chatFuntions.contactExists(this, phone_info)) {
            chatFuntions.addMobileNumberContactList(phone_info, str_info);
        }

        if (!chatFuntions.contactExists(this, phone_farmer)) {
            chatFuntions.addMobileNumberContactList(phone_farmer, str_farmer);
        }

        if (!chatFuntions.contactExists(this, phone_advertise1)) {
            chatFuntions.addMobileNumberContactList(phone_advertise1, str_advertize1);
        }
    }
    // --------------Adding the Contact's to PhoneBook API end's Here-----

    @Override
    public void onResume() {

        super.onResume();
        // Reports this screen to the MainController singleton under a fixed label. It runs on
        // every resume, so it can fire more than once, for example again after the permission
        // dialog closes.
        MainController.getInstance().trackScreenView("DataLoad Exiting User");
    }

}
