/*
 * Launch screen that routes the user. It reads sign-in flags from "MyPref", clears a fixed set of
 * temporary status keys and makes sure a language is stored. A user who is logged in and has
 * filled in their info reaches MainActivity after a 2-second delay, with a storage permission
 * request made first. One who is logged in but has not submitted the OTP goes to VerifyOtp. Anyone
 * else goes to LoginActivity. Each route finishes this activity, so Back does not return here.
 */
package com.prisalin.nalgir;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.prisalin.library.MemoryCache;
import com.prisalin.library.UserFunctions;
import com.prisalin.utils.TheamFun;

public class FrontActivity00 extends AppCompatActivity {
    String loggedIn, otpSubmit, changeDevice, infoFilled, otpSubmitD, langcode;
    SharedPreferences pref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TheamFun theamFun = new TheamFun(this);
        theamFun.setAppTheme();
        setContentView(R.layout.logofrontpage00);
        MemoryCache memoryCache = new MemoryCache();
        memoryCache.clear();

        Application application = getApplication();
        pref = application.getSharedPreferences("MyPref", Application.MODE_PRIVATE);

        // A null value means the key was never stored.
        infoFilled = pref.getString("info1", null);

        loggedIn = pref.getString("loggedIn1", null);
        otpSubmit = pref.getString("otpSubmit1", null);
        changeDevice = pref.getString("changeDevice1", null);

        langcode = pref.getString("language",
                null);

        // Defaults to "mr" when no language is stored. It is written back below so later reads
        // find a value.
        if (langcode != null) {
            langcode = langcode;
        } else {
            langcode = "mr";
        }
        //clear temporary statuses
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        // With SharedPreferences, putString with a null value removes the key, so each of these
        // flags starts the session unset.
        edit.putString("trstatus1", null);
        edit.putString("mstatus", null);
        edit.putString("mrstatus", null);
        edit.putString("wstatus", null);
        edit.putString("status01", null);
        edit.putString("qstatus", null);
        edit.putString("vstatus", null);
        edit.putString("venstatus", null);
        edit.putString("tabstatus", null);
        edit.putString("ostatus", null);
        edit.putString("fstatus", null);
        edit.putString("dstatus", null);
        edit.putString("cstatus", null);

        edit.putString("dgGram_village", null);
        edit.putString("dgGram_school", null);
        edit.putString("dgGram_hospitl", null);
        edit.putString("dgGram_gov", null);

        edit.putString("language", langcode);
        // commit is synchronous, so the clearing is stored before any routing below starts another
        // screen.
        edit.commit();
        // User Functions
        UserFunctions userFunctions = new UserFunctions();
        // Both conditions are needed: a stored login alone, without "info1", falls to the later
        // branches.
        if (userFunctions.isUserLoggedIn(getApplicationContext()) && infoFilled != null) {
            setContentView(R.layout.logofrontpage00);
            MainController.getInstance().trackScreenView("Front Activity");

            // The return value and the user's answer are not awaited. The delayed start below runs
            // after 2000 ms either way.
            isStoragePermissionGranted();
            Handler handler = new Handler();

            // start the home screen after 2 seconds
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // make sure we close the splash screen so the user
                    // won't come back when it presses back key

                    startActivity(new Intent(FrontActivity00.this, MainActivity.class));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();

                }
            }, 2000); // time in milliseconds (1 second = 1000 milliseconds)
        } else if (otpSubmit == null && loggedIn != null) {
            Intent verifyOtpIntent = new Intent(getApplicationContext(),
                    VerifyOtp.class);
            startActivity(verifyOtpIntent);
            finish();
        } else {
            // any other state (a sign-in left half way) starts the sign-in again
            Intent registrationIntent = new Intent(getApplicationContext(),
                    LoginActivity.class);
            startActivity(registrationIntent);
            finish();
        }


    }

    /**
     * Returns true below API 23 or when already granted. Otherwise it requests
     * WRITE_EXTERNAL_STORAGE with request code 1 and returns false.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The granted branch is empty, so the answer changes nothing on this screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

}
