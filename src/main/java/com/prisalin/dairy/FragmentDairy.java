/*
 * Shows the user's diary entries in a list backed by the local dairydb table, and downloads them
 * when needed. onActivityCreated reads language, trialId and mobileNumber from "MyPref", applies
 * the locale and shows the stored rows. If the device is online and nothing is stored, it runs
 * RetrieveFeedTask, whose reply in fullDairyCallBack replaces the table and rebuilds the adapter.
 * Scrolling to the bottom calls getDairyInfo for the next page, and dairyOffsetCallBack adds those
 * rows before setDataAdapter rebuilds the list at the old position. flag_loading is cleared on
 * each page request and set again by a failure or by a page ending in a message longer than one
 * character, so the listener keeps at most one page request open.
 */
package com.prisalin.dairy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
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
import com.prisalin.nalgir.MainController;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDairy extends Fragment {

	View rootView;
	ListView myList;
	Context context;
	DBControllerDairy controller;
	SharedPreferences pref;
	ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
	/**
	 * chkMsg holds the message of the last entry in the latest page, and setDataAdapter uses it to
	 * decide whether paging may continue.
	 */
	String mobileNumber = "", msgcount = " ", chkMsg = "";
	Locale myLocale;
	String language = "";
	String trialId = "";
	/**
	 * Starts true, so the first scroll to the bottom may request a page.
	 */
	boolean flag_loading = true;
	/**
	 * The item count at the moment the bottom was reached. It sets the page offset and the
	 * position setDataAdapter scrolls to.
	 */
	int listCount = 0;
	private ProgressBar progressBar;

	HashMap<String, String> queryValues;
	ProgressDialog prgDialog;
	private static final String TAG = "FragmentDairy";
	AQuery aQuery;
	Calendar localCalendar;
	private ConnectionDetector connectionDetector;
	CoordinatorLayout snackbarCoordinatorLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragmetdairy, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		controller = new DBControllerDairy(getActivity());
		context = getActivity();
		aQuery = new AQuery(getActivity());
		myList = (ListView) getView().findViewById(android.R.id.list);
		progressBar = (ProgressBar) getView()
				.findViewById(R.id.progressBar);
		connectionDetector = new ConnectionDetector(getActivity());
		snackbarCoordinatorLayout = (CoordinatorLayout) rootView
				.findViewById(R.id.snackbarCoordinatorLayout);
		final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) getView()
				.findViewById(R.id.swipe_container1);
		swipeView.setColorSchemeResources(R.color.orange, R.color.green,
				R.color.blue);
		pref = getActivity().getSharedPreferences("MyPref", 0);
		language = pref.getString("language", null);
		trialId = pref.getString("trialId", null);
		mobileNumber = pref.getString("mobileNumber", null);
		myLocale = new Locale(language.toString());
		Resources res = getActivity().getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
		// Pull-to-refresh starts disabled. The scroll listener switches it on only while the first
		// item is at the top.
		swipeView.setEnabled(false);
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh only shows the spinner for 3000 ms; it sends no request and does not
				// reload the list.
				swipeView.setRefreshing(true);
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeView.setRefreshing(false);
					}
				}, 3000);
			}
		});
		myList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (firstVisibleItem == 0)
					swipeView.setEnabled(true);
				else
					swipeView.setEnabled(false);

				// Reached the end of the list: load the next page
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount != 0) {
					// With 20 rows loaded and the last one visible, listCount becomes 20 and
					// getDairyInfo asks for offset 21.
					listCount = totalItemCount;
					if (flag_loading) {
						if (connectionDetector.isConnectedToInternet()) {
							// Cleared before the request so further scroll events at the bottom
							// send no duplicate requests. setDataAdapter, or a failed page, sets
							// it back to true.
							flag_loading = false;
							getDairyInfo(listCount);
							progressBar.setVisibility(View.VISIBLE);
						}

					}

				}

			}
		});

		// Stored rows are shown first whether or not the device is online. A full download starts
		// only when it is online and the table is empty.
		if (connectionDetector.isConnectedToInternet()) {

			usersList.clear();
			usersList = controller.getDairy();
			if (usersList.size() != 0) {
				CustemAdapterDairy adapter = new CustemAdapterDairy(
						getActivity(), usersList);
				myList.setAdapter(adapter);
			} else {

				new RetrieveFeedTask().execute();
			}

		} else {

			connectionDetector
					.connectionSnackbar(snackbarCoordinatorLayout);
			usersList.clear();
			usersList = controller.getDairy();
			if (usersList.size() != 0) {
				CustemAdapterDairy adapter = new CustemAdapterDairy(
						getActivity(), usersList);
				myList.setAdapter(adapter);
			} else {
				connectionDetector
						.noDateSnackbar(snackbarCoordinatorLayout);
			}

		}
		// Runs on each online open, even when cached rows were shown.
		if (connectionDetector.isConnectedToInternet()) {

			new CheckAvalableData(getActivity()).checkDairyData(trialId);

		}
	}

	/**
	 * The reply arrives in dairyOffsetCallBack, which stores the rows and rebuilds the list
	 * through setDataAdapter.
	 */
	public void getDairyInfo(int listCount) {

		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("tag", "getDairyOffset");
		parms.put("mobileNumber", mobileNumber);
		parms.put("langcode", language);
		parms.put("trialId", trialId);
		parms.put("offset", listCount + 1);
		aQuery.ajax("https://api.example/android_new/dairy/get_offsetdairy.php", parms,
				JSONObject.class, dairyOffsetCallBack);

	}

	class RetrieveFeedTask extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog can be cancelled by the user; otherwise fullDairyCallBack dismisses it
			// when the reply arrives.
			prgDialog = new ProgressDialog(getActivity());
			prgDialog.setMessage(getString(R.string.pop_dairy));
			prgDialog.setIndeterminate(false);
			prgDialog.setCancelable(true);
			prgDialog.show();
		}

		public String doInBackground(String... args) {
			// The request is sent only while the fragment is still attached to its activity.
			if (isAdded()) {
				Map<String, Object> parms = new HashMap<String, Object>();
				parms.put("tag", "fullDairyInfo");
				parms.put("mobileNumber", mobileNumber);
				parms.put("langcode", language);
				parms.put("trialId", trialId);
				aQuery.ajax(
						"https://api.example/android_new/dairy/androiddairy.php",
						parms, JSONObject.class, fullDairyCallBack);
			}
			return null;
		}
	}

	AjaxCallback<JSONObject> fullDairyCallBack = new AjaxCallback<JSONObject>() {

		public void callback(String url, JSONObject object, AjaxStatus status) {

			Log.d(TAG, "Response --->" + object);
			super.callback(url, object, status);

			// A null reply leaves the table unchanged. The code after this if still dismisses the
			// dialog and shows whatever is stored.
			if (object != null) {
				try {
					JSONArray categories = object.getJSONArray("tblfulldairy");
					// The table is wiped only after the "tblfulldairy" array is found, so a reply
					// without it keeps the old rows. A missing key in a later element stops the
					// loop with only the earlier rows stored.
					controller.resetTables();
					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);
						queryValues = new HashMap<String, String>();
						queryValues.put("Id", catObj.get("Id").toString());
						queryValues.put("mobileNumber", mobileNumber);
						queryValues
								.put("status", catObj.get("message").toString());
						queryValues.put("creationDate", catObj
								.get("creationDate").toString());
						queryValues.put("like", catObj.get("likeUnlike")
								.toString());
						queryValues
								.put("dmsgId", catObj.get("msgId").toString());
						queryValues.put("dimage",
								catObj.get("image").toString());
						queryValues.put("dtitle",
								catObj.get("title").toString());
						queryValues.put("dlikeCount", catObj.get("dlikeCount")
								.toString());
						queryValues.put("dsyncsts", "1");
						controller.insert(queryValues);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			prgDialog.dismiss();

			usersList = controller.getDairy();
			// A new adapter is built over the whole list each time. An empty table shows the
			// no-data snackbar instead.
			if (usersList.size() != 0) {
				CustemAdapterDairy adapter = new CustemAdapterDairy(
						getActivity(), usersList);
				myList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				connectionDetector
						.noDateSnackbar(snackbarCoordinatorLayout);
			}
		}
	};
	AjaxCallback<JSONObject> dairyOffsetCallBack = new AjaxCallback<JSONObject>() {

		public void callback(String url, JSONObject object, AjaxStatus status) {

			Log.d(TAG, "Response --->" + object);
			super.callback(url, object, status);
			// Reset for each reply, so an empty page leaves chkMsg empty and setDataAdapter does
			// not reopen paging.
			chkMsg = "";
			if (object != null) {
				try {
					JSONArray categories = object.getJSONArray("tblfulldairy");
					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);
						queryValues = new HashMap<String, String>();
						queryValues.put("Id", catObj.get("Id").toString());
						queryValues.put("mobileNumber", mobileNumber);
						queryValues
								.put("status", catObj.get("message").toString());
						queryValues.put("creationDate", catObj
								.get("creationDate").toString());
						queryValues.put("like", catObj.get("likeUnlike")
								.toString());
						queryValues
								.put("dmsgId", catObj.get("msgId").toString());
						queryValues.put("dimage",
								catObj.get("image").toString());
						queryValues.put("dtitle",
								catObj.get("title").toString());
						queryValues.put("dlikeCount", catObj.get("dlikeCount")
								.toString());
						queryValues.put("dsyncsts", "1");
						chkMsg = catObj.get("message").toString();
						// Entries whose dId is already stored are not inserted again, so an
						// overlapping page adds only new rows.
						controller.insert(queryValues);

					}
				} catch (Exception e) {
					e.printStackTrace();
					flag_loading = true;
				}
				setDataAdapter();
			} else {
				// a failed page lets the next scroll to the end ask for it again
				flag_loading = true;
			}

			// The spinner shown when the page was requested is hidden for every reply, null or
			// not.
			progressBar.setVisibility(View.GONE);

		}
	};

	private void setDataAdapter() {

		// Allow loading another page only if the last page returned entries
		if (!chkMsg.equals("")) {
			// A last message of one character also keeps paging closed: "ok" (2) reopens it, "k"
			// (1) does not. While it stays closed, the scroll listener requests no further page.
			if (chkMsg.length() > 1) {
				flag_loading = true;

			}
		}
		usersList.clear();
		usersList = controller.getDairy();
		if (usersList.size() != 0) {
			CustemAdapterDairy adapter = new CustemAdapterDairy(getActivity(),
					usersList);
			myList.setAdapter(adapter);
			// Scrolls to listCount, the item count before this page, because a freshly set adapter
			// starts at the top.
			myList.setSelection(listCount);
		} else {
			connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MainController.getInstance().trackScreenView("Dairy Module");
	}
}
