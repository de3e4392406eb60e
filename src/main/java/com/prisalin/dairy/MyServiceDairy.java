/*
 * Fetches dairy notifications for the stored mobile number from a web service, saves each returned
 * row locally and then shows one notification with the last message received. Each start reads its
 * settings from the "MyPref" preferences and applies the stored language to the app resources. The
 * "dstatus" preference keeps a second fetch from starting while one is running. The work runs as a
 * chain of asynchronous calls: the data request, then dairyCallBack, then the status update, then
 * updatereport, and finally notificationDairy, which clears the flag and stops the service.
 */
package com.prisalin.dairy;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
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

public class MyServiceDairy extends Service{
	
 
	
	public static final String TAG = "MyServiceDairy";
	/**
	 * dairyCallBack passes the same row map to both controllers, so each fetched row is written to
	 * both stores.
	 */
	DBControllerMain controller = new DBControllerMain(this);
	DBControllerDairy controller1 = new DBControllerDairy(this);
	String mobileNumber = "";
	String dstatus = "";
	String language = "";
	String mTitle = "";
	String trialId="";
	
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	public void onCreate() {
		
	}
	
	private NotificationManager mNotificationManager;
	HashMap<String, String> queryValues;
	SharedPreferences pref;
	
	String title="DAIRY";
	
	public void onStart(Intent intent, int startId) {
		
		
		// Settings are read again on each start, so a changed language or number is used on the
		// next run.
		pref = getApplication().getSharedPreferences("MyPref", MODE_PRIVATE);
		
		dstatus = pref.getString("dstatus", null);
		language = pref.getString("language", null);
		trialId=pref.getString("trialId", null);
		mobileNumber = pref.getString("mobileNumber", null);

		try {
			// If "language" was never saved, the Locale constructor throws on null and the catch
			// leaves the resource configuration as it was.
			Locale myLocale = new Locale(language);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = myLocale;
			res.updateConfiguration(conf, dm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// "dstatus" marks a fetch in progress; it is cleared again in notificationDairy()
		if (dstatus == null) {
			pref = getSharedPreferences("MyPref", MODE_PRIVATE);
			Editor editor = pref.edit();
			editor.putString("dstatus", "true");
			editor.commit();

			getDairyData();
		}
		this.stopSelf();
}
	public void onDestroy() {
		
	}
	
	/**
	 * Cancels a shown notification by its id, using the notification service of the given context.
	 */
	public void cancelNotification(Context ctx, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) ctx
				.getSystemService(ns);
		mNotificationManager.cancel(notifyId);
	}
	
	/**
	 * The reply goes to dairyCallBack, which saves the rows and then calls updatestatus.
	 */
	private void getDairyData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tag", "dairyNotification");
		params.put("mobileNumber", mobileNumber);
		params.put("langcode", language);
		params.put("trialId", trialId);
		aQuery.ajax("https://service.example/android_new/dairy/androiddairy.php", params,
				JSONObject.class, dairyCallBack);
	}
	
	
	/**
	 * Only the mobile number is sent here; the reply is handled by updatereport.
	 */
	private void updatestatus() {
		String mStrStatusUrl = "https://service.example/android/dairy/updatedairystatus.php";
		HashMap<String, String> mParams =new HashMap<String, String>();
		mParams.put("mobileNumber", mobileNumber);
		aQuery.ajax(mStrStatusUrl, mParams,JSONObject.class, updatereport);
	}

	AjaxCallback<JSONObject> dairyCallBack = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);
			Log.d(TAG,"Response-->" + object);
			if (object != null) {
				try {
					// A missing array or field throws into the catch below, so rows inserted
					// before the bad one stay saved and the loop stops there.
					JSONArray categories = object.getJSONArray("tbldairynotification");
					for (int i=0; i<categories.length(); i++) {
					JSONObject catObj = (JSONObject) categories.get(i);
						queryValues = new HashMap<String, String>();
						queryValues.put("Id", catObj.get("Id").toString());
						queryValues.put("mobileNumber", mobileNumber);
						queryValues.put("title", title);
						queryValues.put("status", catObj.get("message").toString());
						queryValues.put("creationDate", catObj.get("creationDate").toString());
						queryValues.put("like", catObj.get("likeUnlike").toString());
						queryValues.put("dlikeCount", catObj.get("dlikeCount").toString());
						queryValues.put("dimage", catObj.get("image").toString());
						queryValues.put("dtitle", catObj.get("title").toString());
					 	// Overwritten on each row, so after the loop it holds the last row's
					 	// message, e.g. rows "Hi" then "Milk ready" leave "Milk ready".
					 	mTitle = catObj.get("message").toString();
						controller.insert(queryValues);
						controller1.insert(queryValues);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when parsing failed, so the run still ends in notificationDairy.
				updatestatus();
			} else {
				// a failed fetch ends the run too, so the next start fetches again
				notificationDairy();
			}
		}
	}; 
	
	AjaxCallback<JSONObject> updatereport = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);
			Log.e(TAG,"Response " + object + "Status code :" + status.getCode());
			
			// The result of the status update is only logged; the run ends either way.
			notificationDairy();
			
		}
	};
	
	
	public void notificationDairy() {
		// Messages of three characters or fewer are not shown, e.g. "ok" gives no notification but
		// "Milk ready" does.
		if (mTitle.equals("")==false && mTitle.length() > 3) {
			ShowNotification showDairy = new ShowNotification(MyServiceDairy.this);
			showDairy.displayNotification(getString(R.string.dairy_notehead),mTitle);
		}
		
		pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		Editor editor = pref.edit();
		// Writing null through the editor removes the key, so the next onStart reads null and
		// fetches again.
		editor.putString("dstatus", null);
		editor.commit();
		this.stopSelf();
	}
	
	/**
	 * Field initializers run when the service object is built, so this is ready before onStart
	 * calls getDairyData.
	 */
	private AQuery aQuery = new AQuery(this);

}
