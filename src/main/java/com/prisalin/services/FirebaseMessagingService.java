/*
 * Receives push messages and routes each one by the numeric "type" in its data payload. Each known
 * type starts the background service for one module. Types 3 and 4 also set a notification title
 * string. Unknown codes are received but start nothing.
 */
package com.prisalin.services;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.prisalin.cropadvisory.MyServiceAdvisory;
import com.prisalin.dairy.MyServiceDairy;
import com.prisalin.dggram.services.MyServiceGovScheme;
import com.prisalin.dggram.services.MyServiceHospital;
import com.prisalin.dggram.services.MyServiceSchoolNotify;
import com.prisalin.dggram.services.MyServiceVillageNotify;
import com.prisalin.generalnews.MyServiceGeneralnews;
import com.prisalin.marketreport.MyServiceCropadvisory;
import com.prisalin.mypage.FriendsNumberService;
import com.prisalin.nalgir.R;
import com.prisalin.weather.MyServiceWeather;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String TAG = "FirebaseMessag";
    /**
     * Fields persist across messages, so title keeps its previous value when a message's type does
     * not assign one.
     */
    String type = "";
    String title = " ";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every branch parses this value again; a missing or non-numeric "type" makes
        // Integer.parseInt throw a NumberFormatException.
        type = remoteMessage.getData().get("type");
        Log.d(TAG, type);
        // Branches are tested in order: for a type of "4", the tests for 3 and 1 fail, and
        // MyServiceGeneralnews is started. A type of 2 or 5 matches no branch.
        if (Integer.parseInt(type) == 3) {

            Intent marketReportService = new Intent(getApplicationContext(), MyServiceCropadvisory.class);
            startService(marketReportService);
            // The title is set only here and for type 4.
            title = getString(R.string.marreport_notehead);
            Log.d(TAG,"-->MyServieMarkert Report");
        }
        else if (Integer.parseInt(type) == 1) {
            // Type 1 starts the weather service without changing title.
            Intent weatherIntent = new Intent(getApplicationContext(), MyServiceWeather.class);
            startService(weatherIntent);
            Log.d(TAG,"Started Service-->MyServie weather");
        }
        else if (Integer.parseInt(type) == 4) {
            Intent generalNewsIntent = new Intent(getApplicationContext(), MyServiceGeneralnews.class);
            startService(generalNewsIntent);
            title = getString(R.string.news_notehead);

            Log.d(TAG,"Started Service-->MyServie General news");
        }
        else if (Integer.parseInt(type) == 6) {
            // Type 6 starts MyServiceAdvisory.
            Intent queryIntent = new Intent(getApplicationContext(), MyServiceAdvisory.class);
            startService(queryIntent);
            Log.d(TAG,"Started Service-->Trader Module");
        }
        else if (Integer.parseInt(type) == 11) {
            // Types 11 and 12 both log the same Mypage message while starting different services.
            Intent offerIntent = new Intent(getApplicationContext(), FriendsNumberService.class);
            startService(offerIntent);
            Log.d(TAG,"Started Service-->Friends Mypage Module");
        }
        else if (Integer.parseInt(type) == 12) {
            Intent offerIntent = new Intent(getApplicationContext(), MyServiceDairy.class);
            startService(offerIntent);
            Log.d(TAG,"Started Service-->Friends Mypage Module");
        }
        else if (Integer.parseInt(type) == 21) {
            // Types 21 to 24 each start their own notify service but share one log message.
            Intent offerIntent = new Intent(getApplicationContext(), MyServiceVillageNotify.class);
            startService(offerIntent);
            Log.d(TAG,"Started Service-->Village Notify Module");
        }
        else if (Integer.parseInt(type) == 22) {
            Intent offerIntent = new Intent(getApplicationContext(), MyServiceSchoolNotify.class);
            startService(offerIntent);
            Log.d(TAG,"Started Service-->Village Notify Module");
        }
        else if (Integer.parseInt(type) == 23) {
            Intent offerIntent = new Intent(getApplicationContext(), MyServiceHospital.class);
            startService(offerIntent);
            Log.d(TAG,"Started Service-->Village Notify Module");
        }
        else if (Integer.parseInt(type) == 24) {
            // Type 24 is the last code handled; anything above it is received and ignored.
            Intent offerIntent = new Intent(getApplicationContext(), MyServiceGovScheme.class);
            startService(offerIntent);
            Log.d(TAG,"Started Service-->Village Notify Module");
        }
    }
}
