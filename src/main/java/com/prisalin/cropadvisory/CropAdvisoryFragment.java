/*
 * Shows crop advisory messages in a list, caching them in a local SQLite table and fetching them
 * from a server with AQuery POST requests. On start, cached rows are shown if there are any; if
 * the cache is empty and the device is online, the full set is downloaded, stored and shown.
 * Scrolling to the end of the list requests the next page by offset, and the rows are appended to
 * the table before the whole list is re-read and re-bound. The flag_loading and chkMsg fields are
 * shared between the scroll listener and the page callback so that only one page request is open
 * at a time.
 */
package com.prisalin.cropadvisory;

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
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.functions.CheckAvalableData;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CropAdvisoryFragment extends Fragment{

	// TAG used to filter Log messages
	private static final String TAG = "CropAdvisoryFragment";

	private ListView myList;
	private ProgressDialog prgDialog;

	private DBControllerCropAdvisory controller;
	/**
	 * Replaced by a fresh list from controller.getadvisory() on every reload, and a new adapter is
	 * built around it each time.
	 */
	private ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
	private HashMap<String, String> queryValues;

	private SharedPreferences pref;
	private Locale myLocale;
	private String msgcount = " ";
	/**
	 * Holds the English text of the last row in the latest page response, or "" if the response
	 * had no rows; setDataInAdapter reads it to decide whether paging may continue.
	 */
	private String chkMsg = "";
	private String language = "";
	private String trialId = "";
	private String mobileNumber;
	private View rootView;
	/**
	 * Gate for page requests: it is set false when a request is sent, and set true again only by a
	 * non-empty page or a null response.
	 */
	boolean flag_loading = true;
	/**
	 * Number of list items when the end was last reached; it is used both for the request offset
	 * and to restore the scroll position.
	 */
	int listCount = 0;
	private ConnectionDetector connectionDetector;
	private AQuery aQuery;
	private CheckAvalableData checkAvalableData;
	private Context context;
	CoordinatorLayout snackbarCoordinatorLayout;
	private ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(
				R.layout.fragment_cropadvisory,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		controller = new DBControllerCropAdvisory(getActivity());
		context = getActivity();
		aQuery = new AQuery(getActivity());
		connectionDetector = new ConnectionDetector(getActivity());
		checkAvalableData = new CheckAvalableData(getActivity());
		myList = (ListView) getView().findViewById(android.R.id.list);
		snackbarCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.snackbarCoordinatorLayout);
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
		SwipeRefreshLayout swipeView = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container1);
		swipeView.setColorSchemeResources(R.color.orange,R.color.green, R.color.blue);

		prgDialog = new ProgressDialog(getActivity());
		// Set Progress Dialog Text
		prgDialog.setMessage(getString(R.string.pop_advisary));
		// Set Cancelable as True
		prgDialog.setIndeterminate(false);
		prgDialog.setCancelable(true);

		// The language, trialId and mobileNumber values read here are sent with every server
		// request.
		pref = getActivity().getSharedPreferences("MyPref", 0); // 0 - for private mode
		language = pref.getString("language", null);
		trialId = pref.getString("trialId", null);
		mobileNumber = pref.getString("mobileNumber", null);
		//Get Current Language
		String lang=pref.getString("language", null);
		//Change the locale based on the selected language in preferences
		myLocale = new Locale(lang);

		/* To change language start*/
		Resources res = getActivity().getResources();
		// Applies the stored language to the activity's resources so later getString calls, such
		// as the one for the dialog text, resolve in that language.
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
		/*End*/
		swipeView.setEnabled(false);
		// A pull only shows the refresh indicator for 3000 ms and then shows the connection
		// snackbar if offline; it sends no request.
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeView.setRefreshing(true);
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeView.setRefreshing(false);
						try {
							boolean isInternetPresent = connectionDetector.isConnectedToInternet();
							if (!isInternetPresent) {
								// Internet Connection is not present
								connectionDetector.connectionSnackbar(snackbarCoordinatorLayout);
							}
						}catch (Exception e){

						}
					}
				}, 3000);
			}
		});
		/*
          Loads the next page when the list is scrolled to its end
         */
		myList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is allowed only while the first item is at the top, so a
				// downward drag in the middle of the list scrolls it instead.
				if(firstVisibleItem == 0){
					swipeView.setEnabled(true);
				}
				else{
					swipeView.setEnabled(false);
				}

				// True when the last item is visible: for example, first 10 + visible 10 == total
				// 20. The non-zero check keeps an empty list from starting a page request.
				if(((firstVisibleItem+visibleItemCount)==totalItemCount)&&(totalItemCount!=0))
				{
					listCount = totalItemCount;
					if(flag_loading)
					{
						boolean isInternetPresent = connectionDetector .isConnectedToInternet();
						if (isInternetPresent) {
							// Cleared before the request so the repeated onScroll calls that
							// arrive while it is open don't send the same offset again.
							flag_loading = false;
							getRefreshData(listCount);
							progressBar.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		//checks internet connection
		if (connectionDetector.isConnectedToInternet()) {
			// When online, the cache is still preferred; the full download runs only when the
			// table has no rows.
			usersList.clear();
			usersList = controller.getadvisory();
			if(usersList.size()!=0) {
				CropAdvisoryCustomAdaptor adapter = new CropAdvisoryCustomAdaptor( getActivity(), usersList);
				myList.setAdapter(adapter);
			}else {
				prgDialog.show();
				//get Full crop advisory data if local database is completely empty
				getFullAdvisory();
			}
		}else{
			// When offline, only cached rows can be shown, and a second snackbar reports when
			// there are none.
			connectionDetector.connectionSnackbar(snackbarCoordinatorLayout);

			//gets data from local database
			usersList.clear();
			usersList = controller.getadvisory();
			if(usersList.size()!=0) {
				CropAdvisoryCustomAdaptor adapter = new CropAdvisoryCustomAdaptor( getActivity(), usersList);
				myList.setAdapter(adapter);
			}
			else{
				connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
			}
		}

		if (connectionDetector.isConnectedToInternet()) {
			checkAvalableData.checkCropAdvisoryData(trialId);
		}
	}

	/**
	 * Requests every advisory for this trial and language; the reply is handled by
	 * fullCropAdvCallBack.
	 */
	public void getFullAdvisory() {
		Map<String, Object> parms = new HashMap<>();
		parms.put("tag", "getFullCropAdvisory");
		parms.put("mobileNumber", mobileNumber);
		parms.put("langcode", language);
		parms.put("trialId", trialId);
		aQuery.ajax("https://advisory-server.example/android_new/cropadvisory/get_cropadvisoryinfo.php", parms, JSONObject.class, fullCropAdvCallBack);
	}
	/**
	 * A non-null reply empties the table before inserting, so the server list replaces the cache;
	 * if parsing fails partway, only the rows inserted so far remain. A null reply leaves the
	 * cache untouched, and the list is re-read from the table in both cases.
	 */
	AjaxCallback<JSONObject> fullCropAdvCallBack= new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			Log.d(TAG, "Response --->"+object);
			super.callback(url, object, status);
			if (object != null) {
				try {
					JSONArray categories = object.getJSONArray("fullCropAdvisory");
					//resets local db if there is any data coming from server
					controller.resetTables();
					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);
						queryValues = new HashMap<String, String>();
						queryValues.put("Id", catObj.get("id").toString());
						queryValues.put("mobileNumber", mobileNumber);
						// englishText is passed under the "status" key, which insert writes to the
						// message column.
						queryValues.put("status", catObj.get("englishText").toString());
						queryValues.put("creationDate", catObj.get("creationDate").toString());
						queryValues.put("like", catObj.get("likeUnlike").toString());

						queryValues.put("tlikecountc", catObj.get("cADTcnt").toString());
						queryValues.put("tflikecountc", catObj.get("cADFTcnt").toString());
						queryValues.put("msgId", catObj.get("msgId").toString());
						queryValues.put("image", catObj.get("image").toString());
						queryValues.put("mrtitle", catObj.get("mrtitle").toString());
						queryValues.put("syncsts", "1");
						controller.insert(queryValues);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			prgDialog.dismiss();
			usersList = controller.getadvisory();
			if(usersList.size()!=0) {
				CropAdvisoryCustomAdaptor adapter = new CropAdvisoryCustomAdaptor( getActivity(), usersList);
				myList.setAdapter(adapter);
			}
			else{
				connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
			}
		}
	};
	/**
	 * The offset is one past the current item count, so with 20 items shown the request asks for
	 * offset 21.
	 */
	public void getRefreshData(int listCount) {
		Map<String, Object> parms = new HashMap<>();
		parms.put("tag", "getCropAdvisoryOffset");
		parms.put("mobileNumber", mobileNumber);
		parms.put("langcode", language);
		parms.put("trialId", trialId);
		parms.put("offset", listCount+1);
		aQuery.ajax("https://advisory-server.example/android_new/cropadvisory/get_cropadvisoryinfo.php", parms, JSONObject.class, offsetAdvisoryCallBack);
	}
	/**
	 * Appends the page to the table without clearing it; a row whose id is already stored fails
	 * the UNIQUE mId constraint and is not inserted.
	 */
	AjaxCallback<JSONObject> offsetAdvisoryCallBack= new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			Log.d(TAG, "Response --->"+object);
			super.callback(url, object, status);
			// Reset so only text from this response can reopen paging.
			chkMsg = "";
			if (object != null) {
				try {
					JSONArray categories = object.getJSONArray("cropadvisoryInformation");
					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);
						queryValues = new HashMap<String, String>();
						queryValues.put("Id", catObj.get("id").toString());
						queryValues.put("mobileNumber", mobileNumber);
						queryValues.put("status", catObj.get("englishText").toString());
						queryValues.put("creationDate", catObj.get("creationDate").toString());
						queryValues.put("like", catObj.get("likeUnlike").toString());
						queryValues.put("tlikecountc", catObj.get("cADTcnt").toString());
						queryValues.put("tflikecountc", catObj.get("cADFTcnt").toString());
						queryValues.put("msgId", catObj.get("msgId").toString());
						queryValues.put("image", catObj.get("image").toString());
						queryValues.put("mrtitle", catObj.get("mrtitle").toString());
						queryValues.put("syncsts", "1");
						chkMsg = catObj.get("englishText").toString();
						controller.insert(queryValues);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even after a parse exception, so the list shows whatever rows were
				// inserted.
				setDataInAdapter();
			} else {
				// a failed page leaves paging open, so the next scroll to the end asks again
				flag_loading = true;
			}
			// Hidden in both branches, so the indicator shown by the scroll listener never stays
			// on screen.
			progressBar.setVisibility(View.GONE);
		}
	};
	/**
	 * Paging reopens only when the last row of the page had text longer than one character; an
	 * empty page leaves flag_loading false, so the scroll listener sends no further requests.
	 */
	public void setDataInAdapter() {
		if(!chkMsg.equals("") && chkMsg.length()>1){
			flag_loading = true;
		}

		usersList = controller.getadvisory();
		if(usersList.size()!=0) {
			CropAdvisoryCustomAdaptor adapter = new CropAdvisoryCustomAdaptor( getActivity(), usersList);
			myList.setAdapter(adapter);
			// The adapter is rebuilt from scratch, which would jump the list to the top; selecting
			// listCount (for example 20) puts the first newly loaded row in view.
			myList.setSelection(listCount);
		}
		else{
			connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
		}
	}

}
