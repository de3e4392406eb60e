/*
 * Collects free-text feedback and sends it with the trial id to a server, and offers a blinking
 * link that opens this app's store page. onCreate reads preferences, starts the animation,
 * prepares one reusable progress dialog, applies the locale and wires both buttons. Submit checks
 * connectivity and length before insertFeedBack posts the text with AQuery. feedBackCallBack
 * clears the field and confirms with a toast when a response arrives.
 */
package com.prisalin.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dggram.config.ConnectionUrl;
import com.prisalin.nalgir.MainController;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.utils.TheamFun;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {

	private TextView btn_rateus;

	private SharedPreferences pref;

	private ConnectionDetector connectionDetector;

	private AQuery aQuery;

	private Activity activity;

	String language = "";
	String trialId = "";
	String mobileNumber;
	EditText feed_edit;
	TextView feedback_submit;
	/**
	 * Captured from the field on submit and read by insertFeedBack.
	 */
	String feedBack;
	/**
	 * Created once in onCreate and reused for every submission; it can be cancelled by the user.
	 */
	ProgressDialog prgDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * For Set App Theme
		 */
		TheamFun fun = new TheamFun(this);
		fun.setAppTheme();

		setContentView(R.layout.activity_feedback);

		aQuery = new AQuery(this);
		connectionDetector = new ConnectionDetector(this);

		activity = this;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		btn_rateus = (TextView) findViewById(R.id.btn_rateUs);

		// Fades from fully transparent to opaque over 1500 ms, then reverses, forever. That makes
		// a 3-second blink cycle starting 20 ms after launch.
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(1500); // You can manage the blinking time with this
								// parameter
		anim.setStartOffset(20);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		btn_rateus.startAnimation(anim);

		feed_edit = (EditText) findViewById(R.id.feedback_edit);
		feedback_submit = (TextView) findViewById(R.id.feedback_btn);

		pref = getApplication()
				.getSharedPreferences(
						"MyPref",
						getApplication()
								.MODE_PRIVATE);

		language = pref.getString("language", null);
		trialId = pref.getString("trialId", null);
		mobileNumber = pref.getString("mobileNumber", null);

		prgDialog = new ProgressDialog(this);
		prgDialog.setMessage(getString(R.string.dialog_feedback));
		prgDialog.setIndeterminate(false);
		prgDialog.setCancelable(true);

		// language is null when the preference is missing, and new Locale(null) throws; the catch
		// then leaves the current locale in place.
		try {
			Locale myLocale = new Locale(language);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = myLocale;
			res.updateConfiguration(conf, dm);
		} catch (Exception e) {
			e.printStackTrace();
		}

		btn_rateus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A market URI opens the installed store app. The flags keep it out of this task's
				// history and launch it as a separate document.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket
						.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
								| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
								| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

				try {
					startActivity(goToMarket);

				} catch (ActivityNotFoundException e) {
					// No market app installed, open the store in a browser
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ getPackageName())));

				}

			}
		});

		feedback_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (connectionDetector.isConnectedToInternet()) {
					feedBack = feed_edit.getText().toString();

					// Needs at least two characters; an empty or one-character entry shows the
					// warning dialog instead. Spaces count, so two spaces pass.
					if (feed_edit.getText().toString().length() > 1) {
						insertFeedBack();
					} else {
						// Creating alert Dialog with one Button

						AlertDialog.Builder builder = new AlertDialog.Builder(
								FeedbackActivity.this,R.style.AlertDialogTheme);
						// Setting Dialog Message
						builder.setMessage(getString(R.string.msg_noFeefback))
								.setTitle(R.string.warning).setCancelable(false)
								.setPositiveButton(getString(R.string.ok),
										new DialogInterface.OnClickListener() {
											// No action is needed; AlertDialog dismisses itself
											// when a button is pressed.
											public void onClick(
													DialogInterface dialog,
													int id) {
												// we just hide current dialog

											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}

				} else {
					// Offline submissions only show a toast; the typed text stays in the field.
					Toast.makeText(getApplicationContext(),
							R.string.internet_disable, Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

	}

	/*
	 * This Method is used to send feedback data through REST API.
	 */
	private void insertFeedBack() {

		// Shown before the request and dismissed in feedBackCallBack once a non-null reply
		// arrives.
		prgDialog.show();
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("tag", "insertFeebBack");
		parms.put("trialId", trialId);
		parms.put("feedBack", feedBack);
		parms.put("v_id", ConnectionUrl.DgGramId);

		aQuery.ajax("https://api.example/android/DgGram/insert_feedback.php",
				parms, JSONObject.class, feedBackCallBack);

	}

	/**
	 * On a non-null reply, clears the field and toasts; a null reply leaves the text in place so
	 * it can be sent again.
	 */
	AjaxCallback<JSONObject> feedBackCallBack = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {
			super.callback(url, json, status);
			if (json != null) {
				try {
					prgDialog.dismiss();
					feed_edit.setText("");
					Toast.makeText(activity,
							getString(R.string.feedback_sent),
							Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}


	@Override
	public void onResume() {
		super.onResume();

		MainController mainController = MainController.getInstance();

		// Reports this screen's name to MainController on every resume.
		mainController.trackScreenView("FeedBack Module");
	}
}
