/*
 * Shows a farmer's farm profile (water source, farm area, soil type, irrigation method and
 * newspaper), either as read-only text or as five editable spinners. onCreate reads the language,
 * trial id and mobile number from preferences and applies the locale. It fills the spinners from
 * fixed label arrays, then checks the locally stored record to pick which mode to show. Spinner
 * listeners copy each selected label into a field, and the save button posts those fields with
 * AQuery when online. farmingCallBack replaces the local table with the returned rows and calls
 * showFarmingInfo to switch back to read-only mode, while the edit button switches the other way.
 */
package com.prisalin.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.nalgir.MainController;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.utils.TheamFun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FarmingInfo extends AppCompatActivity {

	/**
	 * Read-only counterparts of the spinners, filled from the local record. Each pair is toggled
	 * between VISIBLE and INVISIBLE, so only one of the two shows at a time.
	 */
	TextView WaterSrc1, farmeArea1, Soiltype1, Irrigation1, txtnewsPaper;

	CardView save, edit;

	Spinner WaterSrc, Soiltype, Irrigation, farmeArea, sp_newsPaper;

	private SharedPreferences pref;
	DBControllerFarmer controller;
	ProgressDialog prgDialog;

	/**
	 * Label text last reported by each spinner's listener, read by storeFarmerInfo. Each stays
	 * null until its listener has fired.
	 */
	String farmName, irrName, soilName, newsPaper, waterName;

	/**
	 * Filled from the "MyPref" preferences in onCreate; each is null when its key was never
	 * stored.
	 */
	String langcode = "";
	String trialId = "";
	String mobileNumber = "";
	private AQuery aQuery;
	private Activity activity;

	private ConnectionDetector connectionDetector;

	Locale myLocale;

	/**
	 * Spinner labels. The chosen label text itself, not its index, is what gets sent and stored,
	 * so rewording an entry changes the saved value.
	 */
	String[] waterRes = { "नदी", "धरण", "कूपनलिका", "विहीर", "कालवा", "शेततळे" };
	String[] farmAr = { "0-1 एकर", "1 एकर", "2 एकर", "3-5 एकर", "5-7 एकर",
			"7-10 एकर", "10-15 एकर", "15-20 एकर", "20-30 एकर", "30-50 एकर",
			"50+ एकर" };

	String[] SoilTy = { "काळी", "लाल", "मुरमाड", "पोयटा" };

	String[] irrType = { "पाटाचे पाणी", "ठिबक सिंचन", "तुषार सिंचन",
			"विद्राव्य खते" };

	String[] newstype = { "\u0905\u0945\u0917\u094d\u0930\u094b\u0935\u0928", "लोकसत्ता", "महाराष्ट्र टाईम्स",
			"पुण्य नगरी", "प्रभात", "पुढारी", "लोकमत", "सामना", "केसरी", "सकाळ",
			"नवभारत टाईम्स", "तरुण भारत",
			"Times India", "Indian Express", "Hindustan Times", "इतर" };

	/**
	 * Reused by farmingCallBack for each returned row; onCreate and showFarmingInfo declare locals
	 * of the same name that shadow it.
	 */
	HashMap<String, String> queryValues;
	ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();

	/**
	 * Newspaper value from the local record; whether it is non-empty decides between read-only and
	 * edit mode.
	 */
	String NewsP = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		/*
		 * For Set App Theme
		 */
		TheamFun fun = new TheamFun(this);
		fun.setAppTheme();
		setContentView(R.layout.farming_info);

		activity = this;

		// Internet detector
		connectionDetector = new ConnectionDetector(this);
		aQuery = new AQuery(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Mode 0 is Context.MODE_PRIVATE.
		pref = activity.getSharedPreferences("MyPref", 0);
		langcode = pref.getString("language", "mr");
		trialId = pref.getString("trialId", null);
		mobileNumber = pref.getString("mobileNumber", null);

		// This runs after setContentView, so the new locale affects resources looked up later,
		// such as the progress message in storeFarmerInfo.
		myLocale = new Locale(langcode);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);

		// Kept in a field because farmingCallBack needs it to clear and refill the local table.
		controller = new DBControllerFarmer(this);
		WaterSrc = (Spinner) findViewById(R.id.sp_wtrSrc);
		Soiltype = (Spinner) findViewById(R.id.sp_soilType);
		Irrigation = (Spinner) findViewById(R.id.sp_irrigation);
		farmeArea = (Spinner) findViewById(R.id.sp_farmArea);
		sp_newsPaper = (Spinner) findViewById(R.id.sp_newsPaper);

		WaterSrc1 = (TextView) findViewById(R.id.txt_wtrSrc1);
		Soiltype1 = (TextView) findViewById(R.id.txt_soil1);
		Irrigation1 = (TextView) findViewById(R.id.txt_irr1);
		farmeArea1 = (TextView) findViewById(R.id.txt_farmArea1);
		txtnewsPaper = (TextView) findViewById(R.id.txt_newspaper1);

		// save is shown only in edit mode and edit only in read-only mode; the visibility blocks
		// below always flip them together with the spinners and text views.
		save = (CardView) findViewById(R.id.edit_button);
		edit = (CardView) findViewById(R.id.save_button);

		// Adapter For Water Resources sp
		ArrayAdapter<String> waterAdpt = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, waterRes);
		waterAdpt
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		WaterSrc.setAdapter(waterAdpt);

		// Adapter for farming area sp
		ArrayAdapter<String> farmAdpt = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, farmAr);
		farmAdpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		farmeArea.setAdapter(farmAdpt);

		// Adapter for soil type
		ArrayAdapter<String> soilAdpt = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, SoilTy);
		soilAdpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Soiltype.setAdapter(soilAdpt);

		// Adapter for irrigation type
		ArrayAdapter<String> irrAdpt = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, irrType);
		irrAdpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Irrigation.setAdapter(irrAdpt);

		// Adapter for Which issue Newspaper they read
		ArrayAdapter<String> newsAdpt = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, newstype);
		newsAdpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_newsPaper.setAdapter(newsAdpt);

		// Each of the five listeners stores the selected label, so storeFarmerInfo sends whatever
		// each spinner showed last; onNothingSelected leaves the previous value.
		WaterSrc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				waterName = WaterSrc.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		farmeArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				farmName = farmeArea.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Soiltype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				soilName = Soiltype.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Irrigation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				irrName = Irrigation.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		sp_newsPaper.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				newsPaper = sp_newsPaper.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Switches to edit mode. INVISIBLE rather than GONE keeps each hidden view's space, so the
		// paired views stay in the same place.
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WaterSrc.setVisibility(View.VISIBLE);
				Soiltype.setVisibility(View.VISIBLE);
				Irrigation.setVisibility(View.VISIBLE);
				farmeArea.setVisibility(View.VISIBLE);
				sp_newsPaper.setVisibility(View.VISIBLE);
				save.setVisibility(View.VISIBLE);

				WaterSrc1.setVisibility(View.INVISIBLE);
				Soiltype1.setVisibility(View.INVISIBLE);
				Irrigation1.setVisibility(View.INVISIBLE);
				farmeArea1.setVisibility(View.INVISIBLE);
				txtnewsPaper.setVisibility(View.INVISIBLE);

				edit.setVisibility(View.INVISIBLE);

			}
		});

		// Sends only when a connection is reported; otherwise
		// ConnectionDetector.internetConnection handles the offline case and nothing is stored.
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Check internet connection
				if (connectionDetector.isConnectedToInternet()) {

					// For Store Farmer Info
					storeFarmerInfo();

				} else {
					connectionDetector.internetConnection();
				}
			}
		});

		// Reads the stored profile to choose the starting mode; the keys match those written in
		// farmingCallBack.
		HashMap<String, String> queryValues = new HashMap<String, String>();
		DBControllerFarmer dh = new DBControllerFarmer(this);

		// Stored farmer info; if present, show it read-only
		queryValues = dh.getFarmerInfo();

		NewsP = queryValues.get("newsPaper");
		String FarmingArea = queryValues.get("FarmingArea");
		String watersource = queryValues.get("watersource");
		String soiltype = queryValues.get("soiltype");
		String irrigation = queryValues.get("irrigation");

		try {
			// A non-null, non-empty newspaper value counts as a saved profile; for example, a
			// stored "इतर" leads to read-only mode with all five text views filled.
			if (NewsP != null && NewsP.length() > 0 && !NewsP.equals("")) {
				WaterSrc.setVisibility(View.INVISIBLE);
				Soiltype.setVisibility(View.INVISIBLE);
				Irrigation.setVisibility(View.INVISIBLE);
				farmeArea.setVisibility(View.INVISIBLE);
				sp_newsPaper.setVisibility(View.INVISIBLE);
				save.setVisibility(View.INVISIBLE);
				WaterSrc1.setVisibility(View.VISIBLE);
				Soiltype1.setVisibility(View.VISIBLE);
				Irrigation1.setVisibility(View.VISIBLE);
				farmeArea1.setVisibility(View.VISIBLE);
				txtnewsPaper.setVisibility(View.VISIBLE);
				edit.setVisibility(View.VISIBLE);

				WaterSrc1.setText(watersource);
				Irrigation1.setText(irrigation);
				farmeArea1.setText(FarmingArea);
				txtnewsPaper.setText(NewsP);
				Soiltype1.setText(soiltype);
			} else {
				WaterSrc.setVisibility(View.VISIBLE);
				Soiltype.setVisibility(View.VISIBLE);
				Irrigation.setVisibility(View.VISIBLE);
				farmeArea.setVisibility(View.VISIBLE);
				sp_newsPaper.setVisibility(View.VISIBLE);
				save.setVisibility(View.VISIBLE);
				WaterSrc1.setVisibility(View.INVISIBLE);
				Soiltype1.setVisibility(View.INVISIBLE);
				Irrigation1.setVisibility(View.INVISIBLE);
				farmeArea1.setVisibility(View.INVISIBLE);
				txtnewsPaper.setVisibility(View.INVISIBLE);
				edit.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * This Method is sending farmer information to REST API through
	 * http connection.
	 */
	private void storeFarmerInfo() {
		// The dialog can't be cancelled, so the user waits until farmingCallBack dismisses it.
		prgDialog = new ProgressDialog(this);
		prgDialog.setMessage(getString(R.string.far_dialog));
		prgDialog.setIndeterminate(false);
		prgDialog.setCancelable(false);
		prgDialog.show();
		// The keys are the request parameter names the endpoint reads; the spinner values may be
		// null if a listener never fired.
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("tag", "FarmerInfo");
		parms.put("mobileNumber", mobileNumber);
		parms.put("trialId", trialId);
		parms.put("FarmArea", farmName);
		parms.put("waterSrc", waterName);
		parms.put("SoilType", soilName);
		parms.put("irrType", irrName);
		parms.put("NewsPaper", newsPaper);

		// AQuery sends the map as request parameters, parses the reply as a JSONObject and hands
		// it to farmingCallBack.
		aQuery.ajax("https://api.example/android_new/login_api/insert_farmer_info.php",
				parms, JSONObject.class, farmingCallBack);
	}

	AjaxCallback<JSONObject> farmingCallBack = new AjaxCallback<JSONObject>() {

		// A null jsonObject (failed request or unparseable body) skips the database update but
		// still dismisses the dialog and shows whatever is stored.
		public void callback(String url, JSONObject jsonObject,
				AjaxStatus status) {
			Log.d("FARMER INFO", "Response --->" + jsonObject);
			super.callback(url, jsonObject, status);
			if (jsonObject != null) {
				try {
					// Read before resetTables, so a reply without "tblfarmerInfo" throws here and
					// keeps the old local rows.
					JSONArray categories = jsonObject
							.getJSONArray("tblfarmerInfo");
					// Clears the local table so it mirrors the returned array; if a later row
					// fails to parse, only the rows inserted before it remain.
					controller.resetTables();

					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);

						queryValues = new HashMap<String, String>();
						// The mobile number comes from preferences, not from the response.
						queryValues.put("mobileNumber", mobileNumber);
						queryValues.put("newsPaper", catObj.get("newsPaper")
								.toString());
						queryValues.put("FarmingArea",
								catObj.get("FarmingArea").toString());
						queryValues.put("watersource",
								catObj.get("watersource").toString());
						queryValues.put("soiltype", catObj.get("soiltype")
								.toString());
						queryValues.put("irrigation", catObj.get("irrigation")
								.toString());
						controller.insert(queryValues);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs on both paths, so the dialog never stays up after a reply.
			prgDialog.dismiss();
			showFarmingInfo();

		}
	};

	/**
	 * Re-reads the local record and switches to read-only mode unconditionally, without the
	 * non-empty check onCreate applies.
	 */
	private void showFarmingInfo() {
		String FarmingArea, watersource, soiltype, irrigation;

		HashMap<String, String> queryValues = new HashMap<String, String>();
		DBControllerFarmer dh = new DBControllerFarmer(this);

		queryValues = dh.getFarmerInfo();

		NewsP = queryValues.get("newsPaper");
		FarmingArea = queryValues.get("FarmingArea");
		watersource = queryValues.get("watersource");
		soiltype = queryValues.get("soiltype");
		irrigation = queryValues.get("irrigation");

		WaterSrc.setVisibility(View.INVISIBLE);
		Soiltype.setVisibility(View.INVISIBLE);
		Irrigation.setVisibility(View.INVISIBLE);
		farmeArea.setVisibility(View.INVISIBLE);
		sp_newsPaper.setVisibility(View.INVISIBLE);
		save.setVisibility(View.INVISIBLE);
		WaterSrc1.setVisibility(View.VISIBLE);
		Soiltype1.setVisibility(View.VISIBLE);
		Irrigation1.setVisibility(View.VISIBLE);
		farmeArea1.setVisibility(View.VISIBLE);
		txtnewsPaper.setVisibility(View.VISIBLE);
		edit.setVisibility(View.VISIBLE);

		WaterSrc1.setText(watersource);
		Irrigation1.setText(irrigation);
		farmeArea1.setText(FarmingArea);
		txtnewsPaper.setText(NewsP);
		Soiltype1.setText(soiltype);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar's up arrow closes the activity.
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

		// Reports this screen's name to MainController on every resume, including returns from
		// other screens.
		MainController mainController = MainController.getInstance();

		mainController.trackScreenView("Maze Shiwar Module");
	}
}
