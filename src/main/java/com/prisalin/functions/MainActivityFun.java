package com.prisalin.functions;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Work the main screens share: sending the FCM token to the server and applying the language.
 */
public class MainActivityFun {

    private static final String TAG = "MainActivityFun";
    private Activity activity;
    private AQuery mAquery;

    public MainActivityFun(Activity activity) {
        this.activity = activity;
        mAquery = new AQuery(activity);
    }

    /**
     * Stores this device's FCM token on the server against the trialId
     */
    public void sendFcmIdToServer(String token, String trialId) {
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("gcm_id", token);
        mParams.put("trialId", trialId);
        mAquery.ajax(UrlConfig.STORE_FCM_ID, mParams, JSONObject.class, fcmCallback);
    }

    AjaxCallback<JSONObject> fcmCallback = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            super.callback(url, json, status);
            Log.e(TAG, "Response " + json + "Status code :" + status.getCode());
        }
    };

    /**
     * Applies the language code to the activity's resources; a null code keeps the device locale
     */
    public void checkLang(String langcode) {
        try {
            Locale myLocale = new Locale(langcode);
            Resources res = activity.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
