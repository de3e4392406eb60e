package com.prisalin.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by HomeFragment's one-minute alarm; starts the "my notifications" fetch.
 */
public class SimpleBcMyPage extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent intnt = new Intent(context, MyServiceNotify.class);
		context.startService(intnt);
	}

}
