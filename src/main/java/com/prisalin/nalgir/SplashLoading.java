/*
 * Splash screen that fills local databases from a fixed chain of server requests before opening
 * MainActivity. Each request names a callback, and that callback parses the JSON, writes rows
 * through the database controllers, advances the percentage text and then starts the next request.
 * A null response or a parse error skips the storing but still moves the chain on, so the user
 * always reaches the last step. That step makes sure five helpline contacts exist, asking for
 * contacts permission at runtime where needed. It then opens MainActivity, starts
 * ContactSyncService if contacts were allowed, and finishes this screen.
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
import com.prisalin.dbconfig.DBCTotalDownload;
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

public class SplashLoading extends Activity {
    /**
     * One AQuery instance sends every request, and each call is given the callback field that
     * carries the chain forward.
     */
    private AQuery mAquery;
    /**
     * Replaced by a new map for each JSON row, so every insert call gets its own map. The field
     * only keeps the latest row.
     */
    private HashMap<String, String> queryValues;
    private HashMap<String, String> queryValuest;
    /**
     * Opened on "MyPref" in onCreate, and opened again in the callbacks before verNumber is
     * written.
     */
    private SharedPreferences pref;
    private Activity activity;
    private DBControllerMain controller;
    private DBControllerWeather controllerWeather;
    private DBControllerAdvisory controllerCropAdvisory;
    private DBControllerGeneralnews controllerNews;
    private DBcontrollerMyNotification controller1;
    /**
     * mobileNumber and trialId are overwritten in onCreate from preferences and become null when
     * those keys are absent. langcode never changes and is sent with each content request.
     */
    private String mobileNumber = "", langcode = "mr", deviceId = "", trialId = "";
    /**
     * Set only by downloadCountCallBack and written to preferences under verNumber by both that
     * callback and generalNewsCallBack.
     */
    private String verNum = "";
    ChatFuntions chatFuntions;
    /**
     * Each label and number pair is written to the device contacts by addContactList when
     * contactExists reports the number as missing.
     */
    private String str_support = "Helpline Support";
    private String phone_support = "5550100001";
    private String str_advertize = "Helpline Advertise";
    private String phone_advertise = "5550100002";
    private String str_info = "Info Helpline";
    private String phone_info = "5550100003 ";
    private String str_farmer = "Farmers Care";
    private String phone_farmer = "5550100004";
    private String str_advertize1 = "Helpline Advertising1";
    private String phone_advertise1 = "5550100005";
    private TextView percent;
    private ProgressBar bar;
    /**
     * Request code passed to requestPermissions, and matched again in onRequestPermissionsResult
     * to recognise this request.
     */
    private static final int READ_CONTACTS_PERMISSIONS_REQUEST=1;
    private static final String TAG = "SplashLoading";
    private String vender2, vender1;
    /**
     * Values for the tag parameter. The home and full weather requests share one URL and differ
     * only by this tag.
     */
    private static final String tag_weatherHome = "weatherHome";
    private static final String tag_fullweather = "fullweather";
    private static final String tag_fullgeneralnews = "fullgeneralnews";
    private static final String tag_HomeMarketReport = "HomeMarketReport";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any theme it applies is already set when the layout is
        // inflated.
        new TheamFun(this).setAppTheme();
        setContentView(R.layout.loading_splash);
        // Kept so the anonymous callbacks below can reach the activity for preferences and for
        // DBCTotalDownload.
        activity=this;
        percent = (TextView) findViewById(R.id.text_percent);
        controller = new DBControllerMain(this);
        bar = (ProgressBar) findViewById(R.id.progressBar1);
        mAquery = new AQuery(this);
        chatFuntions = new ChatFuntions(this);
        controllerWeather = new DBControllerWeather(this);
        controllerCropAdvisory = new DBControllerAdvisory(this);
        controllerNews = new DBControllerGeneralnews(this);
        controller1 = new DBcontrollerMyNotification(this);
        //fetch Shared Data
        pref = activity.getSharedPreferences("MyPref", activity.MODE_PRIVATE);
        // Both values default to null when nothing was saved under these keys, and they are sent
        // as-is in the request parameters.
        trialId = pref.getString("trialId", null);
        mobileNumber = pref.getString("mobileNumber",null);
        // Starts the chain: home weather, market report, general news, full weather, then
        // storeContact.
        getHomeWeather();


    }

    /**
     * Shows the spinner and asks the weather endpoint for the home summary. This is the only
     * request in the chain that also sends app_num.
     */
    private void getHomeWeather() {
        bar.setVisibility(View.VISIBLE);
        Map<String,Object> parms = new HashMap<>();
        parms.put("tag",tag_weatherHome);
        parms.put("mobileNumber",mobileNumber);
        parms.put("langcode",langcode);
        parms.put("trialId",trialId);
        parms.put("app_num","1011");
        // ajax returns at once. weatherHomeCallBack runs later with the parsed object, or with
        // null when no JSON object came back.
        mAquery.ajax("https://server.example/android_new/weather/get_weather_info.php",parms,JSONObject.class,weatherHomeCallBack);

    }
    /**
     * Saves each tblweather entry as a WEATHER FORECAST row in the main table, then requests the
     * market report whether or not parsing succeeded.
     */
    AjaxCallback<JSONObject> weatherHomeCallBack = new AjaxCallback<JSONObject>(){
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            Log.d(TAG,"Response --->"+object);
            super.callback(url, object, status);
            if(object!=null){
                try {
                    // A missing array key throws before any row is saved. A missing field inside a
                    // row throws as well and ends the loop, but rows inserted before it stay.
                    JSONArray categories = object.getJSONArray("tblweather");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);
                        queryValues = new HashMap<>();
                        queryValues.put("Id", catObj.get("Id").toString());
                        queryValues.put("mobileNumber", mobileNumber);
                        queryValues.put("title", "WEATHER FORECAST");
                        // The main table reuses generic columns across content types: here
                        // actualdata1 holds maxTemp and actualdata2 holds minTemp.
                        queryValues.put("actualdata1", catObj.get("maxTemp").toString());
                        queryValues.put("actualdata2", catObj.get("minTemp").toString());
                        queryValues.put("status", catObj.get("weather").toString());
                        queryValues.put("humidity", catObj.get("humidity").toString());
                        queryValues.put("village", catObj.get("village").toString());
                        queryValues.put("creationDate", catObj.get("creationDate").toString());
                        queryValues.put("syncsts", "1");
                        queryValues.put("like",catObj.get("likeUnlike").toString());
                        queryValues.put("likecount",catObj.get("likecount").toString());
                        queryValues.put("totallikecount", catObj.get("totallikecount").toString());
                        queryValues.put("imagePath", catObj.get("imagePath").toString());
                        // Unlike the advisory, news and full weather callbacks, this one clears no
                        // table before inserting.
                        controller.insert(queryValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            bar.setVisibility(View.INVISIBLE);
            // The progress text is fixed per step: 7% here, then 50%, 92% and 96%, and 100% just
            // before leaving.
            percent.setText("7%");
            getMarketReportData();

        }
    };


    /**
     * Requests crop advisory rows with the HomeMarketReport tag. The reply is handled by
     * fullCropCallBack.
     */
    private void getMarketReportData() {
        bar.setVisibility(View.VISIBLE);
        Map<String,Object> parms = new HashMap<>();
        parms.put("tag",tag_HomeMarketReport);
        parms.put("mobileNumber",mobileNumber);
        parms.put("langcode",langcode);
        parms.put("trialId",trialId);
        mAquery.ajax("https://server.example/android_new/market_report/get_marketReport.php",parms,JSONObject.class,fullCropCallBack);

    }
    /**
     * Writes each advisory row to both the main table and the advisory table, then moves on to
     * general news.
     */
    AjaxCallback<JSONObject> fullCropCallBack = new AjaxCallback<JSONObject>(){
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            Log.d(TAG,"Response --->"+object);
            super.callback(url, object, status);
            if(object!=null){
                try {
                    JSONArray categories = object.getJSONArray("tblandroidcropadvisory");
                    // Cleared only after the array key has been found, so a reply without
                    // tblandroidcropadvisory keeps the old advisory rows. A failure partway
                    // through the loop leaves the table partly filled.
                    controllerCropAdvisory.resetTables();
                    for(int i=0;i<categories.length();i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);
                        queryValues = new HashMap<>();
                        queryValues.put("Id", catObj.get("Id").toString());
                        queryValues.put("mobileNumber", mobileNumber);
                        queryValues.put("title", "CROP ADVISORY");
                        queryValues.put("status", catObj.get("englishText").toString());
                        queryValues.put("creationDate", catObj.get("creationDate").toString());
                        queryValues.put("like",catObj.get("likeUnlike").toString());
                        // The server's count fields cADTcnt and cADFTcnt are stored under the
                        // advisory-specific keys tlikecountc and tflikecountc.
                        queryValues.put("tlikecountc", catObj.get("cADTcnt").toString());
                        queryValues.put("tflikecountc", catObj.get("cADFTcnt").toString());
                        queryValues.put("msgId", catObj.get("msgId").toString());
                        queryValues.put("image",catObj.get("image").toString());
                        queryValues.put("mrtitle", catObj.get("mrtitle").toString());
                        queryValues.put("syncsts", "1");
                        controller.insert(queryValues);
                        // The same map goes to both controllers, so both receive identical keys
                        // for the row.
                        controllerCropAdvisory.insert(queryValues);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            bar.setVisibility(View.INVISIBLE);
            percent.setText("50%");
            getGeneralNewsData();

        }
    };

    /**
     * Requests the general news list. The reply is handled by generalNewsCallBack.
     */
    private void getGeneralNewsData() {
        bar.setVisibility(View.VISIBLE);
        Map<String,Object> parms = new HashMap<>();
        parms.put("tag",tag_fullgeneralnews);
        parms.put("mobileNumber",mobileNumber);
        parms.put("langcode",langcode);
        parms.put("trialId",trialId);
        mAquery.ajax("https://server.example/android_new/generalnews/get_generalnewsinfo.php",parms,JSONObject.class,generalNewsCallBack);

    }
    /**
     * Saves news rows to the main and news tables, stores verNum under verNumber, then requests
     * the full weather data.
     */
    AjaxCallback<JSONObject> generalNewsCallBack = new AjaxCallback<JSONObject>(){
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            // Runs before the null check, so a failed request leaves the news table cleared with
            // nothing new inserted.
            controllerNews.resetTables();
            if(object!=null){
                try {
                    JSONArray categories = object.getJSONArray("tblfullgeneralnews");
                    for (int i = 0; i < categories.length(); i++) {

                        JSONObject catObj = (JSONObject) categories.get(i);
                        queryValues = new HashMap<>();
                        // News rows use the lowercase "id" key and take their date from cur_date.
                        // imageUrl is stored in the "unit" column.
                        queryValues.put("Id", catObj.get("id").toString());
                        queryValues.put("mobileNumber", mobileNumber);
                        queryValues.put("title", "GENERAL NEWS");
                        queryValues.put("status", catObj.get("message").toString());
                        queryValues.put("creationDate", catObj.get("cur_date").toString());
                        queryValues.put("unit", catObj.get("imageUrl").toString());
                        queryValues.put("like", catObj.get("likeUnlike").toString());
                        queryValues.put("tlikecountg", catObj.get("GNewstlcount").toString());
                        queryValues.put("tflikecountg", catObj.get("GNewsftlcount").toString());
                        queryValues.put("messageId", catObj.get("messageId").toString());
                        queryValues.put("referenceTitle", catObj.getString("referenceTitle").toString());
                        queryValues.put("syncsts", "1");
                        // News rows have no measured values, so both generic data columns get the
                        // fixed text "UA".
                        queryValues.put("actualdata1", "UA");
                        queryValues.put("actualdata2", "UA");
                        controller.insert(queryValues);
                        controllerNews.insert(queryValues);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            bar.setVisibility(View.INVISIBLE);
            percent.setText("82%");
            bar.setVisibility(View.INVISIBLE);

            // Writes the current verNum under verNumber. Before downloadCountCallBack has run,
            // that is still the field's starting value.
            percent.setText("92%");
            pref = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("verNumber", verNum);
            editor.commit();
            getFullWeatherData();
        }
    };

    /**
     * Sends only mobileNumber. friendsNumberCall refills the notification table and continues with
     * totaldownloadCount.
     */
    private void getFriendsNumber(){
        bar.setVisibility(View.VISIBLE);
        Map<String,Object> parms = new HashMap<>();
        parms.put("mobileNumber",mobileNumber);
        mAquery.ajax("https://server.example/android_new/login_api/get_friendsSplash.php",parms,JSONObject.class,friendsNumberCall);
    }
AjaxCallback<JSONObject> friendsNumberCall = new AjaxCallback<JSONObject>(){
    @Override
    public void callback(String url, JSONObject object, AjaxStatus status) {
        super.callback(url, object, status);
        Log.e("SplashLoading", "Response " + object + "Status code :" + status.getCode());
        if (object != null) {
            try {
                // Clears the notification table only when a response arrived, and before the array
                // key is read. A reply without tblandroidfriendsnotify therefore leaves the table
                // empty.
                controller1.resetTables();
                JSONArray categories = object.getJSONArray("tblandroidfriendsnotify");
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject catObj = (JSONObject) categories.get(i);
                    queryValues = new HashMap<>();
                    queryValues.put("num_id", catObj.get("num_id").toString());
                    queryValues.put("friendsNumber", catObj.get("friendsNumber").toString());
                    queryValues.put("friendsName", catObj.get("friendsName").toString());
                    queryValues.put("fileUrl", catObj.get("fileUrl").toString());
                    // The server's creationDate is stored under curDate for this table.
                    queryValues.put("curDate", catObj.get("creationDate").toString());
                    controller1.insert(queryValues);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bar.setVisibility(View.INVISIBLE);
        percent.setText("88%");
        totaldownloadCount();
    }
};







    /**
     * Sends only trialId. The reply is handled by downloadCountCallBack.
     */
    private void totaldownloadCount() {
        bar.setVisibility(View.VISIBLE);
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("trialId", trialId);

        mAquery.ajax("https://server.example/android_new/login_api/getdownloadcount.php", mParams, JSONObject.class, downloadCountCallBack);

    }
    /**
     * Reads download count and version pairs, saves them through DBCTotalDownload, stores verNum
     * in preferences and then requests the full weather data.
     */
    AjaxCallback<JSONObject> downloadCountCallBack = new AjaxCallback<JSONObject>(){
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            Log.e("SplashNewUser", "Response " + object + "Status code :" + status.getCode());
            if (object != null) {
                try {
                    JSONArray categories = object.getJSONArray("totaldownloadcount");
                    for (int i = 0; i < categories.length(); i++) {
                        DBCTotalDownload dbcount = new DBCTotalDownload(activity);
                        ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
                        JSONObject catObj = (JSONObject) categories.get(i);
                        HashMap<String, String> queryValuest = new HashMap<>();
                        queryValuest.put("downloads", catObj.get("downloads").toString());
                        queryValuest.put("version", catObj.get("version").toString());
                        // Overwritten on each iteration, so the last entry wins. For example, with
                        // versions "a" then "b", verNum ends as "b".
                        verNum = catObj.get("version").toString();
                        usersList.add(queryValuest);
                        // resetTable runs before each insert inside the loop. The final iteration
                        // therefore resets the table and then inserts the last entry.
                        dbcount.resetTable();
                        dbcount.insert(queryValuest);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bar.setVisibility(View.INVISIBLE);
            percent.setText("92%");
            pref = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("verNumber", verNum);
            editor.commit();
            getFullWeatherData();
        }
    };


    /**
     * Uses the same weather URL as getHomeWeather but sends the fullweather tag and no app_num.
     */
    private void getFullWeatherData() {
        bar.setVisibility(View.VISIBLE);
        Map<String,Object> parms = new HashMap<>();
        parms.put("tag",tag_fullweather);
        parms.put("mobileNumber",mobileNumber);
        parms.put("langcode",langcode);
        parms.put("trialId",trialId);
        mAquery.ajax("https://server.example/android_new/weather/get_weather_info.php",parms,JSONObject.class,fullWeatherCallBack);
    }
    /**
     * Refills only the weather table, not the main table, and then hands over to storeContact.
     */
    AjaxCallback<JSONObject> fullWeatherCallBack = new AjaxCallback<JSONObject>(){
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            Log.d(TAG,"Response --->"+object);
            super.callback(url, object, status);
            // Cleared before the null check, so a failed request leaves the weather table empty.
            controllerWeather.resetTables();
            if(object!=null){
                try {
                    JSONArray categories = object.getJSONArray("tblfullweather");
                    for(int i=0;i<categories.length();i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);
                        queryValues = new HashMap<>();
                        queryValues.put("Id", catObj.get("Id").toString());
                        queryValues.put("mobileNumber", mobileNumber);
                        queryValues.put("maxTemp", catObj.get("maxTemp").toString());
                        queryValues.put("minTemp", catObj.get("minTemp").toString());
                        queryValues.put("humidity", catObj.get("humidity").toString());
                        queryValues.put("village", catObj.get("village").toString());
                        queryValues.put("status", catObj.get("weather").toString());
                        queryValues.put("creationDate", catObj.get("creationDate").toString());
                        queryValues.put("like", catObj.get("likeUnlike").toString());
                        queryValues.put("syncsts", "1");
                        // This table takes likeCount with a capital C, while the home weather row
                        // uses likecount.
                        queryValues.put("likeCount", catObj.get("likeCount").toString());
                        queryValues.put("totallikecount", catObj.get("totallikecount").toString());
                        queryValues.put("imagePath", catObj.get("imagePath").toString());

                        controllerWeather.insert(queryValues);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            // The spinner stays visible here. It is hidden on each path in storeContact and in the
            // permission result.
            percent.setText("96%");
            storeContact();

        }
    };

    /*Before proceeding to Dashboard embed the data into contacts */
    public void storeContact() {
        // From Android 6.0 contacts permissions are granted at runtime, so they must be checked.
        // Older versions grant them at install, and the code goes straight ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissionToReadUserContacts();
        }else{
                // Contacts are added before MainActivity starts. ContactSyncService is started and
                // this screen is finished last, so back navigation does not return here.
                addContactList();
                bar.setVisibility(View.INVISIBLE);
                percent.setText("100%");
                startActivity(new Intent(SplashLoading.this, MainActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
            Intent contactService = new Intent(this, ContactSyncService.class);
            startService(contactService);
            finish();
        }
    }

    /**
     * Skips the request and proceeds when both permissions are already granted. Otherwise it asks
     * for both and waits for onRequestPermissionsResult.
     */
    public void getPermissionToReadUserContacts() {
        // A missing READ or WRITE permission alone is enough to trigger a request for both.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_CONTACTS)) {
            }
            // Asks for both permissions in one dialog. The answer arrives asynchronously, with the
            // spinner still showing meanwhile.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},READ_CONTACTS_PERMISSIONS_REQUEST);
        }else{
            addContactList();
            bar.setVisibility(View.INVISIBLE);
            percent.setText("100%");
            startActivity(new Intent(SplashLoading.this, MainActivity.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
            Intent contactService = new Intent(this, ContactSyncService.class);
            startService(contactService);
            finish();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case READ_CONTACTS_PERMISSIONS_REQUEST:
                // Both permissions must be granted. An interrupted request gives an empty array,
                // which fails the length check and takes the denied path.
                if ( grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    addContactList();
                    bar.setVisibility(View.INVISIBLE);
                    percent.setText("100%");
                    startActivity(new Intent(SplashLoading.this, MainActivity.class));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    Intent contactService = new Intent(this, ContactSyncService.class);
                    startService(contactService);
                    finish();
                } else {
                    // Without permission, MainActivity still opens, but no contacts are added and
                    // ContactSyncService is not started.
                    bar.setVisibility(View.INVISIBLE);
                    percent.setText("100%");
                    startActivity(new Intent(SplashLoading.this, MainActivity.class));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();
                    Toast.makeText(SplashLoading.this, "Read Contacts permission denied", Toast.LENGTH_SHORT).show();
                }
                // Returns so a handled request code never reaches the superclass call.
                return;
            default:
                // Any other request code is passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Runs only once contacts access is available. Each pair is added only when contactExists
     * reports its number missing, so repeated runs add only absent entries.
     */
    private void addContactList() {
        if(!chatFuntions.contactExists(this,phone_support)){
            chatFuntions.addMobileNumberContactList(phone_support,str_support);
        }
        if(!chatFuntions.contactExists(this,phone_advertise)){
            chatFuntions.addMobileNumberContactList(phone_advertise,str_advertize);
        }
        if(!chatFuntions.contactExists(this,phone_info)){
            chatFuntions.addMobileNumberContactList(phone_info,str_info);
        }
        if(!chatFuntions.contactExists(this,phone_farmer)){
            chatFuntions.addMobileNumberContactList(phone_farmer,str_farmer);
        }
        if(!chatFuntions.contactExists(this,phone_advertise1)){
            chatFuntions.addMobileNumberContactList(phone_advertise1,str_advertize1);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Sends this screen name to the tracker each time the activity resumes.
        MainController.getInstance().trackScreenView("DataLoad Exiting User");
    }

}
