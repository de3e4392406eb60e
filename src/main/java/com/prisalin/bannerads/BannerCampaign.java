package com.prisalin.bannerads;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerCampaign {
	private Context context;
	private ConnectionDetector connectionDetector;
	private AQuery aQuery;
	private String endDate = "", currentDate = "", bannerStatus = "",
			banner_Id = "", camp_title = "", banner_url = "",
			creation_date = "", end_date = "", visitDate = "",outputFile="",website="",trialId="";
	private long days = 0;
	private boolean visitStatus = false;
	private SharedPreferences pref;
	private Calendar localCalendar;
	private ImageView img_setBanner, img_closeBanner;
	private Dialog dialog;

	public BannerCampaign(Context context) {
		this.context = context;
		this.connectionDetector = new ConnectionDetector(context);
		this.aQuery = new AQuery(context);
	}

	public void showBanner() {
		try {
			localCalendar = Calendar.getInstance();
			currentDate = new SimpleDateFormat("yyyy-MM-dd").format(
					localCalendar.getTime()).toString();
			pref = context.getSharedPreferences("MyPref", context.MODE_PRIVATE);
			endDate = pref.getString("end_date", null);
			banner_url = pref.getString("banner_url", null);
			banner_Id = pref.getString("banner_Id", null);
			visitDate = pref.getString("visitDate", null);
			website = pref.getString("website", null);
			trialId = pref.getString("trialId", null);
			Date visitDate1 = new Date(), todayDate = new Date();
			if (visitDate != null && visitDate.length() > 1) {
				SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
				try {
					visitDate1 = myFormat.parse(visitDate);
					todayDate = myFormat.parse(currentDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (todayDate.equals(visitDate1)) {
					visitStatus = true;
				} else {
					visitStatus = false;
				}
			} else {
				visitStatus = false;
			}

				if (visitStatus != true) {
					Date myendDate = new Date(), todaysDate = new Date();
					if (endDate != null && endDate.length() > 1) {

						SimpleDateFormat myFormat = new SimpleDateFormat(
								"yyyy-MM-dd");

						try {

							myendDate = myFormat.parse(endDate);

							todaysDate = myFormat.parse(currentDate);

							long diff = myendDate.getTime()
									- todaysDate.getTime();

							days = TimeUnit.DAYS.convert(diff,
									TimeUnit.MILLISECONDS);

						} catch (ParseException e) {

							e.printStackTrace();

						}
						if (todaysDate.after(myendDate)) {
							checkAvailableBanner(trialId);
						} else {
							if (days >= 0) {
								outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Agro Store/Agro Store Image/"+banner_url;
								File fileOutPath = new File(outputFile);
								if (fileOutPath.exists()) {
						              // ********* Show Full Banner *********//
									showFullBanner(trialId);
						            } else {
										context.startService(new Intent(context,MyServiceDownloadBanner.class));
										showBannerOnline();
						            }
								
								pref = context.getSharedPreferences("MyPref",context.MODE_PRIVATE);
								SharedPreferences.Editor editor = pref.edit();
								editor.putString("visitDate", currentDate);
								editor.commit();

							}
						}
					} else {

						checkAvailableBanner(trialId);

					}

				}
		

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkAvailableBanner(String trialId) {

		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "checkBannerCampaign");
		mParams.put("trialId", trialId);

		aQuery.ajax("https://banners.example/android_new/banner_ads/get_banner_camepain_info.php",
				mParams, JSONObject.class, checkBannerCallBack);
	}

	AjaxCallback<JSONObject> checkBannerCallBack = new AjaxCallback<JSONObject>() {
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);

			Log.e("Banner DATA", "Response " + object + "Status code :"
					+ status.getCode());
			if (object != null) {

				try {
					JSONArray categories = object
							.getJSONArray("checkBannerCampaign");
					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);

						bannerStatus = catObj.get("bannerStatus").toString();
						banner_Id = catObj.get("banner_Id").toString();
						camp_title = catObj.get("camp_title").toString();
						banner_url = catObj.get("banner_url").toString();
						website = catObj.get("website").toString();
						creation_date = catObj.get("creation_date").toString();
						end_date = catObj.get("end_date").toString();
					}

					if (bannerStatus.equals("A")) {
						storeDataPref();
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}
	};

	private void storeDataPref() {
		pref = context.getSharedPreferences("MyPref", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("bannerStatus", bannerStatus);
		editor.putString("banner_Id", banner_Id);
		editor.putString("camp_title", camp_title);
		editor.putString("banner_url", banner_url);
		editor.putString("website", website);
		editor.putString("creation_date", creation_date);
		editor.putString("end_date", end_date);
		editor.commit();
		context.startService(new Intent(context,MyServiceDownloadBanner.class));
		showBannerOnline();
	}

	private void showFullBanner(String trialId) {
		dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_banner);
        
        img_setBanner = (ImageView)dialog.findViewById(R.id.img_setBanner);
        img_closeBanner = (ImageView)dialog.findViewById(R.id.img_closeBanner);
        
        Bitmap bmp = BitmapFactory.decodeFile(outputFile);
        img_setBanner.setImageBitmap(bmp);
        pref = context.getSharedPreferences("MyPref", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("visitDate", currentDate);
		editor.commit();
        
        img_setBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendClickToServer();

				if (website == null) {
					website = "https://www.farmstore.example";
				} else {
					website = website;
				}

				Intent i = new Intent(Intent.ACTION_VIEW);

				i.setData(Uri.parse(website));

				context.startActivity(i);
			}
		});
        
        img_closeBanner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendClickToServer();
				dialog.dismiss();
				
			}
		});
        dialog.show();
	}
//=============== banner Show =====================

	private void showBannerOnline() {
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_banner);
        
        img_setBanner = (ImageView)dialog.findViewById(R.id.img_setBanner);
        img_closeBanner = (ImageView)dialog.findViewById(R.id.img_closeBanner);
        
        Picasso.with(context)
		.load("http://banners.example/android_new/banner_ads/uploads/"+banner_url)
		.into(img_setBanner);
        
        pref = context.getSharedPreferences("MyPref", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("visitDate", currentDate);
		editor.commit();
        img_setBanner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendClickToServer();

				if (website == null) {
					website = "https://www.farmstore.example";
				} else {
					website = website;
				}

				Intent i = new Intent(Intent.ACTION_VIEW);

				i.setData(Uri.parse(website));

				context.startActivity(i);
			}
		});
        
        img_closeBanner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendClickToServer();
				dialog.dismiss();
				
			}
		});
		
		dialog.show();

	}

	private void sendClickToServer() {
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "clickEventBanner");
		mParams.put("trialId", trialId);
		mParams.put("banner_id", banner_Id);

		aQuery.ajax("https://banners.example/android_new/banner_ads/update_clickevent.php",
				mParams, JSONObject.class, clickEventCallBack);

	}

	AjaxCallback<JSONObject> clickEventCallBack = new AjaxCallback<JSONObject>() {
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);

			Log.e("Banner DATA", "Response " + object + "Status code :"
					+ status.getCode());

		}

	};

}
