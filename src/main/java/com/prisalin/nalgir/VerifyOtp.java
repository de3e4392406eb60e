/*
 * Screen that checks a four-digit SMS verification code for the phone number saved in the "MyPref"
 * preferences and, once the server accepts it, finishes registering the user. A submitted code
 * goes to the login endpoint, and a result of "A" starts a chain of requests in which each
 * callback starts the next: profile update, market report insert, content insert, then a welcome
 * dialog that leads to SplashNewUser. A resend dialog either resends the code to the same number,
 * which restarts this screen, or moves the account to a new ten-digit number and sends the code
 * there. A broadcast receiver, registered in onCreate and removed in onDestroy, fills the code
 * field from an incoming SMS. Request values and the server result live in static fields, so they
 * outlast a restart of the screen.
 */
package com.prisalin.nalgir;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dbconfig.DatabaseHandler;
import com.prisalin.dggram.config.ConnectionUrl;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.utils.TheamFun;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyOtp  extends Activity {
	Locale myLocale;
	static String langcode="";

	public static final String TAG = "VerifyOtp";
	final Context context = this;
	SharedPreferences pref;
	EditText edtOtp;
	/**
	 * Static, so these values survive the restart done after a resend; otp keeps the last server
	 * result until a new response overwrites it.
	 */
	static String otpnumber="";
	static String otp="";
	/**
	 * mobile_no holds a replacement number typed in the resend dialog; mobileNumber is the number
	 * the code is checked against, loaded in onCreate and replaced once a code is sent to a new
	 * number.
	 */
	static String mobile_no ="";
	static String mobileNumber="";
	static String str_msg="";
	static String trialId="";

	boolean cancel = false;
	View focusView = null;
	TextView resendOtp,submitOtp;

	/**
	 * Lets an accepted code start the registration chain only once; cleared before the profile
	 * update and set back only when that update gets no response.
	 */
	private Boolean flag = true;
	/**
	 * One non-cancelable progress dialog that every step of the request chain shows and dismisses.
	 */
	private ProgressDialog pDialog;

	AQuery mAquery;
	private ConnectionDetector connectionDetector;

	HashMap<String, String> queryValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new TheamFun(VerifyOtp.this).setAppTheme();
		setContentView(R.layout.activity_otp01);

		mAquery = new AQuery(this);
		connectionDetector = new ConnectionDetector(VerifyOtp.this);

		pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		// Either value is null when its key is absent, and it is then sent as a request parameter
		// as it is.
		trialId =pref.getString("trialId", null);
		mobileNumber=pref.getString("mobileNumber", null);

		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.creating_account));
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);

		resendOtp =(TextView) findViewById(R.id.resendOtp);
		submitOtp = (TextView) findViewById(R.id.otpsubmit);
		edtOtp= (EditText) findViewById(R.id.edtOtp);

		otpnumber = edtOtp.getText().toString().trim();

		resendOtp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resendOTP();
			}
		});
		// Pressing the login action or Enter on the code field is consumed without submitting;
		// only the submit view calls attemptLogin.
		edtOtp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				if (id == R.id.login || id == EditorInfo.IME_NULL) {
					return true;
				}
				return false;
			}
		});

		submitOtp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				attemptLogin();
			}
		});
		this.registerReceiver(broadcastReceiver, new IntentFilter("broadCastName"));
	}
	// Fills the OTP field with the last four characters of the received SMS.
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// A missing message, or one shorter than four characters, leaves subst null, which
			// clears the field; a message ending in "code 4821" fills 4821.
			str_msg = intent.getExtras().getString("message1");
			String subst = null;
			if (str_msg!=null && str_msg.length() >= 4)
				subst = str_msg.substring(str_msg.length() - 4);

			edtOtp.setText(subst);
		}
	};

	/**
	 * Only a code of exactly four characters reaches the server: a non-empty code of another
	 * length fails isPasswordValid, and an empty code passes that check but is caught by the
	 * length test below. For example "482" gets error_invalidOtp, "" gets otp_empty, and "4821"
	 * calls verifyOTPNumber when online.
	 */
	private void attemptLogin() {
		// Reset errors.
		edtOtp.setError(null);
		cancel = false;

		// Store values at the time of the login attempt.
		otpnumber = edtOtp.getText().toString();

		if (!TextUtils.isEmpty(otpnumber) && !isPasswordValid(otpnumber)) {
			edtOtp.setError(getString(R.string.error_invalidOtp));
			focusView = edtOtp;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		}else {
			if (connectionDetector.isConnectedToInternet()) {
				otpnumber = edtOtp.getText().toString();
				// Here the text is either empty or exactly four characters, so this branch fires
				// only on an empty field.
				if (otpnumber.length() <=3) {
					edtOtp.setError(getString(R.string.otp_empty));
					focusView = edtOtp;
					cancel = true;
				}else {
					verifyOTPNumber();
				}

			}else{
				// Offline: ConnectionDetector handles the notice and nothing is sent.
				connectionDetector.internetConnection();
			}
		}
	}
	private boolean isPasswordValid(String password) {

		if(password.length()==4)
			return true;
		else
			return false;
	}
	/**
	 * Asks the server to move the account from mobileNumber to mobile_no; the callback then sends
	 * a code to the new number whatever the server returned.
	 */
	public void changeOtpMobile() {

		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("mobile_no",mobile_no );
		mParams.put("app_num","1011");

		mAquery.ajax("https://backend.example/android_new/login_api/updateMobileotp.php", mParams, JSONObject.class, updateMobileCallback);
	}
	AjaxCallback<JSONObject> updateMobileCallback = new AjaxCallback<JSONObject>(){
		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);
			Log.e(TAG, "Response "+object+"Status code :"+status.getCode()) ;
			DeviceValidationOtp();
		}
	};
	/**
	 * Sends the typed code with the current number; the outcome arrives in verifyOtpCallback.
	 */
	public void verifyOTPNumber() {

		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "updateOtpNumber");
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("otpnumber", otpnumber);
		mParams.put("app_num","1011");

		mAquery.ajax("https://backend.example/android_new/login_api/get_login_details.php", mParams, JSONObject.class, verifyOtpCallback);
	}
	AjaxCallback<JSONObject> verifyOtpCallback = new AjaxCallback<JSONObject>(){
		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			Log.d(TAG, "Response --->" + object);
			super.callback(url, object, status);
			// A null response leaves the screen as it is, with no message.
			if (object != null) {
				try {
					JSONArray categories = object.getJSONArray("updateOtpNumber");
					// With several entries the last result wins; if parsing throws, checkOTP still
					// runs with whatever otp held before.
					for (int i = 0; i < categories.length(); i++) {
						JSONObject c = (JSONObject) categories.get(i);
						otp = c.get("result").toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				pDialog.dismiss();
				checkOTP();
			}
		}
	};
	private void checkOTP(){
		// The server result "A" means the code was accepted; any other value shows otp_invalid.
		if (otp.equals("A") || otp=="A") {
			if(flag)
			{
				flag = false;
				pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
				Editor editor = pref.edit();
				// Written before the rest of registration runs, so it stays set even if a later
				// step fails.
				editor.putString("otpSubmit1", "yes");
				editor.commit();
				pDialog.show();
				updateProfile();
			}
		}

		else {
			Toast.makeText(getApplicationContext(), getString(R.string.otp_invalid),Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Sends the same fixed location values for every user; only mobileNumber varies. Its callback
	 * decides whether the chain continues.
	 */
	private void updateProfile(){

		pDialog.show();
		flag = false;
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "updateProfileDetails");
		mParams.put("mobileNumber",mobileNumber);
		mParams.put("state","STA1");
		mParams.put("district", "DIS18");
		mParams.put("taluka", "TAL227");
		mParams.put("village", "Nilgir");
		mParams.put("village_mr", "नळगीर");
		mParams.put("pincode","413517" );
		mParams.put("app_num","1011");
		mParams.put("regionId","1");

		mAquery.ajax("https://backend.example/android/DgGram/update_profile_details.php", mParams, JSONObject.class, updateProfileCallback);
	}
	AjaxCallback<JSONObject> updateProfileCallback = new AjaxCallback<JSONObject>(){
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {
			super.callback(url, json, status);
			Log.e(TAG, "Response "+json+"Status code :"+status.getCode()) ;
			try {
				// Any non-null response counts as success; its contents are not inspected.
				if (json != null) {
					addMarketReport();
				}else {
					// a failed update may be submitted again
					flag = true;
					Toast.makeText(VerifyOtp.this, getString(R.string.otp_incorrect), Toast.LENGTH_SHORT).show();
				}
				pDialog.dismiss();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	};

	/**
	 * Records trialId and the number; the callback moves on to addDgGramData whether or not the
	 * insert succeeded.
	 */
	private void addMarketReport() {
		pDialog.show();

		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("trialId", trialId);
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("app_num","1011");

		mAquery.ajax("https://backend.example/android_new/login_api/insertMarketReport.php", mParams, JSONObject.class, insertReport);

	}

	AjaxCallback<JSONObject> insertReport = new AjaxCallback<JSONObject>(){
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {
			super.callback(url, json, status);
			Log.e(TAG, "Response "+json+"Status code :"+status.getCode()) ;
			pDialog.dismiss();
			addDgGramData();
		}
	};
	/**
	 * Inserts starter content for the trial id under ConnectionUrl.DgGramId; its callback opens
	 * the welcome dialog whatever the response, making this the last request of the chain.
	 */
	private void addDgGramData() {
		pDialog.show();

		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("trialId", trialId);
		mParams.put("tag", "addDgGramData");
		mParams.put("v_id", ConnectionUrl.DgGramId);

		mAquery.ajax("https://backend.example/android/DgGram/content/insert_data_newuser.php", mParams, JSONObject.class, insertDgGramCallBack);
	}
	AjaxCallback<JSONObject> insertDgGramCallBack = new AjaxCallback<JSONObject>(){
		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);
			Log.e(TAG, "Response "+object+"Status code :"+status.getCode()) ;
			pDialog.dismiss();
			showWelcomeDialog();
		}
	};
	/**
	 * Non-cancelable, so the user can leave only through the okay button or the second message
	 * text; both save the same two flags, open SplashNewUser and finish this screen.
	 */
	public void showWelcomeDialog() {
		final Dialog dialog_okay = new Dialog(context);
		dialog_okay.setContentView(R.layout.welcomedialogbox);
		dialog_okay.setTitle(R.string.welNote);
		dialog_okay.setCancelable(false);
		TextView msg_text1 = (TextView) dialog_okay.findViewById(R.id.msg1);
		msg_text1.setText(R.string.welcome_message);
		Button okay = (Button) dialog_okay.findViewById(R.id.okay);
		okay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
				Editor editor = pref.edit();
				editor.putString("otpSubmit1", "yes");
				editor.putString("info1", "filled");
				editor.commit();
				startActivity(new Intent(VerifyOtp.this, SplashNewUser.class));
				overridePendingTransition(R.anim.enter, R.anim.exit);
				finish();
			}
		});
		TextView msg_text2 = (TextView) dialog_okay.findViewById(R.id.msg2);
		msg_text2.setText(R.string.welcome_message2);
		msg_text2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
				Editor editor = pref.edit();
				editor.putString("otpSubmit1", "yes");
				editor.putString("info1", "filled");
				editor.commit();
				startActivity(new Intent(VerifyOtp.this, SplashNewUser.class));
				overridePendingTransition(R.anim.enter, R.anim.exit);
				finish();
			}
		});
		dialog_okay.show();
	}
	/**
	 * Changes the locale of this activity's resources in place; views already inflated keep their
	 * text until they are reloaded.
	 */
	public void setLocale(String lang) {
		myLocale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
	}
	@Override
	public void onBackPressed() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,R.style.AlertDialogTheme);
		alertDialogBuilder.setTitle(R.string.alert);
		// set dialog message
		alertDialogBuilder.setMessage(R.string.exit_note)
				.setCancelable(false)
				.setPositiveButton(R.string.exit,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								VerifyOtp.this.finish();
							}
						})
				.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}
	/**
	 * Asks the SMS gateway to send a fresh code to mobileNumber; the result arrives in
	 * OtpCallBack.
	 */
	public void sendOTPNumber() {
		pDialog.show();
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put( "mobileNumber", mobileNumber );
		parms.put( "type", "false" );
		parms.put( "app_num","1011");
		parms.put( "message", "डीजिग्रामच्या स्मार्ट जगात स्वागत!आपला मोबाईल नंबर तपासणी कोड आहे  ");
		parms.put( "senderId", "DGgram" );

		mAquery.ajax("https://backend.example/android_new/login_api/sms_gateway.php", parms, JSONObject.class, OtpCallBack);
	}
	AjaxCallback<JSONObject> OtpCallBack = new AjaxCallback<JSONObject>(){
		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			Log.d(TAG, "Response --->" + object);
			super.callback(url, object, status);
			pDialog.dismiss();
			if (object == null) {
				Toast.makeText(VerifyOtp.this, getString(R.string.str_serverError), Toast.LENGTH_SHORT).show();
				return;
			}
			// On success the screen restarts itself: the new instance reads the number from
			// preferences again and this one finishes; the toast still appears because finish only
			// schedules destruction.
			startActivity(new Intent(VerifyOtp.this, VerifyOtp.class));
			overridePendingTransition(R.anim.enter, R.anim.exit);
			finish();
			Toast.makeText(VerifyOtp.this, getResources().getString(R.string.otp_sent), Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Same gateway request as sendOTPNumber but to mobile_no, the number entered in the resend
	 * dialog; in this class it is reached only through changeOtpMobile's callback.
	 */
	public void DeviceValidationOtp() {
		pDialog.show();
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put( "mobileNumber", mobile_no );
		parms.put( "type", "false" );
		parms.put( "app_num","1011");
		parms.put( "message", "डीजिग्रामच्या स्मार्ट जगात स्वागत!आपला मोबाईल नंबर तपासणी कोड आहे  ");
		parms.put( "senderId", "DGgram" );

		mAquery.ajax("https://backend.example/android_new/login_api/sms_gateway.php", parms, JSONObject.class, deviceOtpCallBack);
	}
	AjaxCallback<JSONObject> deviceOtpCallBack = new AjaxCallback<JSONObject>(){
		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			Log.d(TAG, "Response --->" + object);
			super.callback(url, object, status);
			pDialog.dismiss();
			if (object == null) {
				Toast.makeText(VerifyOtp.this, getString(R.string.str_serverError), Toast.LENGTH_SHORT).show();
				return;
			}
			DatabaseHandler db= new  DatabaseHandler(getApplicationContext());

			// Clears the local tables and stores the new number with langcode, so local data and
			// preferences both name the new number.
			db.resetTables();
			db. addUserMobile(mobile_no,langcode);
			// the code went to the new number, so it is the one the code is checked against
			mobileNumber = mobile_no;
			pref.edit().putString("mobileNumber", mobile_no).commit();
			Toast.makeText(VerifyOtp.this, getResources().getString(R.string.otp_sent), Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * The dialog starts in confirm mode with yes and edit buttons; edit switches it to entry mode
	 * with a number field and a replace button.
	 */
	private void resendOTP(){

		if (connectionDetector.isConnectedToInternet()) {
			otpnumber = edtOtp.getText().toString().trim();

			final Dialog dialog = new Dialog(VerifyOtp.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.resend_otpdialog);

			final Button okCorrect = (Button) dialog.findViewById(R.id.bttun_ok);
			final Button editVisible = (Button) dialog.findViewById(R.id.bttun_edit);
			final Button replaceMobile = (Button) dialog.findViewById(R.id.btn_resend);
			final EditText mobileN = (EditText) dialog.findViewById(R.id.edit_mobile);
			final TextView info =(TextView) dialog.findViewById(R.id.text_info);
			info.setText("आपल्याला "+mobileNumber+" ह्या नंबर वर SMS कोड पुन्हा हवा असल्यास(होय)वर क्लिक करा.मोबाईल नंबर बदलायचा असेल तर(बदल )वर क्लिक करा.");

			okCorrect.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
					sendOTPNumber();
				}
			});
			editVisible.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					okCorrect.setVisibility(View.GONE);
					editVisible.setVisibility(View.GONE);
					mobileN.setVisibility(View.VISIBLE);
					replaceMobile.setVisibility(View.VISIBLE);
					info.setText("कृपया मोबाईल नंबर लिहा.");
				}
			});
			replaceMobile.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					dialog.dismiss();
					mobile_no=mobileN.getText().toString();
					// Only a ten-character entry is sent, and its content is not checked for
					// digits. The dialog is already dismissed, so after a wrong length such as
					// "98765" the user must open it again.
					if (mobile_no.length()==10) {
						changeOtpMobile();
					}else {
						Toast.makeText(VerifyOtp.this, "कृपया मोबाईल नंबर लिहा.", Toast.LENGTH_SHORT).show();
					}
				}
			});


			dialog.show();

		}else {
			// Offline: no dialog is shown and nothing is sent.
			Toast.makeText(this, R.string.internet_disable, Toast.LENGTH_LONG).show();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen to the app-wide tracker each time it comes to the foreground.
		MainController.getInstance().trackScreenView("OTP Verify");
	}
	@Override
	protected void onDestroy() {
		// Removes the receiver registered in onCreate; leaving it registered would keep this
		// destroyed activity referenced.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
