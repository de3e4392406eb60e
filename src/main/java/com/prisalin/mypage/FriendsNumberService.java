/*
 * Fetches the user's friends-notification list from the server, saves each entry through
 * DBcontrollerMyNotification, reports the update back, and posts a notification naming the last
 * friend received. onStart reads the number, language and trial id from "MyPref", applies the
 * language, and calls getFriendsNotify only when the "fstatus" flag is unset, setting the flag
 * first. notifyCallback stores the rows and calls updatestatus. The reply to that call arrives in
 * updatereport, which shows the notification, clears the flag and stops the service.
 */
package com.prisalin.mypage;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.functions.ShowNotification;
import com.prisalin.nalgir.R;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsNumberService extends Service {
	public static final String TAG = "MyServiceNotify";
	private NotificationManager mNotificationManager;
	String mobileNumber;
	String langcode;
	/**
	 * Created at the end of every onStart; notifyCallback inserts through it once the reply
	 * arrives.
	 */
	DBcontrollerMyNotification controller1;
	HashMap<String, String> queryValues;
	SharedPreferences pref;
	String language = "", trialId = "";
	AQuery mAquery = new AQuery(this);
	/**
	 * mtitle starts as a single space, so the length check in updatereport posts nothing when no
	 * row was read.
	 */
	String mtitle =" ";    String fstatus=" ";
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onStart(Intent intent, int startId) {
		pref = this.getApplication().getSharedPreferences("MyPref", 0);
		fstatus = pref.getString("fstatus", null);
		language = pref.getString("language", null);
		trialId = pref.getString("trialId", null);
		mobileNumber = pref.getString("mobileNumber", null);
		try {
            // A null stored language makes the Locale constructor throw; the catch keeps the
            // current configuration.
            Locale myLocale = new Locale(language);
           Resources res = getResources(); 
           DisplayMetrics dm = res.getDisplayMetrics(); 
           Configuration conf = res.getConfiguration(); 
           conf.locale = myLocale; 
           res.updateConfiguration(conf, dm);
       } catch (Exception e) {
          
            e.printStackTrace();
        }
		// The flag stays set until updatereport runs, or the fetch fails; until then later
		// starts skip the fetch.
		if (fstatus==null) {
			pref = getApplicationContext().getSharedPreferences("MyPref",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("fstatus", "true");
			editor.commit();
			// The request is queued asynchronously, and onStart goes on to create controller1
			// while it is pending.
			getFriendsNotify();
		}
		controller1 = new DBcontrollerMyNotification(this);
	}
	public void cancelNotification(Context ctx, int notifyId) {
	    String ns = Context.NOTIFICATION_SERVICE;
	    mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
	    mNotificationManager.cancel(notifyId);
	}
	@Override
	public void onDestroy() {

	}

	/*
	 * Get friends notification from the web service
	 */
	private void getFriendsNotify() {

		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("langcode", langcode);
		mAquery.ajax(
				"https://service.example/android_new/login_api/get_friendsnumnotify.php",
				mParams, JSONObject.class, notifyCallback);
		
	}

	AjaxCallback<JSONObject> notifyCallback = new AjaxCallback<JSONObject>() {

		@Override
		public void callback(String url, JSONObject obj, AjaxStatus status) {
			super.callback(url, obj, status);
			Log.e(TAG,
					"Response " + obj + "Status code :" + status.getCode());
			if (obj != null) {
				try {
					// A missing array or field throws; the catch keeps rows already inserted, and
					// updatestatus still runs.
					JSONArray categories = obj.getJSONArray("tblandroidfriendsnotify");

					for (int i = 0; i < categories.length(); i++) {

						JSONObject catObj = (JSONObject) categories.get(i);

						queryValues = new HashMap<String, String>();
						queryValues.put("num_id",catObj.get("num_id").toString());
						queryValues.put("friendsNumber",catObj.get("friendsNumber").toString());
						queryValues.put("friendsName", catObj.get("friendsName").toString());
						queryValues.put("fileUrl", catObj.get("fileUrl").toString());
						// The server's creationDate is stored under the key curDate.
						queryValues.put("curDate", catObj.get("creationDate").toString());
						
						 // Overwritten for each row, leaving the last friend's name for the
						 // notification.
						 mtitle =catObj.get("friendsName").toString();
						 
						 controller1.insert(queryValues);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				updatestatus();
			} else {
				// a failed fetch clears the flag too, so the next start fetches again
				getSharedPreferences("MyPref", 0).edit().putString("fstatus", null).commit();
				stopSelf();
			}
		}
	};
	AjaxCallback<JSONObject> updatereport = new AjaxCallback<JSONObject>() {

		@Override
		public void callback(String url, JSONObject obj, AjaxStatus status) {
			super.callback(url, obj, status);
			Log.e(TAG, "Response " + obj + "Status code :" + status.getCode());
			// Needs at least two characters, so the initial single space never posts a
			// notification.
			if (!mtitle.equals("") && mtitle.length() > 1) {
				// The friend's name is placed inside a fixed message text.
				String message="\u0939\u0945\u0932\u094b !"+mtitle+" \u092f\u093e\u0902\u0928\u0940 \u0928\u0941\u0915\u0924\u0947\u091a KrushiKing \u0905\u0945\u092a  \u0921\u093e\u0909\u0928\u0932\u094b\u0921  \u0915\u0947\u0932\u0947 \u0906\u0939\u0947  ";
		     	new ShowNotification(FriendsNumberService.this).displayNotification(
		     			getString(R.string.tab_myPage), message);

		    }
			 
			 
			 pref = getSharedPreferences("MyPref", 0);
			 SharedPreferences.Editor editor = pref.edit();
			
			// Cleared whether or not the status update succeeded, so the next start can fetch
			// again.
			editor.putString("fstatus", null);
			editor.commit();
			
			 stopSelf();
			
		}
	};
	/**
	 * Only the mobile number is sent; the reply goes to updatereport.
	 */
	private void updatestatus() {
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("mobileNumber", mobileNumber);

		mAquery.ajax("https://service.example/android_new/login_api/updatefriendstatus.php",
				mParams, JSONObject.class, updatereport);
		
	}
	
}
