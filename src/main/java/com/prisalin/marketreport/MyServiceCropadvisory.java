/*
 * Fetches crop advisory entries for the stored user in the background, saves each one in two local
 * databases, then reports back to the server and posts a notification. onStart reads the user,
 * language and run flag from the "MyPref" preferences, applies the stored language to the
 * resources, and starts RetrieveFeedTask only when no run is marked. The task sends the request.
 * cropCallBack stores each row and calls updatestatus, whose reply lands in updatereport.
 * updatereport shows the last advisory text as a notification and clears the flag. The "mstatus"
 * flag is the state shared between separate starts and the callbacks.
 */
package com.prisalin.marketreport;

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

public class MyServiceCropadvisory extends Service {
	private static final String TAG = "MyServiceCropadvisory";
	private NotificationManager mNotificationManager;
	int numMessages = 0;
	/**
	 * Both controllers receive the same row map in cropCallBack.
	 */
	DBControllerMain controller = new DBControllerMain(this);
	DBControllerAdvisory controller1 = new DBControllerAdvisory(this);
	/**
	 * Reassigned for every row, so after the loop it holds the last row built.
	 */
	HashMap<String, String> queryValues;
	String mobileNumber="",mstatus="",language="",trialId="";
	/**
	 * Overwritten for each row, so after the loop it holds the englishText of the last row;
	 * updatereport reads it for the notification body.
	 */
	String mTitle="";
	/**
	 * Stored as the title of every row this service inserts.
	 */
	String title="CROP ADVISORY";
	SharedPreferences pref;
	@Override
	public IBinder onBind(Intent intent) {
		// Any bind attempt throws, so the service is driven only through start calls.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {

	}
	@Override
	public void onStart(Intent intent, int startId) {
		// Mode 0 is MODE_PRIVATE; the callbacks later reuse this same "MyPref" file to clear the
		// run flag.
		pref = this.getApplication().getSharedPreferences("MyPref", 0);
		mstatus = pref.getString("mstatus", null);
		language = pref.getString("language", null);
		trialId = pref.getString("trialId", null);
		mobileNumber = pref.getString("mobileNumber", null);
		try {
            // With no stored language, the Locale constructor throws on null and the catch leaves
            // the resource configuration as it was.
            Locale myLocale = new Locale(language);
           Resources res = getResources(); 
           DisplayMetrics dm = res.getDisplayMetrics(); 
           Configuration conf = res.getConfiguration(); 
           conf.locale = myLocale; 
           res.updateConfiguration(conf, dm);
       } catch (Exception e) {
            e.printStackTrace();
        }
		// "mstatus" marks a fetch in progress; it is cleared once the server status is updated or the fetch fails
		if (mstatus==null) {

			pref = getApplicationContext().getSharedPreferences("MyPref",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// Committed synchronously before the fetch starts, so a start arriving meanwhile reads
			// a non-null flag and skips the fetch.
			editor.putString("mstatus", "true");
			editor.commit();
			new RetrieveFeedTask().execute();
		}
		// Stop is requested right after the fetch is started, without waiting for either callback.
		stopSelf();
	}

	
	@Override
	public void onDestroy() {
	}
	
	/**
	 * Cancels a posted notification by id through the given context's NotificationManager, keeping
	 * the manager in the field.
	 */
	public void cancelNotification(Context ctx, int notifyId) {
	    String ns = Context.NOTIFICATION_SERVICE;
	    mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
	    mNotificationManager.cancel(notifyId);
	}

	private AQuery aQuery = new AQuery(this);
	/**
	 * Handles the advisory list. A null response skips both the inserts and the status update, and clears the run flag.
	 */
	AjaxCallback<JSONObject> cropCallBack = new AjaxCallback<JSONObject>() {

		@Override
		public void callback(String url, JSONObject obj, AjaxStatus status) {
			super.callback(url, obj, status);
			Log.d("MyServiceCropadvisory", "Response-->" + obj);
			 if (obj!=null) {
				
				try {
					// A missing array or field throws; the catch then skips the remaining rows and
					// updatestatus still runs.
					JSONArray categories = obj.getJSONArray("tblandroidcropadvisory");

					for (int i = 0; i < categories.length(); i++) {

						JSONObject catObj = (JSONObject) categories.get(i);
						queryValues = new HashMap<String, String>();
						queryValues.put("Id", catObj.get("Id").toString());
						queryValues.put("mobileNumber", mobileNumber);
						queryValues.put("title",title);
						// The advisory text is stored under the key "status".
						queryValues.put("status",catObj.get("englishText").toString());
						queryValues.put("creationDate", catObj.get("creationDate").toString());
						queryValues.put("like", catObj.get("likeUnlike").toString());
						queryValues.put("tlikecountc", catObj.get("cADTcnt").toString());
						queryValues.put("tflikecountc", catObj.get("cADFTcnt").toString());
						queryValues.put("image", catObj.get("image").toString());
						queryValues.put("mrtitle", catObj.get("mrtitle").toString());
						
						mTitle=catObj.get("englishText").toString();
						
						// Rows inserted before an exception stay in both databases; rows after it
						// are not stored.
						controller.insert(queryValues);
						controller1.insert(queryValues);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				 updatestatus();
			} else {
				// a failed fetch clears the run flag, so the next start fetches again
				pref.edit().putString("mstatus", null).commit();
			}
		}
	};
	
	
		AjaxCallback<JSONObject> updatereport = new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject obj, AjaxStatus status) {
				super.callback(url, obj, status);
				Log.e(TAG, "Response " + obj + "Status code :" + status.getCode());
				
			
				// Requires at least four characters, so an empty mTitle, as when no row arrived,
				// posts nothing.
				if (!mTitle.equals("") && mTitle.length() > 3) {
			     	new ShowNotification(MyServiceCropadvisory.this).displayNotification(
			     			getString(R.string.marreport_notehead), mTitle);

			    }
				 
				 
				 pref = getSharedPreferences("MyPref", 0);
				 SharedPreferences.Editor editor = pref.edit();
				
				// Runs whatever the server replied, so even a failed status update releases the
				// flag.
				editor.putString("mstatus", null);
				editor.commit();
				
				 stopSelf();
				
			}
		};
		/**
		 * Sends the user's number and trial id; the reply goes to updatereport.
		 */
		private void updatestatus() {
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("mobileNumber", mobileNumber);
			mParams.put( "trialId",trialId);		
		
			aQuery.ajax("https://service.example/android_new/market_report/updtstatusmarketreport.php",
					mParams, JSONObject.class, updatereport);
			
		}
	class RetrieveFeedTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public String doInBackground(String... args) {
			// Values are null when the preferences lack them.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("tag", "cropadvisory11");
			params.put("mobileNumber", mobileNumber);
			params.put("langcode", language);
			params.put("trialId", trialId);
			
		
			// AQuery only queues the request here; the result arrives later in cropCallBack, so
			// this method returns null at once.
			aQuery.ajax("https://service.example/android_new/market_report/get_marketReport.php", params,
					JSONObject.class, cropCallBack);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		// Runs once the request is queued, not after the server reply.
		stopSelf();
		}

	}

}
