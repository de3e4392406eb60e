package com.prisalin.home;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.MediaController;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dairy.DBControllerDairy;
import com.prisalin.dbconfig.DBControllerMain;
import com.prisalin.generalnews.DBControllerGeneralnews;
import com.prisalin.marketreport.DBControllerAdvisory;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.weather.DBControllerWeather;
import com.prisalin.widgets.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List adapter for the home feed backed by a list of string maps, one per row.
 */
public class HomeCustomAdapter00 extends BaseAdapter {
    int lastPosition = 0;
    private static LayoutInflater mInflater = null;
    int position1 = 0;
    private SharedPreferences pref;
    ArrayList<String> CAfriendName = new ArrayList<String>();
    Uri vidUri;
    MediaController vidControl;
    String mydate = "";
    String dateStr = null;
    DBControllerMain controller;
    DBControllerWeather controller1;

    DBControllerGeneralnews controller2;

    DBControllerAdvisory controller5;
    String id, id1, id2, id3, id4;
    String likeCount, likeCount1;
    int visitCount1;
    String currentDate;
    ConnectivityManager connMgr;
    NetworkInfo networkInfo;
    private ConnectionDetector connectionDetector;
    String prefDate;
    String msgId;
    private AQuery aQuery;
    ProgressDialog mProgressDialog;
    DBControllerDairy controller6;
    String mobileNumber;
    String mobileNumberq = " ";

    public ImageLoader imageLoader;

    ArrayAdapter<String> CAadapter;

    Dialog dialog_full_preview;

    String outputFile;
    private Activity activity;
    ArrayList<HashMap<String, String>> usersList;

    String trialId = "";
    String VID_URL = " http://media-host.example/android/upload/uploads/";
    String REPORT_URL = "http://www.media-host.example/KrushiKing/ajax/upload/";

    public HomeCustomAdapter00(Activity activity,
                               ArrayList<HashMap<String, String>> usersList) {
        this.activity = activity;
        this.usersList = usersList;

        imageLoader = new ImageLoader(this.activity);
        // These are copied once from HomeFragment's static fields, so later changes there are not
        // seen by this adapter.
        visitCount1 = HomeFragment.visitCount1;
        currentDate = HomeFragment.currentDate;

        aQuery = new AQuery(this.activity);
        connectionDetector = new ConnectionDetector(this.activity);
    }

    @Override
    public int getCount() {
        return usersList.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return usersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf uses HashMap equality, so two rows with equal maps both get the id of the first
        // one.
        return usersList.indexOf(getItem(position));
    }


    /**
     * Only logs the result; the response is not applied anywhere.
     */
    AjaxCallback<JSONObject> likeCallBack1 = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject response, AjaxStatus status) {
            super.callback(url, response, status);

            Log.e("NewsAdapter", "Response " + response + "Status code :" + status.getCode());

        }
    };

    // Stores the weather like count from the server in both local databases
    AjaxCallback<JSONObject> weatherlikeCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject response, AjaxStatus status) {
            super.callback(url, response, status);

            Log.e("NewsAdapter", "Response " + response + "Status code :" + status.getCode());

            if (response != null) {
                try {
                    // A missing key or a non-object element throws and is caught below.
                    JSONArray categories = response.getJSONArray("weatherLikeCount");

                    // An empty "weatherLikeCount" array leaves likeCount unchanged.
                    for (int ii = 0; ii < categories.length(); ii++) {

                        JSONObject catObj = (JSONObject) categories.get(ii);

                        likeCount = catObj.get("likecount").toString();


                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            // New database controllers are created on every callback rather than reused.
            controller = new DBControllerMain(activity);
            controller1 = new DBControllerWeather(activity);
            // The loop above leaves only the last array element's count in likeCount. If the
            // response is null or fails to parse, these updates still run with whatever likeCount
            // held before, which may be null.
            controller1.updateLike(id1, likeCount);
            controller.updateLikeWeather(id1, likeCount);


        }
    };




}
