/*
 * Asks the server whether there are new general news, market reports, crop advisories or dairy
 * information for a trial, and starts the matching background service when there are. Each check
 * posts the trial id with a tag. Its callback reads an array from the reply, keeps one field of
 * the last element in an instance field, and starts a service only when that value equals "A".
 * Null replies, missing keys and parse errors start nothing. Status fields outlive a call, so a
 * reply with an empty array reuses the earlier value.
 */
package com.prisalin.functions;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.cropadvisory.MyServiceAdvisory;
import com.prisalin.dairy.MyServiceDairy;
import com.prisalin.generalnews.MyServiceGeneralnews;
import com.prisalin.marketreport.MyServiceCropadvisory;
import com.prisalin.utils.ConnectionDetector;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Check if new data on Crop Advisory and General Notification is present or not?
 */
public class CheckAvalableData {
	
	private ConnectionDetector connectionDetector;
	private AQuery aQuery;
	private Context context;
	private String queryStatus = "";
	/**
	 * messageId of the last element of the latest news reply.
	 */
	private String newsStatus = "";
	/**
	 * Shared by the market report and crop advisory callbacks, so an empty array in one reply is
	 * judged by whatever value the other stored last.
	 */
	private String reportStatus ="";
	private String rateId ="";
	/**
	 * rateId of the last element of the latest dairy reply.
	 */
	private String dairyId ="";

	private static final String TAG = "CheckAvalableData"; 
	
	private String trialId = "";

	
	/**
	 * One AQuery instance is created here and reused for every check.
	 */
	public CheckAvalableData(Context context){
		
		this.context=context;
		connectionDetector= new ConnectionDetector(context);	
		aQuery=new AQuery(context);

	}
	
	/**
	 * Sends the tag checkNewsData1, while the callback reads the array named checkNewsData.
	 */
	public void checkGeneralNewsData(String trialId){
		
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("trialId", trialId);
		mParams.put("tag", "checkNewsData1");
		aQuery.ajax(
				"https://agri-portal.example/android_new/generalnews/get_newdatanotify.php",
				mParams, JSONObject.class, checkNewsCallBack);


 
	}
	 
	/**
	 * Start general notification service, if new message is present.
	 */
	AjaxCallback<JSONObject> checkNewsCallBack = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {

			super.callback(url, json, status);

			Log.e(TAG,"Response "+ json+ "Status code :"+status. getCode());   

			if (json != null) {

				try {

					JSONArray categories = json
							.getJSONArray("checkNewsData");

					// Each pass overwrites newsStatus, so only the last element counts: messageId
					// values B then A leave A and start the service.
					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);
						newsStatus = catObj.get("messageId").toString();
					}

					if (newsStatus.equals("A")) {
						
						startNewsService();
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	};

	/**
	 * Each reply that ends in "A" requests the service again through startService.
	 */
	private void startNewsService() {
		Intent nitin = new Intent(context, MyServiceGeneralnews.class);
		context.startService(nitin);
	}
	
		
	/**
	 * Handled by advisoryCallBack, which reads checkMarketReport and starts MyServiceCropadvisory.
	 */
	public void checkMarketReportData(String trialId){
		
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("trialId", trialId);
		mParams.put("tag", "checkMarketReport");
		aQuery.ajax(
				"https://agri-portal.example/android_new/market_report/get_reportdatanotify.php",
				mParams, JSONObject.class, advisoryCallBack);



 
	}
	
	/**
	 * Start Market Report service if new report is available. 
	 */
	AjaxCallback<JSONObject> advisoryCallBack = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {

			super.callback(url, json, status);

			Log.e(TAG,"Response "+ json+ "Status code :"+status. getCode());  
			
			if (json != null) {

				try {

					JSONArray categories = json
							.getJSONArray("checkMarketReport");

					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);
						reportStatus = catObj.get("reportId").toString();
					}

					if (reportStatus.equals("A")) {
						
						startMarketReportService();
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	};

	private void startMarketReportService() {
		Intent nitin = new Intent(context, MyServiceCropadvisory.class);
		context.startService(nitin);
	}
	

	/**
	 * Handled by marketReportCallBack, which reads checkAdvisoryReport and starts
	 * MyServiceAdvisory.
	 */
	public void checkCropAdvisoryData(String trialId){
		
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("trialId", trialId);
		mParams.put("tag", "checkAdvisoryReport");
		aQuery.ajax(
				"https://agri-portal.example/android_new/market_report/get_reportdatanotify.php",
				mParams, JSONObject.class, marketReportCallBack);



 
	}
	
	
	AjaxCallback<JSONObject> marketReportCallBack = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {

			super.callback(url, json, status);

			Log.e(TAG,"Response "+ json+ "Status code :"+status. getCode());   

			if (json != null) {

				try {

					JSONArray categories = json
							.getJSONArray("checkAdvisoryReport");

					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);
						reportStatus = catObj.get("reportId").toString();
					}

					if (reportStatus.equals("A")) {
						
						startAdvisoryService();
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	};

	private void startAdvisoryService() {
		Intent nitin = new Intent(context, MyServiceAdvisory.class);
		context.startService(nitin);
	}
	
	
	/**
	 * dairyCallBack reads checkDairyInfo and compares the rateId of the last element with "A".
	 */
	public void checkDairyData(String trialId){
		
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("trialId", trialId);
		mParams.put("tag", "checkDairyInfo");
		aQuery.ajax(
				"https://agri-portal.example/android_new/dairy/checkdairyinfo.php",
				mParams, JSONObject.class, dairyCallBack);



 
	}
	
	AjaxCallback<JSONObject> dairyCallBack = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {

			super.callback(url, json, status);

			Log.e(TAG,"Response "+ json+ "Status code :"+status. getCode());   

			if (json != null) {

				try {

					JSONArray categories = json
							.getJSONArray("checkDairyInfo");

					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);
						dairyId = catObj.get("rateId").toString();
					}

					if (dairyId.equals("A")) {
						
						startDairyService();
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	};

	private void startDairyService() {
		Intent nitin = new Intent(context, MyServiceDairy.class);
		context.startService(nitin);
	}
	
	
	

}
