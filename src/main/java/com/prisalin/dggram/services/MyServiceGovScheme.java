/*
 * Runs as a started service that fetches government scheme notifications for the stored trial id,
 * stores each one in two local tables, reports the fetch back to the server and then shows one
 * notification. The work is a chain of two requests: getGovNotify leads to govShemeCallBack, which
 * calls updateGovSchemeStatus, whose callback calls setNotify. Every branch that ends the chain
 * clears the dgGram_gov lock preference and stops the service.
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
import com.prisalin.dggram.scheme.DBControllerGovSheme;
import com.prisalin.functions.ShowNotification;
import com.prisalin.nalgir.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyServiceGovScheme extends Service {

	// constant
	public static final String TAG = "MyServiceVillageNotify";

	private NotificationManager mNotificationManager;
	private DBControllerMain controller = new DBControllerMain(this);
	/**
	 * Scheme-only table; each fetched row is also written to the shared table held by controller.
	 */
	private DBControllerGovSheme dbControllerGovSheme = new DBControllerGovSheme(this);
	HashMap<String, String> queryValues;
	String title = "DgGram_GovScheme";
	/**
	 * Holds the last row's referenceTitle; its starting single space is too short for setNotify,
	 * so a reply with no rows shows no notification.
	 */
	String message = " ";
	private AQuery aQuery = new AQuery(this);
	SharedPreferences pref;
	String dgGram_gov = "";
	String trialId = "";

	/**
	 * Binding throws, so the service can only be used through startService.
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

		// The dgGram_gov preference acts as an in-progress lock: it is set to "true" before the
		// request and removed in setNotify, or when a request fails.
		pref = getApplication().getSharedPreferences("MyPref", MODE_PRIVATE);
		dgGram_gov = pref.getString("dgGram_gov",null);

		trialId = pref.getString("trialId",null);

		// A start while the lock is held does nothing.
		if (dgGram_gov == null) {
			pref = getSharedPreferences("MyPref", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("dgGram_gov", "true");
			editor.commit();
			getGovNotify();
		}
		// START_STICKY asks the system to restart the service if its process is killed while it is
		// started.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * Cancels a shown notification by id through the NotificationManager of the given context.
	 */
	public void cancelNotification(Context ctx, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
		mNotificationManager.cancel(notifyId);
	}

	AjaxCallback<JSONObject> govShemeCallBack = new AjaxCallback<JSONObject>() {

		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);
			if (object != null) {
				try {
					// Each row gets the fixed title and syncsts "1" and is inserted into both
					// tables; a parse error ends the loop, but the status update still runs for
					// the rows already stored.
					JSONArray categories = object.getJSONArray("getGovSchemeNotify");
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
						dbControllerGovSheme.insert(queryValues);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent whenever a reply arrived, even an empty one, so the notification step
				// always follows a successful fetch.
				updateGovSchemeStatus();
			} else {
				// a failed request ends the run too, so the next start fetches again
				getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("dgGram_gov", null).commit();
				stopSelf();
			}
		}
	};

	/**
	 * trialId is sent as read from preferences and may be null; the reply is handled
	 * asynchronously by govShemeCallBack.
	 */
	private void getGovNotify() {
		Map<String, Object> params = new HashMap<>();
		params.put("tag", "getGovSchemeNotify");
		params.put("trialId", trialId);
		aQuery.ajax("https://dggram-server.example/android/DgGram/notify/get_notificationinfo.php", params, JSONObject.class,
				govShemeCallBack);
	}

	AjaxCallback<JSONObject> govSchemeUpdateCallBack = new AjaxCallback<JSONObject>() {

		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);
			if (object != null) {
				setNotify();
			} else {
				// a failed request ends the run too, so the next start fetches again
				getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("dgGram_gov", null).commit();
				stopSelf();
			}
		}
	};

	/**
	 * Called only after the fetch reply was stored, so the server is told of the fetch after the
	 * local inserts.
	 */
	private void updateGovSchemeStatus() {
		Map<String, Object> params = new HashMap<>();
		params.put("tag", "updateGovShemeStatus");
		params.put("trialId", trialId);
		aQuery.ajax("https://dggram-server.example/android/DgGram/notify/update_notify_status.php", params, JSONObject.class,
				govSchemeUpdateCallBack);
	}

	private void setNotify() {
		// Only titles longer than five characters are shown: "Loan" (4) is skipped and "Crop
		// insurance" is shown. Only the last row's title is used, however many rows arrived.
		if (!message.equals("") && message.length() > 5) {
			ShowNotification showNotify = new ShowNotification(this);
			showNotify.displayNotification(getString(R.string.str_yojana), message);
		}
		// Removing the lock before stopSelf lets the next start fetch again.
		pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("dgGram_gov", null);
		editor.commit();
		stopSelf();
	}
}
