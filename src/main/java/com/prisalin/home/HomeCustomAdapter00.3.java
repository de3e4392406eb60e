package com.prisalin.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.library.UserFunctions;
import com.prisalin.widgets.ExpandableTextView;
import java.util.HashMap;
import org.json.JSONObject;

public class HomeCustomAdapter00 extends BaseAdapter {
	String 	mobileNumber;
	String id1;
	String id2;
	String id3;
	String id4;

	String trialId = "";
	private SharedPreferences pref;
	private Activity activity;
	private AQuery aQuery;

	private void marketRateLike() {
		pref = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		trialId = pref.getString("trialId", null);
		String mStrlikeUrl = "http://backend.example/android_new/android_likes/likes.php";
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "marketlike");
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("message", id4);
		mParams.put("trialId", trialId);

		aQuery.ajax(mStrlikeUrl, mParams, JSONObject.class, likeCallBack1);


	}

	private void setMarketReportLike() {
		String mStrlikeUrl = "http://backend.example/android_new/android_likes/likes.php";
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "advisorylike");
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("message", id2);
		aQuery.ajax(mStrlikeUrl, mParams, JSONObject.class, likeCallBack1);
	}



	private void cropAdvisoryExpert() {
		String mStrlikeUrl = "http://backend.example/android_new/android_likes/likes.php";
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "CropAdvisorylike");
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("message", id2);
		aQuery.ajax(mStrlikeUrl, mParams, JSONObject.class, likeCallBack1);
	}

	private void generalNewsLike() {
		pref = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		trialId = pref.getString("trialId", null);
		String mStrlikeUrl = "http://backend.example/android_new/generalnews/get_generalnewsinfo.php";
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "generalnewslike");
		mParams.put("trialId", trialId);
		mParams.put("messageId", id3);
		aQuery.ajax(mStrlikeUrl, mParams, JSONObject.class, likeCallBack1);
	}

	AjaxCallback<JSONObject> likeCallBack1 = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);
			Log.e("NewsAdapter", "Response " + object + "Status code :" + status.getCode());

		}
	};

	private void setQueryLikeCount() {
		String mStrRegisterUrl = "" + UserFunctions.likesURL;
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", UserFunctions.querylike_tag);
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("message", id1);
		aQuery.ajax(mStrRegisterUrl, mParams, JSONObject.class, likeCallBack1);
	}

	private void setLikeToServer() {
		String mStrRegisterUrl = "" + UserFunctions.likesURL;
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "weatherlike");
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("message", id1);
		aQuery.ajax(mStrRegisterUrl, mParams, JSONObject.class, weatherlikeCallBack);

	}



	public class ViewHolder {

		TextView  titleNews;
		ImageView newsimage,img_download;
		TextView friendslikeg,tlikecountg;
		TextView cur_date,unit;
		ImageView weatherImage;
		TextView creationDate;
		TextView  qComplaintNo, qStatus, unit1,qquetion;
		ImageView qDialogImagepreview01,qDialogImagepreview02;
		TextView qlike, qshare, qliked, qlikeCount, qaudio_playing;
		ImageView qaudioQuery, qdownload,qprofile,qqueryVideo;
		TextView quserName, mId, qcategory,mrtitle;
		TextView qdate, qresolveDate;
		ExpandableTextView qsolution;

		public Object llParent;
		TextView tflikecountw,friendslikew;
		TextView friendslikem,tflikecountm,
				tlikecountm;

		TextView tflikecountc,friendslikec;

		TextView qsubcategory;
		TextView tlikecountc;

		TextView tlikecountw;

		TextView village;
		TextView qtaluka;
		TextView trader;
		TextView txt_pdfname;
		TextView actualdata4,humidity,actualdata3,
				actualdata2,actualdata1;
		TextView mtitle;
		TextView ctitle;
		ImageView mrImage;

        ImageView gnimgdownload;
        VideoView qDialogvideoPreview01;
        TextView text_type;
        ExpandableTextView txt_message;
        TextView gtitle,wtitle;

		TextView  name;
		TextView message;
		ImageView image;
		TextView status;
		TextView like;
		TextView share,welcome;
		TextView liked;

}

}
