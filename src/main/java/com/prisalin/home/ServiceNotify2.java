/*
 * Records a Marathi information text for the stored user and posts it as a notification, each time
 * the service is started. onStart reads the mobile number from the local SQLite handler, saves the
 * text with the current date through two controllers, then shows the same text as the notification
 * body. Tapping opens SlidingHomeActivity with a refresh extra, and the service stops itself right
 * after posting.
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

public class ServiceNotify2 extends Service {

    private NotificationManager mNotificationManager;
    DBControllerMain controller;
    DBcontrollerMyNotification notificationController;
    String langcode, mobileNumber, currentDate;
    Calendar localCalendar;
    HashMap<String, String> queryValues;
    /**
     * Used twice: as the "notify" value of the saved records and as the visible notification body.
     */
    String notify2 = "प्रिय वापरकर्ता,\nआपणास कृषिकिंग मधून खालीलप्रमाणे माहिती मिळेल :\n\n " +
            "*कृषिकिंग* - यासोबतच \"कृषिकिंग\" मार्फत देण्यात येणारी हवामान, मार्केटरिपोर्ट, चालु घडामोडी, डेअरी, कृषीतज्ञ " +
            " सल्ला इत्यादी सर्व शेतीविषयक मोफत माहिती मिळेल.  तसेच \"कृषिकिंग ई-मासिक\" वाचू शकाल एका " +
            " क्लीक वर.";


    public ServiceNotify2() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is unsupported; the service is driven only by start requests.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {

    }


    @Override
    public void onStart(Intent intent, int startId) {

        localCalendar = Calendar.getInstance();
        // The date is formatted as a four-digit year, month and day joined by hyphens, in the
        // device's default time zone.
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(localCalendar.getTime()).toString();
        // local sqlite database handler
        DatabaseHandler db = new DatabaseHandler(this);
        controller = new DBControllerMain(this);
        notificationController = new DBcontrollerMyNotification(this);

        HashMap<String, String> user = new HashMap<String, String>();
        // If getUserDetails lacks "mobile_no", get returns null and that null goes into the map
        // passed to both inserts.
        user = db.getUserDetails();
        //get user details from sqlite
        langcode = user.get("langcode");
        mobileNumber = user.get("mobile_no");

        String title = "welcome";

        queryValues = new HashMap<String, String>();

        queryValues.put("mobileNumber", mobileNumber);
        queryValues.put("title", title);
        queryValues.put("creationDate", currentDate);
        // Both controllers receive the same four keys, so the two stored records match.
        queryValues.put("notify", notify2);
        controller.insert(queryValues);
        notificationController.insert(queryValues);

        // This is the same ID ServiceNotify1 posts under, so a later post from either service
        // replaces the other's notification.
        int notifyID = 9007;

        Intent resultIntent = new Intent(this, SlidingHomeActivity.class);
        resultIntent.putExtra("methodName", "pageRefresh");
        int color = ContextCompat.getColor(this, R.color.primary_purple);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and refreshes
        // its extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mNotifyBuilder;
        mNotifyBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_icon_notify)
                .setColor(color);
        mNotifyBuilder.setContentIntent(resultPendingIntent);
        int defaults = 0;
        defaults = defaults | Notification.DEFAULT_LIGHTS;
        defaults = defaults | Notification.DEFAULT_VIBRATE;
        defaults = defaults | Notification.DEFAULT_SOUND;
        mNotifyBuilder.setDefaults(defaults);
        // Overrides the app_name text set above, so the long notify2 text is the body shown;
        // auto-cancel removes the notification once it is tapped.
        mNotifyBuilder
                .setContentText(
                        notify2)
                .setAutoCancel(true);
        mNotificationManager.notify(notifyID, mNotifyBuilder.build());

        // Stops the service right after posting; the notification itself remains.
        stopSelf();

    }

    public void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        // Reassigns the field from the given context before cancelling the notification with that
        // ID.
        mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
        mNotificationManager.cancel(notifyId);
    }

    @Override
    public void onDestroy() {

    }

}
