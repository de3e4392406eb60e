/*
 * Runs once per start: it records a fixed welcome message for the stored user in two local stores,
 * posts a notification that opens the home screen, then stops itself. onStart reads the user's
 * mobile number from DatabaseHandler and builds one value map. It hands that same map to both
 * DBControllerMain and DBcontrollerMyNotification, so both rows carry the same mobile number,
 * title, date and text. The notification uses id 9007, which cancelNotification can later remove.
 * The service cannot be bound and is only started, as WelcomeNotify does.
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

import com.prisalin.dbconfig.DBControllerMain;
import com.prisalin.dbconfig.DatabaseHandler;
import com.prisalin.mypage.DBcontrollerMyNotification;
import com.prisalin.nalgir.R;
import com.prisalin.slideactivity.SlidingHomeActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class ServiceNotify3 extends Service {

   /**
    * Set in onStart and again in cancelNotification, so it holds whichever manager was fetched
    * last.
    */
   private NotificationManager mNotificationManager;
  Calendar localCalendar;
  HashMap<String, String> queryValues;
  DBControllerMain controller;
  DBcontrollerMyNotification controller1;
  String currentDate, mobileNumber, langcode;
 @Override
  public IBinder onBind(Intent intent) {
  // Binding is refused with an exception, so clients must use startService rather than
  // bindService.
  throw new UnsupportedOperationException("Not yet implemented");
 }

 @Override
 public void onCreate() {

 }

 @Override
 public void onStart(Intent intent, int startId) {
	 localCalendar = Calendar.getInstance();
	 // Formats today as year-month-day with zero padding; this is the creationDate stored with the
	 // message.
	 currentDate=(new SimpleDateFormat("yyyy-MM-dd").format(localCalendar.getTime())).toString();
	 DatabaseHandler db1 = new DatabaseHandler(this);
	 controller = new DBControllerMain(this);
		controller1 = new DBcontrollerMyNotification(this);
		HashMap<String, String> map = new HashMap<String, String>();
		// Replaces the empty map just created; langcode and mobileNumber come from the stored user
		// row and are null if a key is absent.
		map = db1.getUserDetails();
		 langcode = map.get("langcode");
		 mobileNumber = map.get("mobile_no");
		 String title = "welcome";
		 queryValues = new HashMap<String, String>();
         queryValues.put("mobileNumber", mobileNumber);
         queryValues.put("title", title);
         queryValues.put("creationDate", currentDate);
         queryValues.put("notify", "प्रिय वापरकर्ता,\n गॅलरी विभागात नळगीर गावाच्या निगडीत झालेली  विकासकामे, सार्वजनिक कार्यक्रम व निगडीत फोटो पहावयास मिळतील.");
         // The same map object goes into both stores, so the two rows match only because nothing
         // changes it between these calls.
         controller.insert(queryValues);
     	controller1.insert(queryValues);
	 Intent resultIntent = new Intent(this, SlidingHomeActivity.class);
	 resultIntent.putExtra("methodName", "pageRefresh");
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call reuses the same PendingIntent
        // and overwrites its extras, so the home activity receives methodName=pageRefresh.
        PendingIntent resultPendingIntent =
	                PendingIntent.getActivity(this,
	                        0,
	                        resultIntent,
	                        PendingIntent.FLAG_UPDATE_CURRENT);
	        // Sets an ID for the notification
	        int mNotificationId = 9007;
	        // Gets an instance of the NotificationManager service
	        mNotificationManager =
	                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        int color = ContextCompat.getColor(this, R.color.primary_purple);
	        // Builds the notification and issues it.
	        NotificationCompat.Builder mNotifyBuilder =  new NotificationCompat.Builder(this)
	       
	                .setContentTitle(getString(R.string.app_name))
	                .setContentText(getString(R.string.app_name))
	                .setSmallIcon(R.drawable.ic_icon_notify)
	                .setColor(color);
	      mNotifyBuilder.setContentIntent(resultPendingIntent);
	        int defaults = 0;
	        // Lights, vibration and sound defaults are OR-ed into one bit mask and applied
	        // together.
	        defaults = defaults | Notification.DEFAULT_LIGHTS;
	        defaults = defaults | Notification.DEFAULT_VIBRATE;
	        defaults = defaults | Notification.DEFAULT_SOUND;
	         
	        // After the defaults, the app-name content text from the builder chain is overwritten
	        // by the message text, and auto-cancel removes the notification once it is tapped.
	        mNotifyBuilder.setDefaults(defaults);
	        // Set the content for Notification
	        mNotifyBuilder.setContentText("प्रिय वापरकर्ता,\n गॅलरी विभागात नळगीर गावाच्या निगडीत झालेली  विकासकामे, सार्वजनिक कार्यक्रम व निगडीत फोटो पहावयास मिळतील.");
	        // Set autocancel
	        mNotifyBuilder.setAutoCancel(true);
	        // Post a notification
	       
	        mNotificationManager.notify(mNotificationId, mNotifyBuilder.build());
	        // Stops the service right after posting, so each start does the work once and nothing
	        // stays running.
	        stopSelf();
 }

 /**
  * Cancels a posted notification by id through the given context's manager; passing 9007 removes
  * the one posted by onStart.
  */
 public void cancelNotification(Context ctx, int notifyId) {
     String ns = Context.NOTIFICATION_SERVICE;
     mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
     mNotificationManager.cancel(notifyId);
 }

 @Override
 public void onDestroy() {
 }
}
