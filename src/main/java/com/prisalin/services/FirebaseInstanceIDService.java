/*
 * Saves the refreshed Firebase registration token under "Token" in the "MyPref" preferences every
 * time the token changes.
 */
package com.prisalin.services;

import android.content.SharedPreferences;
import android.util.Log;

import com.androidquery.AQuery;
import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseInstanceIDService extends com.google.firebase.iid.FirebaseInstanceIdService {
	private AQuery mAquery = new AQuery(this);
	private String mobileNumber = "";
    SharedPreferences pref;

	@Override
	public void onTokenRefresh() {
        pref =getSharedPreferences("MyPref",0) ;
        mobileNumber = pref.getString("mobileNumber", null);
		String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("ID","Token refreshed");
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Token",token);
        // commit writes synchronously, so the token is stored before the method returns.
        editor.commit();
	}
}
