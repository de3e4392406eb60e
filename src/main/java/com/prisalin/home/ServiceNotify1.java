/*
 * Records a Marathi welcome text for the stored user and then posts one notification about it,
 * each time the service is started. onStart reads the user's mobile number from the local SQLite
 * handler, stamps the current date, and writes one map of values through two separate controllers.
 * It then builds a notification that opens SlidingHomeActivity with a refresh extra, posts it
 * under a fixed ID and stops the service. cancelNotification is a separate helper that removes a
 * posted notification by ID.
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

public class ServiceNotify1 extends Service {

    private NotificationManager mNotificationManager;
    DBControllerMain controller;
    DBcontrollerMyNotification notificationController;
    String langcode, mobileNumber, currentDate;
    Calendar localCalendar;
    HashMap<String, String> queryValues;
    /**
     * Saved as the "notify" value of the stored records; the posted notification does not show
     * this text but a resource string instead.
     */
    String notify1 = "प्रिय वापरकर्ता,\n\n\nआपणास ह्या अॅप मधून खालीलप्रमाणे माहिती मिळेल :\n\n" +
            "*होम* - होम स्क्रीनवर तुम्हाला तुमच्या ग्रामपंचायतची माहिती आणि कृषिकिंगची माहिती दिसेल " +
            "त्यात चालू घडामोडी,गावातील नवीन घडामोडी याविषयी पोस्ट दिसतात.\n\n" +
            "*माझे गाव* - गावाची संपुर्ण माहिती, महत्वाचे संपर्क, गावात राबविलेल्या योजनांचे फोटो, त्याचबरोबर आपल्या रोजच्या जीवनात लागणारे महत्वाच्या लिंक, ग्रामपंचायतीची सर्व माहिती, गावातील कार्यकारी समिती, शासकीय समिती, सरपंच आणि सर्व सभासदांची माहिती, ग्रामसेवकांची माहिती.\n\n" +
            "*दाखले* - नागरिकांच्या उपयुक्त दाखले, त्यांच्यासाठी लागणारी कागदपत्रे, लागणारा वेळ याची माहिती मिळेल.\n\n" +
            "*योजना* - गावामध्ये चालू असलेल्या विविध योजना व त्यांचे लाभार्थी यादी, आगामी काळात येणाऱ्या नवनवीन योजनाची माहिती योजनांचा कालावधी व त्याच्याशी निगडीत माहिती मिळेल.\n\n"+
            "*आरोग्य* - गावामध्ये आलेले विविध रोग व त्यावरील उपाययोजना, लसीकरणाची वेळ, आरोग्य तपासणी शिबीर व कार्यक्रम याबदल माहिती मिळते, तसेच आरोग्य विभागातील नवीन कार्यक्रम व उपक्रम याबद्दल माहिती समजते.\n\n"+
            "*शिक्षण* - गावातील प्राथमिक, माध्यमिक, उच्च माध्यमिक शाळा/ महाविद्यालयाची माहिती, विविध शासकीय शैक्षणिक योजना याबद्दल माहिती मिळते. शाळेत राबवलेल्या योजना, कार्यक्रम, उपक्रम ई. ची माहिती मिळते.\n\n"+
            "*रेशन* - गावातील कार्डधारक संख्या, स्वत:चे रेशन कार्ड आपण पाहू शकतात.\n\n"+
            "*महसुल* - सर्व महसुल विषयक कामे याबाबत माहिती समजते.\n\n"+
            "*जाहिरात* - आपल्या  गावामध्ये तुमची डिजिटल जाहिरात देऊ शकता.\n\n"+
            "*ई-पेमेंट* - मोबाईल रीचार्ज, महावितरण पेमेंट, रेल्वे बुकिंग, बस बुकींग करू शकतात.";

    public ServiceNotify1() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service works only through start requests; any attempt to bind to it throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {

    }


    @Override
    public void onStart(Intent intent, int startId) {

        localCalendar = Calendar.getInstance();
        // The pattern gives a four-digit year, two-digit month and two-digit day joined by
        // hyphens, taken in the device's default time zone.
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(localCalendar.getTime()).toString();
        // local sqlite database handler
        DatabaseHandler db = new DatabaseHandler(this);
         controller = new DBControllerMain(this);
         notificationController = new DBcontrollerMyNotification(this);


        HashMap<String, String> user = new HashMap<String, String>();
        // The returned map replaces the empty one made just above; if a key is absent, get returns
        // null and that null is then put into queryValues.
        user = db.getUserDetails();
        //get user details from sqlite
        langcode = user.get("langcode");
        mobileNumber = user.get("mobile_no");

        String title = "welcome";

        queryValues = new HashMap<String, String>();

        // The same map, with these four keys, is passed to both insert calls, so both controllers
        // receive identical values.
        queryValues.put("mobileNumber", mobileNumber);
        queryValues.put("title", title);
        queryValues.put("creationDate", currentDate);
        queryValues.put("notify", notify1);
        controller.insert(queryValues);
        notificationController.insert(queryValues);

        // ServiceNotify2 uses the same ID, so whichever service posts last replaces the other's
        // notification if it is still showing.
        int notifyID = 9007;

        int color = ContextCompat.getColor(this, R.color.primary_purple);
        Intent resultIntent = new Intent(this, SlidingHomeActivity.class);
        resultIntent.putExtra("methodName", "pageRefresh");
        // Request code 0 with FLAG_UPDATE_CURRENT means a matching pending intent is reused and
        // its extras are overwritten with these.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mNotifyBuilder;
        mNotifyBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_icon_notify)
                .setColor(color);
        mNotifyBuilder.setContentIntent(resultPendingIntent);
        // The defaults are a bitmask; OR-ing the three flags turns on the default lights,
        // vibration and sound together.
        int defaults = 0;
        defaults = defaults | Notification.DEFAULT_LIGHTS;
        defaults = defaults | Notification.DEFAULT_VIBRATE;
        defaults = defaults | Notification.DEFAULT_SOUND;
        mNotifyBuilder.setDefaults(defaults);
        // This second setContentText replaces the app_name text set above, so the body shows
        // notification_title; auto-cancel dismisses the notification when it is tapped.
        mNotifyBuilder
                .setContentText(
                        getString(R.string.notification_title))
                .setAutoCancel(true);
        mNotificationManager.notify(notifyID, mNotifyBuilder.build());

        // The service stops itself once the notification is posted; the notification stays because
        // the NotificationManager holds it.
        stopSelf();

    }

    public void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        // Uses the caller's context rather than the service's own, and overwrites the field set in
        // onStart.
        mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
        mNotificationManager.cancel(notifyId);
    }

    @Override
    public void onDestroy() {

    }

}
