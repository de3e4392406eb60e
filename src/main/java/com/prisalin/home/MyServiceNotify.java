/*
 * Started service that fetches the user's notifications from a remote endpoint, using the mobile
 * number and language code from the local user database. It saves each returned item through two
 * database controllers, then posts one notification whose text is the last item's "notify" value.
 * onStart issues the request and then assigns the controllers that the response callback writes
 * through. The service stops itself once a response body has been handled.
 */
package com.prisalin.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dbconfig.DBControllerMain;
import com.prisalin.dbconfig.DatabaseHandler;
import com.prisalin.mypage.DBcontrollerMyNotification;
import com.prisalin.nalgir.MainActivity;
import com.prisalin.nalgir.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyServiceNotify extends Service {

	AQuery mAquery = new AQuery(this);
	private NotificationManager mNotificationManager;
	HashMap<String, String> queryValues;
	DBControllerMain controller;
	DBcontrollerMyNotification controller1;
	String langcode, mobileNumber;
	public static final String TAG = "MyServiceNotify";
	/**
	 * Every saved row gets this fixed title, which HomeFragment maps to the my-page screen.
	 */
	String title = "welcome";
	/**
	 * A single space means that nothing has been parsed yet; the callback posts a notification
	 * only if this value has been replaced.
	 */
	String mtitle = " ";

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart(Intent intent, int startId) {

		getNotifyData();
		controller = new DBControllerMain(this);
		controller1 = new DBcontrollerMyNotification(this);
		DatabaseHandler dbHandler = new DatabaseHandler(this);
		HashMap<String, String> userDetails = new HashMap<String, String>();
		userDetails = dbHandler.getUserDetails();
		langcode = userDetails.get("langcode");
		mobileNumber = userDetails.get("mobile_no");
		title = "welcome";
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Binding is refused; the service works only when started.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * Removes a notification by its id, for example the 9007 used by the callback below.
	 */
	public void cancelNotification(Context ctx, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
		mNotificationManager.cancel(notifyId);
	}

	private void getNotifyData() {
		DatabaseHandler dbHandler = new DatabaseHandler(this);
		HashMap<String, String> userDetails = new HashMap<String, String>();
		userDetails = dbHandler.getUserDetails();
		langcode = userDetails.get("langcode");
		mobileNumber = userDetails.get("mobile_no");
		// Both parameters come from the stored user details and are sent as they are, including
		// null if a key is absent.
		String mStrNotifyUrl = "https://www.service-host.example/android/android_login_api/getmynotification.php";
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("langcode", langcode);
		mAquery.ajax(mStrNotifyUrl, mParams, JSONObject.class, notifyCallback);
	}

	AjaxCallback<JSONObject> notifyCallback = new AjaxCallback<JSONObject>() {

		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {
			super.callback(url, json, status);
			Log.e(TAG, "Response " + json + "Status code :" + status.getCode());
			if (json != null) {
				try {
					JSONArray categories = json
							.getJSONArray("tblandroidmynotify");
					// Each array element becomes a fresh map, with "image" stored under the key
					// "nimage". mtitle is overwritten on every pass, so with three items the
					// notification shows the third item's text.
					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);
						queryValues = new HashMap<String, String>();
						queryValues.put("Id", catObj.get("Id").toString());
						queryValues.put("mobileNumber", mobileNumber);
						queryValues.put("title", title);
						queryValues.put("notify", catObj.get("notify")
								.toString());
						queryValues.put("creationDate",
								catObj.get("creationDate").toString());
						queryValues.put("nimage", catObj.get("image")
								.toString());

						mtitle = catObj.get("notify").toString();

						controller.insert(queryValues);
						controller1.insert(queryValues);

					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}

				int color = ContextCompat.getColor(MyServiceNotify.this,
						R.color.primary_purple);
				// Tapping opens MainActivity with methodName "pageRefresh"; FLAG_UPDATE_CURRENT
				// replaces the extras in any existing PendingIntent with request code 0.
				Intent i = new Intent(MyServiceNotify.this, MainActivity.class);
				i.putExtra("methodName", "pageRefresh");
				PendingIntent resultPendingIntent = PendingIntent.getActivity(
						MyServiceNotify.this, 0, i,
						PendingIntent.FLAG_UPDATE_CURRENT);

				mNotificationManager = (NotificationManager) MyServiceNotify.this
						.getSystemService(Context.NOTIFICATION_SERVICE);

				// A fixed id means each new notification replaces the previous one rather than
				// adding another.
				final int mNotificationId = 9007;

				NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
						MyServiceNotify.this)
						.setContentTitle(
								MyServiceNotify.this
										.getString(R.string.tab_myPage))
						.setContentText(
								MyServiceNotify.this
										.getString(R.string.tab_myPage))
						.setSmallIcon(R.drawable.ic_icon_notify).setColor(color);

				mNotifyBuilder.setContentIntent(resultPendingIntent);
				int defaults = 0;

				// The three default flags are combined bitwise so that lights, vibration and sound
				// all apply.
				defaults = defaults | Notification.DEFAULT_LIGHTS;
				defaults = defaults | Notification.DEFAULT_VIBRATE;
				defaults = defaults | Notification.DEFAULT_SOUND;

				mNotifyBuilder.setDefaults(defaults);
				// Overrides the placeholder content text set above. If nothing parsed, mtitle is
				// still " " and no notification is posted.
				mNotifyBuilder.setContentText(mtitle);

				mNotifyBuilder.setAutoCancel(true);

				if (!mtitle.equals(" ")) {
					mNotificationManager.notify(mNotificationId,
							mNotifyBuilder.build());
				}
				// Reached only when the response body is non-null; a null response leaves the
				// service running.
				stopSelf();

			}
		}

	};

}
