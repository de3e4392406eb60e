/*
 * Fetches pending village notices from the notify server for the stored trialId, saves each notice
 * into two local databases, tells the server to update their status, then shows one notification
 * and stops. onStartCommand starts a run only when the "dgGram_school" preference is absent, and
 * sets it first so that later starts do nothing while a run is in progress. Each step is triggered
 * by the reply to the one before: getSchoolNotify, schoolCallBack, updateSchoolStatus,
 * schoolUpdateCallBack, setNotify. The flag is removed when a run ends, in setNotify or on a null
 * reply. The message field carries the last received referenceTitle from the fetch to the
 * notification.
 */
package com.prisalin.dggram.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dbconfig.DBControllerMain;
import com.prisalin.dggram.school.DBControllerSchoolNotify;
import com.prisalin.functions.ShowNotification;
import com.prisalin.nalgir.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyServiceSchoolNotify extends Service {

    public static final String TAG = "MyServiceVillageNotify";
    private NotificationManager mNotificationManager;
    SharedPreferences pref;

    /**
     * Rebuilt for each received row and passed to both database inserts.
     */
    HashMap<String, String> queryValues;
    private DBControllerMain controller = new DBControllerMain(this);
    private DBControllerSchoolNotify dbControllerSchoolNotify = new DBControllerSchoolNotify(this);

    /**
     * Stored as the title of every saved row, instead of any title sent by the server.
     */
    String title = "DgGram_School";
    /**
     * Starts as a single space, so if no row arrives setNotify sees length 1 and shows nothing.
     */
    String message = " ";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused by throwing, so the service is driven only through start commands.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // trialId is sent with both server requests; if the key is absent it is null here.
        pref = getApplication().getSharedPreferences("MyPref", MODE_PRIVATE);
        dgGram_school = pref.getString("dgGram_school", null);
        trialId=pref.getString("trialId",null);

        // The flag marks a fetch in progress; it is cleared again in setNotify(), or when a request fails
        if (dgGram_school == null) {
            pref = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("dgGram_school", "true");
            edit.commit();
            getSchoolNotify();
        }

        return START_STICKY;
    }
    @Override
    public void onDestroy() {
    }
    /**
     * Gets the system NotificationManager through the given context, keeps it in the field, and
     * cancels the notification with that id.
     */
    public void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
        mNotificationManager.cancel(notifyId);
    }

    /**
     * Built during field initialisation with the service as its context, and used for both server
     * requests.
     */
    private AQuery aQuery = new AQuery(this);

    /**
     * Both values are overwritten from preferences in onStartCommand before any request is made.
     */
    String dgGram_school = "";
    String trialId = "";

    /**
     * Sends the "getSchoolNotifyInfo" tag together with trialId, and the reply arrives later in
     * schoolCallBack.
     */
    private void getSchoolNotify() {

        Map<String, Object> params = new HashMap<>();
        params.put("tag", "getSchoolNotifyInfo");
        params.put("trialId", trialId);

        aQuery.ajax("https://notify-server.example/android/DgGram/notify/get_notificationinfo.php", params,
                JSONObject.class, schoolCallBack);
    }

    AjaxCallback<JSONObject> schoolCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            super.callback(url, json, status);
            if (json != null) {

                try {
                    // If the reply has no such array, an exception skips the loop, but the status
                    // update below still runs.
                    JSONArray cat = json.getJSONArray("getSchoolNotifyInfo");

                    for (int i = 0; i < cat.length(); i++) {
                        JSONObject c1 = (JSONObject) cat.get(i);

                        // Server fields are stored under other column names: message becomes
                        // status, imageUrl becomes unit and cur_date becomes creationDate, and
                        // every row gets syncsts "1".
                        queryValues = new HashMap<String, String>();
                        queryValues.put("Id", c1.get("Id").toString());
                        queryValues.put("title", title);
                        queryValues.put("messageId", c1.get("messageId").toString());
                        queryValues.put("referenceTitle", c1.getString("referenceTitle").toString());
                        queryValues.put("status", c1.get("message").toString());
                        queryValues.put("unit", c1.get("imageUrl").toString());
                        queryValues.put("creationDate", c1.get("cur_date").toString());
                        queryValues.put("syncsts", "1");

                        // Overwritten for each row, so after the loop it holds the last row's
                        // referenceTitle. For example, rows "Exam" then "Holiday week" leave
                        // "Holiday week".
                        message = c1.getString("referenceTitle").toString();


                        // Each row goes into the main database and into the school notice
                        // database. An exception on any row stops the remaining rows, and rows
                        // already inserted stay.
                        controller.insert(queryValues);
                        dbControllerSchoolNotify.insert(queryValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs whether parsing succeeded or not, so the status update is sent even after a
                // partial save.
                updateSchoolStatus();

            } else {
                // a failed request ends the run too, so the next start fetches again
                getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("dgGram_school", null).commit();
                stopSelf();
            }
        }
    };

    /**
     * Second request of a run. Its reply, in schoolUpdateCallBack, decides whether setNotify is
     * reached.
     */
    private void updateSchoolStatus() {

        Map<String, Object> params = new HashMap<>();
        params.put("tag", "updateSchoolStatus");
        params.put("trialId", trialId);

        aQuery.ajax("https://notify-server.example/android/DgGram/notify/update_notify_status.php", params,
                JSONObject.class, schoolUpdateCallBack);
    }

    AjaxCallback<JSONObject> schoolUpdateCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            super.callback(url, json, status);
            if (json != null) {

                setNotify();
            } else {
                // a failed request ends the run too, so the next start fetches again
                getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("dgGram_school", null).commit();
                stopSelf();
            }
        }
    };


    /**
     * Final step of a successful run: it shows the notification, then releases the run flag.
     */
    private void setNotify() {

        // Notifies only when the message is longer than five characters. "Exam" (4) is skipped,
        // "Holiday week" (12) is shown, and the initial single space never passes.
        if (!message.equals("") && message.length() > 5) {


            ShowNotification showNotification = new ShowNotification(this);
            showNotification.displayNotification(getString(R.string.str_school), message);
        }
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // Writing null removes the key, so the next onStartCommand reads null and starts a fresh
        // fetch.
        edit.putString("dgGram_school", null);
        edit.commit();
        stopSelf();
    }
}
