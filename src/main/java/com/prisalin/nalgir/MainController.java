package com.prisalin.nalgir;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

public class MainController extends Application {

    private static final String TAG = "MainController";
    private static final String PREF_NAME = "MainControllerPref";
    private static MainController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MainController getInstance() {
        return mInstance;
    }

    public void trackScreenView(String screenName) {
        Log.d(TAG, "screen: " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Log.d(TAG, "event: " + category + " / " + action + " / " + label);
    }

    public static String preferenceGetString(String key, String defValue) {
        SharedPreferences pref = mInstance.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        return pref.getString(key, defValue);
    }

    public static void preferencePutString(String key, String value) {
        SharedPreferences.Editor edit = mInstance.getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
    }
}
