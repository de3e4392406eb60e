/*
 * Posts one status-bar alert with the given title and text, after vibrating the device and
 * attaching the default notification sound. Tapping the alert opens SlidingHomeActivity. Every
 * call posts under the same id, so each new alert replaces the one before instead of stacking.
 */
package com.prisalin.functions;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.prisalin.nalgir.R;
import com.prisalin.slideactivity.SlidingHomeActivity;

public class ShowNotification {

    private Context context;

    public ShowNotification(Context context){

        this.context = context;
    }

    public void displayNotification(String head,String msg){

        int color = ContextCompat.getColor(context, R.color.primary_purple);
        Intent notificationIntent = new Intent(context, SlidingHomeActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT the pending intent can be fired only once. FLAG_ACTIVITY_CLEAR_TOP
        // reuses an open SlidingHomeActivity by closing the activities above it.
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // 0:sleep-turn off 100:stay on 600:sleep-turn off 100:stay on 700:sleep-turn off
        long[] pattern = {0, 100, 600, 100, 700};
        // A repeat index of -1 plays the pattern once, and the vibration starts here, before the
        // alert is built.
        vibe.vibrate(pattern, -1);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        //Setting up Notification

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_icon_notify)
                .setColor(color)
                .setContentTitle(head)
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg))
                .setContentIntent(intent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is shared by all calls, so cancelling id 0 removes whichever alert is showing.
        notificationManager.notify(0, notificationBuilder.build());

    }
}
