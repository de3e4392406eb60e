/*
 * Shows weather rows in a list, preferring the local database cache and fetching from the server
 * when the cache is empty or the user pulls to refresh. onActivityCreated reads language, trial id
 * and mobile number from shared preferences, applies the language, then either binds cached rows
 * or calls getFullWeatherData behind a progress dialog. fullWeatherCallBack replaces the cached
 * table with the reply, rereads it and binds a new WeatherCustomAdapter. usersList is replaced by
 * the controller's list on each load, so every adapter holds the list current when it was made.
 */
package com.prisalin.weather;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherFragment extends Fragment{
	private View rootView;
	private ListView myList;

	private SharedPreferences pref;

	private String language = "";
	private String mobileNumber = "";
	private String trialId = "";
	private String str1;
	private String TAG = "WeatherFragment";
	private String msgcount = " ";
	private Context context;
    private ProgressDialog prgDialog;

	ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
	private DBControllerWeather controller;

	private Calendar localCalendar;
	private HashMap<String, String> queryValues;
	private AQuery aQuery;
	private ConnectionDetector connectionDetector;
    private CoordinatorLayout snackbarCoordinatorLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Kept in a field because onActivityCreated looks up its child views through it.
		rootView = inflater.inflate(R.layout.weather, container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context=getActivity();
		connectionDetector=new ConnectionDetector(context);
		controller = new DBControllerWeather(getActivity());
		aQuery = new AQuery(getActivity());
        snackbarCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.snackbarCoordinatorLayout);

		// Each value is null when never saved, and is passed to the server request as it is.
		pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		language = pref.getString("language", null);
		trialId = pref.getString("trialId", null);
		mobileNumber = pref.getString("mobileNumber", null);

		//Locale---Start
		try
		{
			// The Locale constructor throws NullPointerException on a null language, which the
			// catch swallows, leaving resources unchanged; otherwise later getString calls use the
			// chosen language.
			Locale myLocale = new Locale(language);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = myLocale;
			res.updateConfiguration(conf, dm);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		//Locale---End
		myList = (ListView) rootView.findViewById(android.R.id.list);
		final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container1);
		//Setting the color scheme for the refresh indicator
		swipeView.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
		// Shown only on a first load with an empty cache while online; the callback dismisses it
		// on every reply.
		prgDialog = new ProgressDialog(getActivity());
        prgDialog.setMessage(getString(R.string.pop_wether));
		prgDialog.setIndeterminate(false);
		prgDialog.setCancelable(true);
		// Online with cached rows shows them without a request; online with none shows the dialog
		// and fetches.
		if (connectionDetector.isConnectedToInternet()) {
			usersList.clear();
			usersList = controller.getweather();
			if (usersList.size() != 0) {
				WeatherCustomAdapter adapter = new WeatherCustomAdapter(getActivity(), usersList);
				if (myList != null && adapter != null) {
					myList.setAdapter(adapter);
				}
			} else {
				prgDialog.show();
				getFullWeatherData();
			}
		} else {
			// Offline: show cached rows, or a no-data snackbar if there are none; no request is
			// sent.
			connectionDetector.connectionSnackbar(snackbarCoordinatorLayout);
			usersList.clear();
			usersList = controller.getweather();
			if (usersList.size() != 0) {
				WeatherCustomAdapter adapter = new WeatherCustomAdapter(getActivity(), usersList);
				myList.setAdapter(adapter);
			} else {
				connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
			}
		}

		// Pull-to-refresh is only enabled while the list is scrolled to the top
		swipeView.setEnabled(false);
		swipeView.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The spinner runs for 3000 ms and stops before the request starts, so it
						// does not follow the request; any exception in the delayed body is
						// swallowed.
						swipeView.setRefreshing(true);
						(new Handler()).postDelayed(new Runnable() {
							@Override
							public void run() {
								swipeView.setRefreshing(false);
								try {
									if (connectionDetector.isConnectedToInternet()) {
										getFullWeatherData();
									} else {
										connectionDetector.connectionSnackbar(snackbarCoordinatorLayout);
									}
								} catch (Exception e) {
								}
							}
						}, 3000);
					}
				}
		);
		myList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) { }
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, with rows 0 to 2 visible refresh is enabled; once row 1 is first,
				// it is disabled.
				if (firstVisibleItem == 0) {
					swipeView.setEnabled(true);
				} else {
					swipeView.setEnabled(false);
				}
			}
		});

		 }
	/**
	 * Parameters may include nulls from unset preferences; each call routes its reply to the
	 * single fullWeatherCallBack instance.
	 */
	private void getFullWeatherData() {
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("tag", "fullweather");
		parms.put("mobileNumber", mobileNumber);
		parms.put("langcode", language);
		parms.put("trialId", trialId);
		aQuery.ajax("https://weather-service.example/android_new/weather/get_weather_info.php", parms, JSONObject.class, fullWeatherCallBack);
	}
		AjaxCallback<JSONObject> fullWeatherCallBack = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.d(TAG, "Response --->" + object);
				super.callback(url, object, status);
				if (object != null) {
					// a full reply replaces the cached table; a failed one keeps it
					controller.resetTables();
					try {
						JSONArray categories = object.getJSONArray("tblfullweather");
						for (int i = 0; i < categories.length(); i++) {
							JSONObject catObj = (JSONObject) categories.get(i);
							// Each element becomes one row: the server's "weather" is stored as
							// "status", "likeUnlike" as "like", and syncsts as "1". A missing key
							// throws and ends the loop, leaving rows inserted before it in the
							// table.
							queryValues = new HashMap<>();
							queryValues.put("Id", catObj.get("Id").toString());
							queryValues.put("mobileNumber", mobileNumber);
							queryValues.put("maxTemp", catObj.get("maxTemp").toString());
							queryValues.put("minTemp", catObj.get("minTemp").toString());
							queryValues.put("humidity", catObj.get("humidity").toString());
							queryValues.put("village", catObj.get("village").toString());
							queryValues.put("status", catObj.get("weather").toString());
							queryValues.put("creationDate", catObj.get("creationDate").toString());
							queryValues.put("like", catObj.get("likeUnlike").toString());
							queryValues.put("syncsts", "1");
							queryValues.put("likeCount", catObj.get("likeCount").toString());
							queryValues.put("totallikecount", catObj.get("totallikecount").toString());
							queryValues.put("imagePath", catObj.get("imagePath").toString());
							controller.insert(queryValues);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// a reply after the user has left the screen only fills the cache
				if (!isAdded()) return;
				prgDialog.dismiss();
				usersList.clear();
				// Rereading the table means the list shows exactly what is stored, including the
				// old cache when the reply was null.
				usersList = controller.getweather();
				if (usersList.size() != 0) {
					WeatherCustomAdapter adapter = new WeatherCustomAdapter(getActivity(), usersList);
					myList.setAdapter(adapter);
				} else {
					connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
				}
			}
		};
}
