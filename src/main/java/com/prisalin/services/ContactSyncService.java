package com.prisalin.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.functions.UrlConfig;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the phone book (name and number of each entry), posts it to the server with the user's
 * mobile number and trialId, then stops itself.
 */
public class ContactSyncService extends Service {
	public static final String TAG = "ContactSyncService";
	AQuery mAquery;
	SharedPreferences pref;
	String mobileNumber, trialId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mAquery = new AQuery(this);
		pref = getSharedPreferences("MyPref", 0);
		mobileNumber = pref.getString("mobileNumber", null);
		trialId = pref.getString("trialId", null);
		try {
			sendContacts(readContacts());
		} catch (Exception e) {
			e.printStackTrace();
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	private JSONArray readContacts() throws Exception {
		JSONArray contacts = new JSONArray();
		String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER};
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				JSONObject contact = new JSONObject();
				contact.put("name", cursor.getString(0));
				contact.put("number", cursor.getString(1));
				contacts.put(contact);
			}
			cursor.close();
		}
		return contacts;
	}

	private void sendContacts(JSONArray contacts) {
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("trialId", trialId);
		mParams.put("contacts", contacts.toString());
		mAquery.ajax(UrlConfig.STORE_USER_CONTACT, mParams, JSONObject.class, contactCallback);
	}

	AjaxCallback<JSONObject> contactCallback = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {
			super.callback(url, json, status);
			Log.e(TAG, "Response " + json + "Status code :" + status.getCode());
			stopSelf();
		}
	};
}
