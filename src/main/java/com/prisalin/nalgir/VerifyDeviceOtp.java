/*
 * Verifies a one-time code for the device's mobile number, then registers that number with the
 * server and locally. The mobile number comes from the "MyPref" preferences. The user can resend a
 * code or submit the typed one, and both network calls run off the UI thread in AsyncTask classes.
 * A submitted code goes to UserFunctions.updateOtpNumber. When the server's result is "A",
 * insertPreviosData posts the number through AQuery, and getInsertCallBack12 sets preference
 * flags, saves the number in the local database and opens SplashLoading. The fields otp and
 * prgDialog carry state between these steps.
 */
package com.prisalin.nalgir;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyDeviceOtp extends Activity {

	Button submitOtp, resendOtp,exit;
	EditText edtOtp;
	ImageView appname;
	/**
	 * mobileNumber can be null when the preference is absent, and it is passed as is to both the
	 * update call and the insert call.
	 */
	String mobileNumber = "", otpnumber;
	private AQuery aQuery;
	HashMap<String, String> queryValues;
	SharedPreferences pref;
	/**
	 * Holds the last server result from UpdateMobileNumber. Its initial single space never equals
	 * "A", so a missing or unparsable response leads to the invalid-code toast.
	 */
	String otp = " ";
	final Context context = this;
	private ConnectionDetector connectionDetector;
	static String langcode;
	/**
	 * Shared by the resend, update and insert paths. Each path replaces it before showing, so a
	 * later dismiss closes the dialog of the most recent step.
	 */
	ProgressDialog prgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the layout inflates with it.
		new TheamFun(this).setAppTheme();

		setContentView(R.layout.activity_verifyotp);
		connectionDetector = new ConnectionDetector(VerifyDeviceOtp.this);
		aQuery = new AQuery(VerifyDeviceOtp.this);
		appname = (ImageView) findViewById(R.id.imageView1);
		resendOtp = (Button) findViewById(R.id.resendOtp);
		submitOtp = (Button) findViewById(R.id.otpsubmit);
		edtOtp = (EditText) findViewById(R.id.edtOtp);
		exit = (Button) findViewById(R.id.exit_otp);

		pref = getApplication().getSharedPreferences("MyPref", MODE_PRIVATE);
		// The number LoginActivity stored before sending the code.
		mobileNumber = pref.getString("mobileNumber", null);

		// Only the last folder level is created, and the result of mkdir is not checked.
		File mainFolder = new File(Environment.getExternalStorageDirectory(),
				"Krushi King");
		if (!mainFolder.exists()) {
			mainFolder.mkdir();
		}

		
		resendOtp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (connectionDetector.isConnectedToInternet()) {

					// Resend reads the number from the local user record ("mobile_no"), not from
					// the preference read earlier.
					new SendOtpNumber().execute();

				} else {

					connectionDetector.internetConnection();

				}

			}
		});
		
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing the whole "MyPref" file removes mobileNumber and every other stored
				// key, not just the verification state.
				pref = getApplication().getSharedPreferences("MyPref", MODE_PRIVATE);
				pref.edit().clear().commit();
				finish();
				
			}
		});

		submitOtp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (connectionDetector.isConnectedToInternet()) {
					// Only an empty field is rejected here. Input made only of spaces passes this
					// check and becomes empty after the trim in doInBackground.
					if (edtOtp.getText().toString().length() > 0) {

						pref = getApplication().getSharedPreferences("MyPref",
								MODE_PRIVATE);

						new UpdateMobileNumber().execute();

					} else {
						Toast.makeText(VerifyDeviceOtp.this,
								getString(R.string.otp_empty),
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							R.string.internet_disable, Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

	}

	AjaxCallback<JSONObject> getInsertCallBack12 = new AjaxCallback<JSONObject>() {

		@Override
		public void callback(String url, JSONObject response, AjaxStatus status) {
			super.callback(url, response, status);

			// A failed insert (null response) is shown and the device is not marked verified.
			prgDialog.dismiss();
			if (response == null) {
				Toast.makeText(getApplicationContext(), getString(R.string.str_serverError), Toast.LENGTH_SHORT).show();
				return;
			}

			// Reached only on a non-null response. commit writes the flags synchronously, so they
			// are stored before finish runs.
			Intent i = new Intent(VerifyDeviceOtp.this, SplashLoading.class);
			startActivity(i);
			pref = context.getSharedPreferences("MyPref", MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			e.putString("otpSubmit1", "yes");
			e.putString("info1", "filled");
			e.commit();
			// The language falls back to "mr" when no "language" preference is stored.
			new DatabaseHandler(context).addUserMobile(mobileNumber, pref.getString("language", "mr"));
			finish();

		}

	};

	class UpdateMobileNumber extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			prgDialog = new ProgressDialog(VerifyDeviceOtp.this);
			prgDialog.setMessage(getString(R.string.creating_account));
			prgDialog.setIndeterminate(false);
			prgDialog.setCancelable(false);
			prgDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			HashMap<String, String> user = new HashMap<String, String>();
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			user = db.getUserDetails();

			UserFunctions userFunction = new UserFunctions();

			queryValues = new HashMap<String, String>();

			// Trimming means " 1234 " is sent as "1234".
			otpnumber = edtOtp.getText().toString().trim();

			JSONObject json = userFunction.updateOtpNumber(mobileNumber,
					otpnumber);

			if (json != null) {
				try {
					// Each array element overwrites otp, so with results ["B","A"] otp ends as "A"
					// and only the last element counts. A missing "result" key throws
					// JSONException, which leaves otp unchanged.
					JSONArray ja = json.getJSONArray("updateOtpNumber");
					for (int i = 0; i < ja.length(); i++) {

						final JSONObject jo = (JSONObject) ja.get(i);
						queryValues = new HashMap<String, String>();
						queryValues.put("result", jo.get("result").toString());

						otp = jo.get("result").toString();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);

			prgDialog.dismiss();
			// Success needs the exact result "A". Anything else, including the initial " " when no
			// JSON arrived, shows the invalid-code toast.
			if (otp.equals("A") || otp == "A") {

				insertPreviosData();

			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.otp_invalid), Toast.LENGTH_SHORT).show();
			}
		}

	}

	class SendOtpNumber extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			prgDialog = new ProgressDialog(VerifyDeviceOtp.this);
			prgDialog.setMessage(getString(R.string.load_mb));
			prgDialog.setIndeterminate(false);
			prgDialog.setCancelable(false);
			prgDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			HashMap<String, String> user = new HashMap<String, String>();
			DatabaseHandler db = new DatabaseHandler(VerifyDeviceOtp.this);
			user = db.getUserDetails();
			String mobile = user.get("mobile_no");
			UserFunctions userFunction = new UserFunctions();
			
             // The response is not read, so onPostExecute shows the "sent" toast whatever the
             // request returned.
             userFunction.sendOtpNum1(mobile);
            

			return null;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);

			prgDialog.dismiss();
			
			Toast.makeText(VerifyDeviceOtp.this, getResources().getString(R.string.otp_sent),Toast.LENGTH_SHORT).show();
					

		}
	}
	
	private void insertPreviosData() {
		// The update dialog was already dismissed in onPostExecute. This new, non-cancelable
		// dialog stays up until getInsertCallBack12 dismisses it.
		prgDialog = new ProgressDialog(VerifyDeviceOtp.this);
		prgDialog.setMessage(getString(R.string.creating_account));
		prgDialog.setIndeterminate(false);
		prgDialog.setCancelable(false);
		prgDialog.show();

		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("mobileNumber", mobileNumber);
		// The app number is sent as the same fixed string with every insert.
		parms.put("app_num","1011");
		aQuery.ajax(UrlConfig.INSERT_PREVIOS_DATA, parms, JSONObject.class,
				getInsertCallBack12);
	}

	
	// Alert dialog on Back Pressed
    @Override
    public void onBackPressed() {
        // Back opens a confirmation dialog instead of leaving at once. Its exit choice finishes
        // without clearing preferences, unlike the exit button.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,R.style.AlertDialogTheme);

        alertDialogBuilder.setTitle(R.string.alert);

        alertDialogBuilder.setMessage(R.string.exit_note).setCancelable(false).setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog,final int id) {

                    finish();

            }
        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {


            public void onClick(final DialogInterface dialog,final int id) {
                dialog.cancel();
            }
        });


        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A screen view is reported each time the activity returns to the foreground, not only
        // when it is first created.
        MainController.getInstance().trackScreenView("Verify OTP Module");
    }
}
