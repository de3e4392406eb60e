/*
 * Background service that downloads weather data, stores it locally, then shows a notification
 * with the latest condition. onStartCommand reads the user's settings from "MyPref" and, only when
 * the "wstatus" flag is absent, sets it to "true" and starts RetrieveFeedTask. The task posts two
 * requests: "weather12", whose rows go to DBControllerMain and whose last weather string becomes
 * wTitle, and "fullweather", whose rows replace the weather2 table. After the full list is stored,
 * a third request reports the sync, and its reply triggers the notification. Each ending clears
 * "wstatus" (at once or after a delay) and stops the service, so the next start fetches again.
 */
package com.prisalin.weather;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dbconfig.DBControllerMain;
import com.prisalin.functions.ShowNotification;
import com.prisalin.nalgir.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyServiceWeather extends Service {

    /**
     * Reused per row: each JSON element gets a new map assigned here before it is passed to a
     * database controller.
     */
    private HashMap<String, String> queryValues;
    private String mobileNumber;
    /**
     * controller receives the "weather12" rows, and controller1 holds the full list in weather2.
     */
    private DBControllerMain controller = new DBControllerMain(this);
    private DBControllerWeather controller1 = new DBControllerWeather(this);
    private String title = "WEATHER FORECAST";
    private String language = "";
    /**
     * Running flag read from preferences. Null means no fetch is in progress; it is set to "true"
     * before fetching and reset to null when the run ends.
     */
    private String wstatus;
    private String trialId = "";
    private SharedPreferences pref;
    private NotificationManager mNotificationManager;
    public static final String TAG = "MyServiceWeather";
    /**
     * Weather text of the last row handled by weatherCallBack. showNotification decides from its
     * length whether to notify.
     */
    private String wTitle = "";

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every start reloads these values, and any that were never saved come back null.
        pref = getApplication().getSharedPreferences("MyPref", 0);
        wstatus = pref.getString("wstatus", null);
        language = pref.getString("language", null);
        trialId = pref.getString("trialId", null);
        mobileNumber = pref.getString("mobileNumber", null);

        try {
            // If no language was saved, language is null and the Locale constructor throws
            // NullPointerException. The catch leaves the current configuration in place.
            Locale myLocale = new Locale(language);

            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The flag is written and committed before the task starts, so a second start arriving
        // during the fetch sees "true" and does nothing.
        if (wstatus == null) {
            pref = getSharedPreferences("MyPref", 0);
            SharedPreferences.Editor editor = pref.edit();

            editor.putString("wstatus", "true");
            editor.commit();

            new RetrieveFeedTask().execute();
        }

        // START_STICKY asks the system to restart the service if it is killed. The restart goes
        // through this method again, including the flag check.
        return START_STICKY;
    }

    /**
     * Looks up the system NotificationManager through the given context, keeps it in the field and
     * cancels the notification with that id.
     */
    public void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;

        mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
        mNotificationManager.cancel(notifyId);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private AQuery aQuery = new AQuery(this);

    public class RetrieveFeedTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... args) {

            Map<String, Object> params = new HashMap<>();
            params.put("tag", "weather12");
            params.put("mobileNumber", mobileNumber);
            params.put("langcode", language);
            params.put("trialId", trialId);

            // aQuery.ajax queues the request and returns at once, so this method returns null
            // before any reply arrives. weatherCallBack handles the response.
            aQuery.ajax("https://weather-service.example/android_new/weather/get_weather_info.php", params, JSONObject.class, weatherCallBack);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Map<String, Object> params = new HashMap<>();
            params.put("tag", "fullweather");
            params.put("mobileNumber", mobileNumber);
            params.put("langcode", language);
            params.put("trialId", trialId);

            // The second request is sent once doInBackground has returned, just after the first
            // was queued, so the two replies can arrive in either order.
            aQuery.ajax("https://weather-service.example/android_new/weather/get_weather_info.php", params, JSONObject.class, weatherCallBackTag);

        }
    }

    AjaxCallback<JSONObject> weatherCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            super.callback(url, json, status);

            Log.d(TAG, "Response-->" + json);
            wTitle = "";

            if (json != null) {
                try {
                    // A JSON key missing from an element makes get throw JSONException. The catch
                    // ends the loop, and rows inserted before it stay stored.
                    JSONArray categories = json.getJSONArray("tblweather1");

                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);

                        queryValues = new HashMap<String, String>();

                        queryValues.put("mobileNumber", mobileNumber);
                        queryValues.put("title", title);
                        queryValues.put("Id", catObj.get("Id").toString());
                        queryValues.put("actualdata1", catObj.get("maxTemp").toString());
                        queryValues.put("actualdata2", catObj.get("minTemp").toString());
                        queryValues.put("status", catObj.get("weather").toString());
                        queryValues.put("humidity", catObj.get("humidity").toString());
                        queryValues.put("village", catObj.get("village").toString());
                        queryValues.put("creationDate", catObj.get("creationDate").toString());
                        queryValues.put("like", catObj.get("likeUnlike").toString());
                        queryValues.put("likecount", catObj.get("likecount").toString());
                        queryValues.put("totallikecount", catObj.get("totallikecount").toString());
                        queryValues.put("imagePath", catObj.get("imagePath").toString());

                        // Overwritten on every row, so after the loop wTitle holds the weather of
                        // the last element. An empty array leaves it as the "" set above.
                        wTitle = catObj.get("weather").toString();

                        queryValues.put("syncsts", "1");
                        controller.insert(queryValues);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    AjaxCallback<JSONObject> weatherCallBackTag = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            super.callback(url, json, status);

            Log.d(TAG, "Response-->" + json);

            if (json != null) {
                try {

                    JSONArray categories = json.getJSONArray("tblfullweather");

                    // The table is cleared only after the array was found, so a reply without
                    // "tblfullweather" keeps the previous rows. A row that fails later leaves a
                    // partial list.
                    controller1.resetTables();

                    for (int i = 0; i < categories.length(); i++) {

                        JSONObject catObj = (JSONObject) categories.get(i);

                        queryValues = new HashMap<String, String>();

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
                        queryValues.put("likeCount", catObj.get("likeCount").toString());
                        queryValues.put("totallikecount", catObj.get("totallikecount").toString());
                        queryValues.put("imagePath", catObj.get("imagePath").toString());

                        controller1.insert(queryValues);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whenever a response body arrived, even if parsing threw.
                updateSycStatus();
            } else {
                // a failed fetch ends the run and clears the flag, so the next start fetches again
                getSharedPreferences("MyPref", 0).edit().putString("wstatus", null).commit();
                stopSelf();
            }
        }
    };

    AjaxCallback<JSONObject> weatherUpdateCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            super.callback(url, json, status);

            Log.d(TAG, "Response-->" + json);
            // Called whether or not the reply is null, so the run always ends here.
            showNotification();
        }
    };

    /**
     * Tells the server the weather rows were stored, sending tag "updatestausWs" with the user's
     * number and trialId. Its reply drives showNotification through weatherUpdateCallBack.
     */
    private void updateSycStatus() {

        Map<String, Object> params = new HashMap<>();
        params.put("tag", "updatestausWs");
        params.put("mobileNumber", mobileNumber);
        params.put("trialId", trialId);

        aQuery.ajax("https://weather-service.example/android_new/weather/get_weather_info.php", params, JSONObject.class, weatherUpdateCallBack);
    }

    private void showNotification() {

        // A notification appears only if wTitle has at least five characters; the flag is then
        // cleared a few seconds later, and at once otherwise.
        if (!wTitle.equals("")) {
            if (wTitle.length() >= 5) {
                // Example: a wTitle of "Rain" (4 characters) shows nothing and clears the flag at
                // once, while "Sunny" (5) shows it and clears the flag 7000 ms later.
                ShowNotification shownotification = new ShowNotification(this);
                shownotification.displayNotification(getString(R.string.weather), wTitle);

                // clear the running flag a few seconds after notifying
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        pref = getSharedPreferences("MyPref", 0);
                        SharedPreferences.Editor editor = pref.edit();

                        editor.putString("wstatus", null);
                        editor.commit();

                    }
                }, 7000);
            }
        }
        if (wTitle.length() < 5) {
            getSharedPreferences("MyPref", 0).edit().putString("wstatus", null).commit();
        }

        // Stops the service in every case, whether a notification was shown or not.
        stopSelf();
    }

}
