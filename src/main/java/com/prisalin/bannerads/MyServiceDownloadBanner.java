package com.prisalin.bannerads;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class MyServiceDownloadBanner  extends Service {
	
	public static final String TAG = "MyServiceNewsUpdate";
	SharedPreferences pref;
	String tenant_id = "",banner_url="";
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		tenant_id = pref.getString("tenant_id", null);
		banner_url=pref.getString("banner_url", null);
		if(banner_url!= null){
			DownloadBannerImage downloadBannerImage = new DownloadBannerImage(MyServiceDownloadBanner.this,banner_url);
			downloadBannerImage.execute("http://banners.example/android_new/banner_ads/uploads/" + banner_url);	
		}
		
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {
	}

}
