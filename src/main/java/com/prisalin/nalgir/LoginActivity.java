/*
 * Drives the mobile-number sign-in screen. At start-up it gathers a device identifier, an account
 * email and the app version, asks for runtime permissions, and reveals the number field after a
 * logo animation. On submit it runs a chain of AQuery requests, and each callback decides the next
 * step: a device-tied number is registered and then sent either to OTP verification or to a
 * data-restore request, while any other number gets a confirm dialog that leads to a device-change
 * OTP. The steps pass data through shared instance fields (mobile_no, deviceName, userStatus,
 * trialId), so each request relies on the one before having filled them. Any null response ends in
 * serverErrorAlert, which wipes the MyPref preferences and closes the screen.
 */
package com.prisalin.nalgir;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dbconfig.DatabaseHandler;
import com.prisalin.functions.UrlConfig;
import com.prisalin.library.UserFunctions;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.utils.TheamFun;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    public static final String TAG = "LoginActivity";
    /**
     * REQUEST_PHONESTATE tags the phone-state request. READ_CONTACTS_PERMISSIONS_REQUEST is the
     * only code that onRequestPermissionsResult handles itself; every other code goes to the
     * superclass.
     */
    private static final int REQUEST_PHONESTATE = 0;
    private static final int READ_CONTACTS_PERMISSIONS_REQUEST = 1;
    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR_MSG = "error_msg";
    //    Connection detector
    private ConnectionDetector connectionDetector;
    final Context context = this;
    AlertDialog alertDialog;
    //Animation
    Animation animslidinglogo, animsliderleftout, animsliderightin;
    /**
     * These start as a single space rather than null, so a step that never assigns them still
     * sends and compares a non-null string; for example, deviceName stays " " if the first
     * response cannot be parsed.
     */
    String deviceId = " ", vender1 = " ", vender2 = " ", deviceName = " ", email = " ", permission = " ";
    //Progress dialog
    private ProgressDialog pDialog;
    //Login detail
    EditText mobileNumber;
    CardView submit;
    ImageView appname, darkbg, graybg;
    private AQuery aQuery;
    static JSONObject json;
    HashMap<String, String> queryValuest;
    private Activity activity;
    UserFunctions userFunction;
    String mobile_no;
    /**
     * Static, so the values outlive this instance. They are set only in the delayed runnable of
     * onCreate, then sent by storeUserDetails and stored by checkStatus.
     */
    static String langcode, language;
    String status_msg = "", trialId = "", versionNum = "";
    String userStatus = "";
    HashMap<String, String> cropAdvMap;
    SharedPreferences pref;
    /**
     * Set to 1 only when the first request returns no object, which makes showVendorInfo show the
     * server-error dialog; nothing in this class resets it to 0.
     */
    private int serverError = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //theme set for app
        new TheamFun(LoginActivity.this).setAppTheme();
        setContentView(R.layout.new_langselect);
        aQuery = new AQuery(this);
        activity = LoginActivity.this;
        connectionDetector = new ConnectionDetector(this);
        pDialog = new ProgressDialog(LoginActivity.this);
        pDialog.setMessage(getString(R.string.creating_account));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);

        // The ANDROID_ID secure setting is sent as deviceId with both the status request and the
        // registration request.
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Each account whose name matches the email pattern overwrites email, so with several
        // matching accounts the last one in the returned array is used. With none, email keeps its
        // initial " ".
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                email = possibleEmail;
            }
        }
        // If the package lookup fails, the stack trace is printed and versionNum stays "", which
        // storeUserDetails then sends as versionnum.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionNum = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The "permission" key is written only when the user taps OK in showAlert, so on API 23
        // and later the explanation dialog keeps appearing until it has been acknowledged once.
        pref = getApplication().getSharedPreferences("MyPref", 0);
        permission = pref.getString("permission", null);

        if (((Build.VERSION.SDK_INT) >= 23) && (permission == null)) {
            showAlert();
        }
        // On Android 6.0 and later, contacts access is requested first; storage access is then
        // requested when either the write or the read storage permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissionToReadUserContacts();
            if ((ContextCompat.checkSelfPermission(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this,
                    "android.permission.READ_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
        // Both branches issue the same request for READ_PHONE_STATE. Its result comes back with
        // REQUEST_PHONESTATE and is passed to the superclass in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "CAMERA permission has NOT been granted. Requesting permission.");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONESTATE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONESTATE);
            }
        } else {
            Log.i(TAG, "CAMERA permission has already been granted. Displaying camera preview.");
        }
        // Get Submit Button reference
        submit = (CardView) findViewById(R.id.numbersubmit);

        // Get Mobile Number Edit View Value
        mobileNumber = (EditText) findViewById(R.id.mobilenumber);
        appname = (ImageView) findViewById(R.id.logo_icon);
        darkbg = (ImageView) findViewById(R.id.darkbg);
        graybg = (ImageView) findViewById(R.id.graybg);
        // Read while the field is still empty; the value the requests use is reread in the submit
        // handler.
        mobile_no = mobileNumber.getText().toString();
        animslidinglogo = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidinglogo00);
        animsliderleftout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideleftout);
        animsliderightin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sliderightin);
        appname.startAnimation(animslidinglogo);

        // After 2500 ms the dark background is hidden and the number field and submit card slide
        // in. The language is fixed to Marathi here and nowhere else.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                darkbg.setVisibility(View.INVISIBLE);
                submit.startAnimation(animsliderightin);
                mobileNumber.startAnimation(animsliderightin);
                submit.setVisibility(View.VISIBLE);
                mobileNumber.setVisibility(View.VISIBLE);
                graybg.setVisibility(View.VISIBLE);
                mobileNumber.setHint("मोबाइल क्रमांक");
                langcode = "mr";
                language = "Marathi";
            }
        }, 2500);

        // Creates a single folder under the external storage root. The result of mkdir is ignored,
        // so a failed create leaves no folder and reports no error.
        File mainFolder = new File(Environment.getExternalStorageDirectory(), "Krushi King");
        if (!mainFolder.exists()) {
            mainFolder.mkdir();
        }
        //Internet Connection Check

        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Connectivity is checked first, so with no network the length check is never
                // reached and only the internet_disable toast appears.
                Boolean isInternetPresent = connectionDetector.isConnectedToInternet();
                if (isInternetPresent) {
                    // Only emptiness and a length of exactly 10 characters are checked, so 9 or 11
                    // characters show invalid_no. A passing value is copied to mobile_no before
                    // the first request starts.
                    if (!mobileNumber.getText().toString().equals("") && mobileNumber.length() == 10)  {
                        mobile_no = mobileNumber.getText().toString();
                        pDialog.show();
                        welcomeStatus();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.invalid_no, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.internet_disable, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * First request of the flow: it sends the number, device id and email with tag welcomeStatus,
     * and getVendorRequestStatus handles the reply. The progress dialog shown by the submit
     * handler stays up until that callback dismisses it.
     */
    public void welcomeStatus() {
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("tag", "welcomeStatus");
        parms.put("mobileNumber", mobile_no);
        parms.put("deviceId", deviceId);
        parms.put("email", email);
        parms.put("app_num", "1011");
        aQuery.ajax("https://backend.example/android/DgGram/update_profile_details.php", parms, JSONObject.class, getVendorRequestStatus);
    }
    /**
     * Reads deviceName and trialId from the welcomeStatus array, then hands over to showVendorInfo
     * whether parsing worked or not. A null object sets serverError first.
     */
    AjaxCallback<JSONObject> getVendorRequestStatus = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            Log.d("LoginActivity", "Response --->" + object);
            super.callback(url, object, status);
            if (object != null) {
                try {
                    // With several entries the last entry's values win. A missing deviceId key
                    // throws into the catch and leaves deviceName at its earlier value, while a
                    // missing trialId only yields "" through optString.
                    JSONArray categories = object.getJSONArray("welcomeStatus");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);
                        queryValuest = new HashMap<String, String>();
                        deviceName = catObj.get("deviceId").toString();
                        trialId = catObj.optString("trialId");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
                showVendorInfo();
            } else {
                pDialog.dismiss();
                serverError = 1;
                showVendorInfo();
            }
        }
    };
    // check if vendor is loggin new mobile number at that time check old record
    // and ask vendor to continue or not.
    public void showVendorInfo() {
        // With serverError still 0, a deviceName of "A" takes the returning-device path straight
        // to registration. Any other value, including the initial " " left by a failed parse, asks
        // the user to confirm before a device-change OTP is sent.
        if (serverError == 0) {
            if (deviceName == "A" || deviceName.equals("A")) {
                storeUserDetails();
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this,R.style.AlertDialogTheme);
                alertDialogBuilder.setTitle(getString(R.string.user_already));
                alertDialogBuilder.setMessage(getString(R.string.user_message))
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.yes1), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Yes sends the device-change OTP. No only closes the dialog,
                                // which leaves the user on the number screen to submit again.
                                DeviceValidationOtp();
                            }
                        })
                        .setNegativeButton(context.getString(R.string.no1), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        } else {
            serverErrorAlert();
        }
    }
    /**
     * Second request on the "A" path: it sends the number with the language, device id, email and
     * app version under tag registermobileno, and userStatusCallBack handles the reply.
     */
    private void storeUserDetails() {
        pDialog.show();
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("tag", "registermobileno");
        parms.put("mobileNumber", mobile_no);
        parms.put("langcode", langcode);
        parms.put("language", language);
        parms.put("deviceId", deviceId);
        parms.put("email", email);
        parms.put("versionnum", versionNum);
        parms.put("app_num", "1011");
        aQuery.ajax("https://backend.example/android_new/login_api/get_login_details.php", parms, JSONObject.class, userStatusCallBack);
    }
    /**
     * Copies status and trialId from the chekUserStatus array into fields, with the last entry
     * winning, then calls checkStatus after any non-null reply; only a null reply goes to
     * serverErrorAlert.
     */
    AjaxCallback<JSONObject> userStatusCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            Log.d("LoginActivity",
                    "Response --->" + object);
            super.callback(url, object, status);
            if (object != null) {
                try {
                    // A parse failure leaves userStatus at "", which checkStatus treats as an
                    // already-registered user.
                    JSONArray categories = object.getJSONArray("chekUserStatus");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);
                        userStatus = catObj.get("status").toString();
                        trialId = catObj.get("trialId").toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
                checkStatus();
            } else {
                pDialog.dismiss();
                serverErrorAlert();
            }
        }
    };
    /**
     * Records the login in MyPref and in the local database before branching, so both outcomes
     * start with loggedIn1 set to "true" and the trialId and number saved. commit writes
     * synchronously, so the values are stored before the next activity starts.
     */
    private void checkStatus() {
        pref = context.getSharedPreferences("MyPref", 0); // 0 - for private mode
        SharedPreferences.Editor spEditor = pref.edit();
        spEditor.putString("loggedIn1", "true");
        spEditor.putString("trialId", trialId);
        spEditor.putString("mobileNumber", mobile_no);
        spEditor.commit();
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        db.addUserMobile(mobile_no, langcode);
        // Status "A" goes to the OTP request. Any other value, for example "" after a failed
        // parse, marks info1 as "filled" and offers to restore earlier data.
        if (userStatus.equals("A") || userStatus == "A") {
            sendOTPNumber();
        } else {
            SharedPreferences pref = getApplication().getSharedPreferences("MyPref", 0);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("info1", "filled");
            edit.commit();
            // The dialog has only a positive button and cannot be cancelled, so the only way on is
            // insertPreviosData.
            AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
            alertDialogBuilder1.setTitle(R.string.already_registered);
            alertDialogBuilder1.setMessage(R.string.notification_register)
                    .setCancelable(false)
                    .setPositiveButton(R.string.cont, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            insertPreviosData();
                        }
                    });

            alertDialog = alertDialogBuilder1.create();
            alertDialog.show();
        }
    }
    /**
     * Sends the message text, a sender id and the number to the SMS gateway endpoint, and
     * OtpCallBack handles the reply. No verification code is produced in this class.
     */
    public void sendOTPNumber() {
        pDialog.show();
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("mobileNumber", mobile_no);
        parms.put("type", "false");
        parms.put("app_num", "1011");
        parms.put("message", "डीजिग्रामच्या स्मार्ट जगात स्वागत!आपला मोबाईल नंबर तपासणी कोड आहे  ");
        parms.put("senderId", "DGgram");
        aQuery.ajax("https://backend.example/android_new/login_api/sms_gateway.php", parms, JSONObject.class, OtpCallBack);
    }
    /**
     * Dismisses the progress dialog first. A non-null object of any content counts as success and
     * moves to VerifyOtp, and this activity is finished so Back does not return to it.
     */
    AjaxCallback<JSONObject> OtpCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            Log.d("LoginActivity", "Response --->" + object);
            super.callback(url, object, status);
            pDialog.dismiss();
            if (object == null) {
                serverErrorAlert();
                return;
            }
            startActivity(new Intent(activity, VerifyOtp.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
            activity.finish();
            Toast.makeText(activity, getResources().getString(R.string.otp_sent), Toast.LENGTH_SHORT).show();

        }
    };
    /**
     * Sends the number to the INSERT_PREVIOS_DATA endpoint; getInsertCallBack12 handles the reply.
     */
    private void insertPreviosData() {
        pDialog.show();
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("mobileNumber", mobile_no);
        parms.put("app_num", "1011");
        aQuery.ajax(UrlConfig.INSERT_PREVIOS_DATA, parms, JSONObject.class, getInsertCallBack12);
    }
    /**
     * Any non-null reply opens SplashLoading and closes this activity; the contents of the reply
     * are not read.
     */
    AjaxCallback<JSONObject> getInsertCallBack12 = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {

            super.callback(url, object, status);
            pDialog.dismiss();
            if (object == null) {
                serverErrorAlert();
                return;
            }
            startActivity(new Intent(activity, SplashLoading.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
            activity.finish();
        }
    };

    /**
     * Shown for any null response. The OK button clears every key in MyPref, including loggedIn1,
     * trialId and the permission flag, then closes the activity, so the permission explanation
     * appears again on the next launch. Exceptions thrown while building the dialog are only
     * printed.
     */
    public void serverErrorAlert() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
            alertDialogBuilder.setTitle(getString(R.string.app_name));
            alertDialogBuilder.setMessage(getString(R.string.str_serverError))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            pref = getApplication().getSharedPreferences("MyPref", 0);
                            pref.edit().clear().commit();
                            finish();
                        }
                    });
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Makes the same gateway call with the same message as sendOTPNumber, but the reply goes to
     * deviceOtpCallBack, which leads to device verification instead of number verification.
     */
    public void DeviceValidationOtp() {
        pDialog.show();
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("mobileNumber", mobile_no);
        parms.put("type", "false");
        parms.put("app_num", "1011");
        parms.put("message", "डीजिग्रामच्या स्मार्ट जगात स्वागत!आपला मोबाईल नंबर तपासणी कोड आहे  ");
        parms.put("senderId", "DGgram");
        aQuery.ajax("https://backend.example/android_new/login_api/sms_gateway.php", parms, JSONObject.class, deviceOtpCallBack);
    }
    AjaxCallback<JSONObject> deviceOtpCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            Log.d("LoginActivity", "Response --->" + object);
            super.callback(url, object, status);
            pDialog.dismiss();
            if (object == null) {
                serverErrorAlert();
                return;
            }
            // changeDevice1 is set to "already", together with the number and trialId, before
            // VerifyDeviceOtp starts. The trialId here is the one read from the welcomeStatus
            // reply.
            pref = context.getSharedPreferences("MyPref", 0);// 0 - for private mode
            SharedPreferences.Editor spEditor = pref.edit();
            spEditor.putString("changeDevice1", "already");
            spEditor.putString("mobileNumber", mobile_no);
            spEditor.putString("trialId", trialId);
            spEditor.commit();
            Intent inLogin = new Intent(LoginActivity.this, VerifyDeviceOtp.class);
            startActivity(inLogin);
            overridePendingTransition(R.anim.enter, R.anim.exit);
            finish();
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.otp_sent), Toast.LENGTH_SHORT).show();
        }
    };
    //Runtime permission Check
    private void getPermissionToReadUserContacts() {
        // Always check for permission, since the user can revoke permissions at any time through Settings
        if (ActivityCompat.checkSelfPermission(LoginActivity.this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            // The permission is NOT already granted.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_CONTACTS)) {
            }
            // This will show the standard permission request dialog UI
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    READ_CONTACTS_PERMISSIONS_REQUEST);
        }
    }

    /**
     * Only the contacts request code gets its own handling and toast. A result counts as granted
     * only when exactly one result comes back and it is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode==READ_CONTACTS_PERMISSIONS_REQUEST){
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(LoginActivity.this, "Read Contacts permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LoginActivity.this, "Read Contacts permission denied", Toast.LENGTH_SHORT).show();
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Explanation shown before the runtime requests. Tapping OK stores "permission" in MyPref,
     * which onCreate checks so this dialog is skipped on later launches.
     */
    private  void showAlert(){
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,R.style.AlertDialogTheme);
            alertDialogBuilder.setTitle(getString(R.string.alert));
            alertDialogBuilder.setMessage(getString(R.string.app_permission))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            pref = getApplication().getSharedPreferences("MyPref", 0); // 0 - for private mode
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("permission", "permission");
                            editor.commit();
                        }
                    });
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    //on back press Event
    public void onBackPressed() {
        // Back never leaves directly: it asks first, Exit finishes the activity, and No only
        // closes the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        alertDialogBuilder.setTitle(R.string.alert);
        alertDialogBuilder.setMessage(R.string.exit_note)
                .setCancelable(false)
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
