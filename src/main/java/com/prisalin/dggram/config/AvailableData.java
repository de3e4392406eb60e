/*
 * Asks the server, one content area at a time (village, school, hospital, government scheme),
 * whether data is available, and starts that area's background service when the reply status is
 * "A". Each area has a public check method that sends the request, an AjaxCallback field that
 * parses the asynchronous reply into that area's status field, and a private method that starts
 * the service. The areas share only context and aQuery, so the checks can run in any order or
 * together.
 */
package com.prisalin.dggram.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dggram.services.MyServiceGovScheme;
import com.prisalin.dggram.services.MyServiceHospital;
import com.prisalin.dggram.services.MyServiceSchoolNotify;
import com.prisalin.dggram.services.MyServiceVillageNotify;
import com.prisalin.utils.ConnectionDetector;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AvailableData
{
	// Check available data
	private Context context;

	private static final String TAG = "AvailableData";

	private ConnectionDetector connectionDetector;

	private AQuery aQuery;

	private SharedPreferences pref;

	/**
	 * Loaded by the constructor, but each check method takes its own trialId parameter, which
	 * shadows this field, so requests carry the caller's value.
	 */
	private String trialId = "";

	/**
	 * Last status read from a village reply; it starts empty and survives between calls, changing
	 * only when a reply array has elements.
	 */
	private String villageStatus = "";

	private String schoolStatus = "";

	private String hospitalStatus = "";

	private String govSchemeStatus = "";



	public AvailableData(Context context)
	{
		this.context = context;
		connectionDetector = new ConnectionDetector(context);
		aQuery = new AQuery(context);
		// Mode 0 is Context.MODE_PRIVATE; trialId stays null if nothing was saved under that key.
		pref = context.getSharedPreferences("MyPref", 0);
		trialId = pref.getString("trialId", null);
	}

	// Check Village
	public void checkVillageData(String trialId)
	{
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "checkVillageData");
		mParams.put("trialId", trialId);
		// The tag tells the shared endpoint which check to run, and the callback reads the reply
		// array under the same name; v_id is fixed to ConnectionUrl.DgGramId, so every check
		// concerns one configured village.
		mParams.put("v_id", ConnectionUrl.DgGramId);

		// Returns at once; the reply arrives later in checkStatusCallBack, which alone decides
		// whether the village service starts.
		aQuery.ajax(ConnectionUrl.DgGram_CHECKDATA, mParams, JSONObject.class, checkStatusCallBack);
	}

	AjaxCallback<JSONObject> checkStatusCallBack = new AjaxCallback<JSONObject>()
	{

		@Override
		public void callback(String url, JSONObject object, AjaxStatus status)
		{
			super.callback(url, object, status);
			Log.e(TAG, "Response " + object + "Status code :" + status.getCode());

			// A null object means the reply could not be read as JSON, for example on a network
			// failure; only the log line runs then.
			if (object != null)
			{
				try
				{
					// Throws JSONException when the key is missing, caught below, so a malformed
					// reply starts nothing.
					JSONArray categories = object.getJSONArray("checkVillageData");

					for (int i = 0; i < categories.length(); i++)
					{
						JSONObject catObj = (JSONObject) categories.get(i);

						// Each element overwrites the status, so only the last one counts: for
						// [{"status":"B"},{"status":"A"}] the value ends as "A" and the service
						// starts.
						villageStatus = catObj.get("status").toString();
					}

					// The match is case-sensitive, so "a" starts nothing; an empty array keeps the
					// earlier status, so a previous "A" starts the service again.
					if (villageStatus.equals("A"))
					{
						startVillageService();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
	};

	private void startVillageService()
	{
		Intent nitin = new Intent(context, MyServiceVillageNotify.class);
		// If the service is already running, Android delivers another onStartCommand to it instead
		// of creating a second instance.
		context.startService(nitin);
	}

	// Check School
	public void checkSchoolData(String trialId)
	{
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "checkSchoolData");
		mParams.put("trialId", trialId);
		mParams.put("v_id", ConnectionUrl.DgGramId);

		// Same request shape as the village check, with the reply handled by checkschoolCallBack.
		aQuery.ajax(ConnectionUrl.DgGram_CHECKDATA, mParams, JSONObject.class, checkschoolCallBack);
	}

	AjaxCallback<JSONObject> checkschoolCallBack = new AjaxCallback<JSONObject>()
	{

		@Override
		public void callback(String url, JSONObject object, AjaxStatus status)
		{
			super.callback(url, object, status);
			Log.e(TAG, "Response " + object + "Status code :" + status.getCode());

			if (object != null)
			{
				try
				{
					JSONArray categories = object.getJSONArray("checkSchoolData");

					for (int i = 0; i < categories.length(); i++)
					{
						JSONObject catObj = (JSONObject) categories.get(i);

						schoolStatus = catObj.get("status").toString();
					}

					if (schoolStatus.equals("A"))
					{
						startSchoolService();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
	};

	private void startSchoolService()
	{
		Intent nitin = new Intent(context, MyServiceSchoolNotify.class);
		context.startService(nitin);
	}

	// Check Hospital
	public void checkHospitalData(String trialId)
	{
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "checkHospitalData");
		mParams.put("trialId", trialId);
		mParams.put("v_id", ConnectionUrl.DgGramId);

		aQuery.ajax(ConnectionUrl.DgGram_CHECKDATA, mParams, JSONObject.class, checkshospitalCallBack);
	}

	AjaxCallback<JSONObject> checkshospitalCallBack = new AjaxCallback<JSONObject>()
	{

		@Override
		public void callback(String url, JSONObject object, AjaxStatus status)
		{
			super.callback(url, object, status);
			Log.e(TAG, "Response " + object + "Status code :" + status.getCode());

			if (object != null)
			{
				try
				{
					JSONArray categories = object.getJSONArray("checkHospitalData");

					for (int i = 0; i < categories.length(); i++)
					{
						JSONObject catObj = (JSONObject) categories.get(i);

						hospitalStatus = catObj.get("status").toString();
					}

					if (hospitalStatus.equals("A"))
					{
						startHospitalService();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
	};

	private void startHospitalService()
	{
		Intent nitin = new Intent(context, MyServiceHospital.class);
		context.startService(nitin);
	}

	// Check GovSchemeData
	public void checkGovSchemeData(String trialId)
	{
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "checkGovSchemeData");
		mParams.put("trialId", trialId);
		mParams.put("v_id", ConnectionUrl.DgGramId);

		// The tag and the array key read in checkGovSchemeCallBack must stay identical, or the
		// parse throws and no service starts.
		aQuery.ajax(ConnectionUrl.DgGram_CHECKDATA, mParams, JSONObject.class, checkGovSchemeCallBack);
	}

	AjaxCallback<JSONObject> checkGovSchemeCallBack = new AjaxCallback<JSONObject>()
	{

		@Override
		public void callback(String url, JSONObject object, AjaxStatus status)
		{
			super.callback(url, object, status);
			Log.e(TAG, "Response " + object + "Status code :" + status.getCode());

			if (object != null)
			{
				try
				{
					JSONArray categories = object.getJSONArray("checkGovSchemeData");

					for (int i = 0; i < categories.length(); i++)
					{
						JSONObject catObj = (JSONObject) categories.get(i);

						govSchemeStatus = catObj.get("status").toString();
					}

					if (govSchemeStatus.equals("A"))
					{
						startGovSchemeService();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
	};

	private void startGovSchemeService()
	{
		Intent nitin = new Intent(context, MyServiceGovScheme.class);
		context.startService(nitin);
	}

}
