/*
 * Fetches crop advisories in the background each time the service starts, and raises a
 * notification for them. onStart loads language, trialId and mobileNumber from the "MyPref"
 * preferences into fields and applies the language as the resource locale. Unless the "cstatus"
 * flag is already set, it sets the flag and runs RetrieveFeedTask. That task posts the request
 * through AQuery, and advCallBack stores each returned advisory through two database controllers
 * before updatestatus posts a second request. Its callback, updatereport, shows the last
 * advisory's text and clears "cstatus", so any start that arrives while the flag is set sends
 * nothing.
 */
package com.prisalin.cropadvisory;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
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

public class MyServiceAdvisory extends Service {
	/**
	 * Each advisory from the server is written through both this controller and controller1, using
	 * the same map.
	 */
	private DBControllerMain controller = new DBControllerMain(this);
	private DBControllerCropAdvisory controller1 = new DBControllerCropAdvisory(
			this);
	public static final String TAG = "MyServiceAdvisory";
	private HashMap<String, String> queryValues;
	private SharedPreferences pref;
	/**
	 * Filled from "MyPref" in onStart and read later by the callbacks. mTitle keeps the
	 * englishText of the last parsed advisory for the notification.
	 */
	private String language = "", cstatus, mTitle = "", trialId = "";
	private String mobileNumber;
	private NotificationManager mNotificationManager;
	/**
	 * Stored as the "title" value of every advisory row.
	 */
	String title = "ADVISORY";
	private AQuery aQuery = new AQuery(this);

	@Override
	public IBinder onBind(Intent arg0) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onStart(Intent intent, int startId) {

		Application application = getApplication();
		pref = application.getSharedPreferences("MyPref", 0);

		cstatus = pref.getString("cstatus", null);
		language = pref.getString("language", null);
		trialId = pref.getString("trialId", null);
		mobileNumber = pref.getString("mobileNumber", null);
		// A null stored language makes the Locale constructor throw. The catch then keeps the
		// service going with the current locale.
		try {
			Locale myLocale = new Locale(language);
			Resources res = this.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = myLocale;
			res.updateConfiguration(conf, dm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// "cstatus" marks a fetch in progress; it is cleared once the status update returns or the fetch fails
		if (cstatus == null) {
			getApplicationContext();
			pref = getSharedPreferences("MyPref", 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("cstatus", "true");
			editor.commit();
			new RetrieveFeedTask().execute();
		}
		// The service stops itself on every start, whether or not a fetch was launched.
		stopSelf();

	}

	@Override
	public void onDestroy() {
	}

	/**
	 * Looks up the system NotificationManager from ctx, keeps it in mNotificationManager and
	 * removes the notification with notifyId.
	 */
	public void cancelNotification(Context ctx, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
		mNotificationManager.cancel(notifyId);
	}

	class RetrieveFeedTask extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Returns null right after handing the request to AQuery with advCallBack, so the reply is
		 * handled in that callback and not here.
		 */
		public String doInBackground(String... args) {

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("tag", "cropAdvisoryNotify");
			params.put("mobileNumber", mobileNumber);
			params.put("langcode", language);
			params.put("trialId", trialId);
			aQuery.ajax(
					"https://api.example/android_new/cropadvisory/get_cropadvisoryinfo.php",
					params, JSONObject.class, advCallBack);

			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopSelf();
		}
	}

	AjaxCallback<JSONObject> advCallBack = new AjaxCallback<JSONObject>() {

		// Each element of "cropadvisorynotify" becomes one map with fixed keys. A missing key in
		// any element throws, ends the loop and leaves the earlier rows stored. updatestatus runs
		// after the try either way, so a partly parsed reply is still reported.
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);
			Log.d(TAG, "Response-->" + object);

			if (object != null) {
				try {
					JSONArray categories = object
							.getJSONArray("cropadvisorynotify");

					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);
						queryValues = new HashMap<String, String>();
						queryValues.put("Id", catObj.get("Id").toString());
						queryValues.put("mobileNumber", mobileNumber);
						queryValues.put("title", title);
						queryValues
								.put("status", catObj.get("englishText").toString());
						queryValues.put("creationDate", catObj
								.get("creationDate").toString());
						queryValues.put("like", catObj.get("likeUnlike")
								.toString());
						queryValues.put("tlikecountc", catObj.get("cADTcnt")
								.toString());
						queryValues.put("tflikecountc", catObj.get("cADFTcnt")
								.toString());
						queryValues.put("image",
								catObj.get("image").toString());
						queryValues.put("mrtitle", catObj.get("mrtitle")
								.toString());
						// Overwritten on each pass, so only the last element's text reaches the
						// notification.
						mTitle = catObj.get("englishText").toString();
						controller.insert(queryValues);
						controller1.insert(queryValues);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				updatestatus();
			} else {
				// a failed fetch clears the run flag, so the next start fetches again
				pref.edit().putString("cstatus", null).commit();
			}
		}
	};

	AjaxCallback<JSONObject> updatereport = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);
			Log.e(TAG, "Response " + object + "Status code :" + status.getCode());

			if (!mTitle.equals("")) {

				if (mTitle.length() > 3) {
					new ShowNotification(MyServiceAdvisory.this)
							.displayNotification(
									getString(R.string.cropadvisory_notehead),
									mTitle);
				}

				pref = MyServiceAdvisory.this.getSharedPreferences("MyPref", 0);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("cstatus", null);
				editor.commit();
				stopSelf();
			} else {
				pref = MyServiceAdvisory.this.getSharedPreferences("MyPref", 0);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("cstatus", null);
				editor.commit();
				stopSelf();

			}
		}

	};

	/**
	 * Sends the mobile number and trial id. Its callback, updatereport, clears "cstatus" after a
	 * fetch that got a reply.
	 */
	private void updatestatus() {
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("trialId", trialId);
		aQuery.ajax("https://api.example/android_new/cropadvisory/updtstatucropadvsory.php", mParams,
				JSONObject.class, updatereport);

	}
}
