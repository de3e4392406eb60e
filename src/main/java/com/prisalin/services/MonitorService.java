/*
 * Sticky background service that keeps a 5-second pulse alarm going. Each start runs
 * LoggerLoadTask unless one is already running. The task checks connectivity and, in its finally
 * block, always re-arms a wakeup alarm. That alarm fires the broadcast PendingIntent built in
 * onCreate. On destroy, the service sends a "NEVERKILLME" broadcast.
 */
package com.prisalin.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

public class MonitorService extends Service {
    public static final String TAG = "MonitorService";

    private LoggerLoadTask mTask;
    private String mPulseUrl;
    private AlarmManager alarms;
    private PendingIntent alarmIntent;
    private ConnectivityManager cnnxManager;

    @Override
    public void onCreate() {
        super.onCreate();

        cnnxManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        alarms = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intentOnAlarm = new Intent("com.reformistindia.velugram.ACTION_PULSE_SERVER_ALARM");
        // Request code 0 and flags 0 on a fixed action give the same PendingIntent each time, so
        // each set replaces the previous alarm rather than adding one.
        alarmIntent = PendingIntent.getBroadcast(this, 0, intentOnAlarm, 0);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Assigned only on the first start, while still null.
        if (mPulseUrl == null) {
            mPulseUrl = "URL";

        }

        Log.d(TAG, "Monitor service OnStart.");
        executeLogger();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void executeLogger() {
        // Prevents overlapping runs: a start that arrives while a task is still pending or running
        // is ignored.
        if (mTask == null || mTask.getStatus() == AsyncTask.Status.FINISHED) {
            mTask = (LoggerLoadTask) new LoggerLoadTask().execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent i = new Intent();

        // Announces destruction to any receiver registered for this action.
        i.setAction("NEVERKILLME");
        sendBroadcast(i);

        Toast.makeText(this, "Monitor onDestroy service started", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    private class LoggerLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                NetworkInfo ni = cnnxManager.getActiveNetworkInfo();
                // Returning early here still runs the finally block, so the alarm is re-armed even
                // with no network.
                if (ni == null || !ni.isAvailable() || !ni.isConnected()) {
                    Log.d(TAG, "No usable network. Skipping pulse action.");
                    return null;
                }
            } catch (Exception ex) {
                Log.d("Unknown Error:'.", ex.getMessage());
            } finally {
                // Always schedule the next pulse alarm
                long timeToAlarm = SystemClock.elapsedRealtime() + 5000;
                // The wakeup alarm fires even while the device sleeps: if elapsedRealtime is
                // 100000, the broadcast is due at 105000.
                alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeToAlarm, alarmIntent);
            }
            return null;
        }
    }

}
