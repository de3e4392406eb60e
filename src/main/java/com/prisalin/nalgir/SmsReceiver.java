package com.prisalin.nalgir;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

/**
 * Passes the text of an incoming SMS on as "broadCastName" / "message1", which VerifyOtp reads to
 * fill in the OTP.
 */
public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		StringBuilder message = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
			message.append(sms.getMessageBody());
		}
		Intent otpIntent = new Intent("broadCastName");
		otpIntent.putExtra("message1", message.toString());
		context.sendBroadcast(otpIntent);
	}
}
