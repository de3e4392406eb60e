/*
 * Background service that fetches new general news for the stored user and saves each item into
 * two local stores. It then reports the sync back to the server, shows one alert and stops itself.
 * A status01 entry in the MyPref preferences acts as a running flag: onStartCommand starts a fetch
 * only when the flag is absent, and showNotification clears it on both the success and the failure
 * path. Requests go through AQuery, so control moves from the task to generalNewsCallBack, then to
 * updateSycStatus and UpdateCallBack, and ends in showNotification.
 */
package com.prisalin.generalnews;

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

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dbconfig.DBControllerMain;
import com.prisalin.functions.ShowNotification;
import com.prisalin.functions.UrlConfig;
import com.prisalin.nalgir.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyServiceGeneralnews extends Service {

	SharedPreferences pref;
	HashMap<String, String> queryValues;
	DBControllerMain controller = new DBControllerMain(this);
	DBControllerGeneralnews controller1 = new DBControllerGeneralnews(this);
	String gnTitle = " ";


	private NotificationManager mNotificationManager;

	String mobileNumber,status01, language ="",trialId = "";
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Settings are reread on every start, and any missing entry comes back null.
		pref = getApplication().getSharedPreferences(
				"MyPref", MODE_PRIVATE);
		status01 = pref.getString("status01", null);
		language = pref.getString("language",null);
		trialId = pref.getString("trialId", null);
		mobileNumber = pref.getString("mobileNumber",null);

		// Applies the saved language to this service's resources so the alert title from getString
		// is localised. A null language makes the Locale constructor throw, which is caught and
		// leaves the current locale in place.
		try {
			Locale myLocale = new Locale(language);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = myLocale;
			res.updateConfiguration(conf, dm);
		}catch (Exception e){
			e.printStackTrace();
		}

		// only start a fetch when none is already running
		if (status01 == null) {
			// Sets the flag before the fetch starts, so a start that arrives during the fetch
			// finds it set and only repeats the locale step.
			pref = getSharedPreferences("MyPref", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("status01", "true");
			editor.commit();
			new MyServiceGeneralnews.RetrieveFeedTask().execute();
		}
		return START_STICKY;

	}

	@Override
	public void onDestroy() {

	}
	class RetrieveFeedTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public String doInBackground(String... args) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("tag", "generalnewsnotify");
			params.put("mobileNumber", mobileNumber);
			params.put("langcode", language);
			params.put("trialId",trialId);

			// Only queues the request; AQuery later delivers the response to generalNewsCallBack,
			// so this task returns null at once.
			aQuery.ajax(UrlConfig.GENERALNEWS_URL, params, JSONObject.class, generalNewsCallBack);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	private AQuery aQuery = new AQuery(this);

	/**
	 * A null object means no usable reply. That path skips the status update and goes straight to
	 * showNotification.
	 */
	AjaxCallback<JSONObject> generalNewsCallBack = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);

			if (object != null) {
				try {
					JSONArray categories = object.getJSONArray("tblandroidgeneralnews1");
					JSONObject catObj;

					// Each row is written to both DBControllerMain and DBControllerGeneralnews. An
					// error on any row stops the loop, keeps the rows already stored and still
					// runs updateSycStatus.
					for (int i = 0; i < categories.length(); i++) {
						catObj = (JSONObject) categories.get(i);
						queryValues = new HashMap<String, String>();
						queryValues.put("Id", catObj.get("Id").toString());
						queryValues.put("mobileNumber",mobileNumber);
						queryValues.put("title",title);
						queryValues.put("status", catObj.get("message").toString());
						queryValues.put("creationDate", catObj.get("cur_date").toString());
						queryValues.put("unit", catObj.get("imageUrl").toString());
						queryValues.put("like", catObj.get("likeUnlike").toString());
						queryValues.put("tlikecountg", catObj.get("GNewstlcount").toString());
						queryValues.put("tflikecountg", catObj.get("GNewsftlcount").toString());

						queryValues.put("messageId", catObj.get("messageId").toString());
						queryValues.put("referenceTitle", catObj.getString("referenceTitle").toString());
						queryValues.put("syncsts", "1");
						queryValues.put("actualdata1", "UA");
						queryValues.put("actualdata2", "UA");

						// After the loop this holds the referenceTitle of the last row, which
						// becomes the alert text; with no rows it keeps its previous value.
						message = catObj.getString("referenceTitle").toString();

						controller.insert(queryValues);

						controller1.insert(queryValues);


					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				updateSycStatus();
			} else {
				// a failed fetch ends the run too, so the next start fetches again
				showNotification();
			}

		}
	};
	private void updateSycStatus() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tag", "updatestausGn");
		params.put("mobileNumber", mobileNumber);
		params.put("trialId", trialId);
		aQuery.ajax(UrlConfig.GENERALNEWS_URL, params, JSONObject.class, UpdateCallBack);
	}

	AjaxCallback<JSONObject> UpdateCallBack = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);

				// Called for any reply, including a failed one, so the run ends and the flag is
				// cleared.
				showNotification();

		}
	};
	private void showNotification() {
		// The text must be longer than five characters. The initial single space shows no alert,
		// while a six-letter title is shown.
		if (!message.equals("") && message.length()>5) {
           new ShowNotification(this).displayNotification(getString(R.string.news_notehead),message);
		}
		pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Storing null removes the flag, which lets the next onStartCommand fetch again; stopSelf
		// then ends this service.
		editor.putString("status01",null);
		editor.commit();
		this.stopSelf();
	}

	/**
	 * Cancels the alert with the given id; ShowNotification posts under id 0.
	 */
	public void cancelNotification(Context ctx, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
		mNotificationManager.cancel(notifyId);
	}

    String message = " ";

    String title = "GENERAL NEWS";

}
