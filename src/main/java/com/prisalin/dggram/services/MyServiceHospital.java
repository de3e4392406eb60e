/*
 * Runs as a started service that fetches hospital notifications for the stored trial id, saves
 * each one into the shared main table and the hospital table, confirms the fetch with a status
 * request and finally shows a single notification. getHospitalNotify passes its reply to
 * hospitalCallBack, which calls updateHospitalStatus; that reply reaches hospitalUpdateCallBack
 * and then setNotify. The dgGram_hospitl preference is the lock shared by these steps, and each
 * path that ends the run removes it and calls stopSelf.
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
import com.prisalin.dggram.hospital.DBControllerHospital;
import com.prisalin.functions.ShowNotification;
import com.prisalin.nalgir.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyServiceHospital extends Service {

	// constant
	public static final String TAG = "MyServiceVillageNotify";

	private NotificationManager mNotificationManager;
	private DBControllerMain controller = new DBControllerMain(this);
	/**
	 * Hospital-only table; each row is also copied to the main table through controller.
	 */
	private DBControllerHospital dbControllerHospital = new DBControllerHospital(this);
	HashMap<String, String> queryValues;
	String title = "DgGram_Hospital";
	/**
	 * Ends as the last fetched row's referenceTitle; the starting " " is one character, below the
	 * length setNotify needs, so no rows means no notification.
	 */
	String message = " ";
	private AQuery aQuery = new AQuery(this);
	SharedPreferences pref;
	String dgGram_hospitl = "";
	String trialId = "";
	/**
	 * Binding is refused with an exception; the service runs only when started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The dgGram_hospitl preference acts as an in-progress lock: set before the request and
		// removed in setNotify after the status update replies, or when a request fails.
		pref = getApplication().getSharedPreferences("MyPref", MODE_PRIVATE);
		dgGram_hospitl = pref.getString("dgGram_hospitl",null);

		trialId = pref.getString("trialId",null);

		// While the lock is held further starts only return START_STICKY.
		if (dgGram_hospitl == null) {
			pref = getSharedPreferences("MyPref", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("dgGram_hospitl", "true");
			editor.commit();
			getHospitalNotify();
		}
		// START_STICKY lets the system recreate the service after its process is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * Cancels the notification with the given id using the context's NotificationManager.
	 */
	public void cancelNotification(Context ctx, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
		mNotificationManager.cancel(notifyId);
	}

	AjaxCallback<JSONObject> hospitalCallBack = new AjaxCallback<JSONObject>() {

		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);
			if (object != null) {
				try {
					// Each row gets the fixed title and syncsts "1" before the double insert; a
					// missing key ends the loop, earlier rows stay in both tables, and
					// updateHospitalStatus still runs.
					JSONArray categories = object.getJSONArray("getHospitalNotifyInfo");
					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);
						queryValues = new HashMap<>();
						queryValues.put("Id", catObj.get("Id").toString());
						queryValues.put("title", title);
						queryValues.put("messageId", catObj.get("messageId").toString());
						queryValues.put("referenceTitle", catObj.getString("referenceTitle").toString());
						queryValues.put("status", catObj.get("message").toString());
						queryValues.put("unit", catObj.get("imageUrl").toString());
						queryValues.put("creationDate", catObj.get("cur_date").toString());
						queryValues.put("syncsts", "1");
						message = catObj.getString("referenceTitle").toString();

						controller.insert(queryValues);
						dbControllerHospital.insert(queryValues);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any reply, even one without rows, moves on to the status request.
				updateHospitalStatus();
			} else {
				// a failed request ends the run too, so the next start fetches again
				getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("dgGram_hospitl", null).commit();
				stopSelf();
			}
		}
	};

	/**
	 * Sends the trial id as read from preferences, possibly null; hospitalCallBack handles the
	 * reply.
	 */
	private void getHospitalNotify() {
		Map<String, Object> params = new HashMap<>();
		params.put("tag", "getHospitalNotifyInfo");
		params.put("trialId", trialId);
		aQuery.ajax("https://dggram-server.example/android/DgGram/notify/get_notificationinfo.php", params, JSONObject.class,
				hospitalCallBack);
	}

	AjaxCallback<JSONObject> hospitalUpdateCallBack = new AjaxCallback<JSONObject>() {

		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);
			if (object != null) {
				setNotify();
			} else {
				// a failed request ends the run too, so the next start fetches again
				getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("dgGram_hospitl", null).commit();
				stopSelf();
			}
		}
	};

	/**
	 * Runs only after hospitalCallBack got a reply, so the server learns of the fetch after the
	 * local inserts.
	 */
	private void updateHospitalStatus() {
		Map<String, Object> params = new HashMap<>();
		params.put("tag", "updateHospitalStatus");
		params.put("trialId", trialId);
		aQuery.ajax("https://dggram-server.example/android/DgGram/notify/update_notify_status.php", params, JSONObject.class,
				hospitalUpdateCallBack);
	}

	private void setNotify() {
		// The title must exceed five characters: a six-character title is shown, a five-character
		// one is not. Only the last row's title reaches the notification.
		if (!message.equals("") && message.length() > 5) {
			ShowNotification showNotify = new ShowNotification(this);
			showNotify.displayNotification(getString(R.string.str_arogya), message);
		}
		// Removing the lock is what lets a later start run the chain again.
		pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("dgGram_hospitl", null);
		editor.commit();
		stopSelf();
	}
}
