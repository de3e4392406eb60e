/*
 * Shows village advisory messages in a list backed by a local table in DBContrllerVillageNotify,
 * and fills that table from a remote endpoint through AQuery. At start, cached rows are shown if
 * there are any; otherwise the full list is fetched, which clears the table, inserts every
 * returned row and redraws. Pull-to-refresh works only while the list is at its top and repeats
 * the full fetch after two seconds. Scrolling to the last row asks for the next page from an
 * offset and appends it. Each redraw re-reads the whole table through setDataView, so the table,
 * not usersList, holds the rows.
 */
package com.prisalin.dggram.village;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.prisalin.dggram.config.AvailableData;
import com.prisalin.dggram.config.ConnectionUrl;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment which is used to display the Village Advisory Report.
 */
public class FragmentVillageNotify extends Fragment {

	private View rootView;
	/**
	 * Local store of advisory rows; every fetch writes into it and every redraw reads from it.
	 */
	private DBContrllerVillageNotify controller;
	/**
	 * Snapshot of the table as last shown; each controller.getVillageData call replaces it with a
	 * new list rather than refilling it.
	 */
	private ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
	private HashMap<String, String> queryValues;
	private ConnectionDetector connectionDetector;
	ListView myList;
	private ProgressDialog prgDialog;
	private AvailableData checkAvalableData;
	/**
	 * Lets only one offset request run at a time. It is cleared when the list end is reached and
	 * set again only when a reply brings a row whose referenceTitle is longer than one character.
	 */
	private boolean flag_loading = true;
	/**
	 * Row count seen when the list was last scrolled to its end; the next page starts just after
	 * it.
	 */
	private int listCount = 0;
	private AQuery aQuery;
	private ProgressBar progressBar;
	private String trialId = "";

	private SharedPreferences pref;

	private CoordinatorLayout snackbarCoordinatorLayout;
	private String str1;
	public static final String TAG = "FragmentVillageNotify";
	private String msgcount = " ";
	/**
	 * referenceTitle of the last row in the latest offset reply, or empty when that reply had no
	 * rows; setDataInAdapter uses it to decide whether more pages may exist.
	 */
	private String chkMsg = "";

	private String language = "";
	private String langcode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_village_notify,
				container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		controller = new DBContrllerVillageNotify(getActivity());
		aQuery = new AQuery(getActivity());

		connectionDetector = new ConnectionDetector(getActivity());
		checkAvalableData = new AvailableData(getActivity());
		myList = (ListView) getView().findViewById(android.R.id.list);
		snackbarCoordinatorLayout = (CoordinatorLayout) rootView
				.findViewById(R.id.snackbarCoordinatorLayout);
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);

		final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) getView()
				.findViewById(R.id.swipe_container1);
		swipeView.setColorSchemeResources(R.color.orange, R.color.green,
				R.color.blue);

		prgDialog = new ProgressDialog(getActivity());
		// Set Progress Dialog Text
		prgDialog.setMessage(getString(R.string.pop_village_info));
		prgDialog.setIndeterminate(false);

		prgDialog.setCancelable(true);

		pref = getActivity().getSharedPreferences("MyPref",
				getActivity().MODE_PRIVATE);

		// Null when the preference is missing; the value is sent as-is in every request.
		trialId = pref.getString("trialId", null);
		// Stays disabled until onScroll sees the first row on screen, so the swipe gesture cannot
		// start a refresh from mid-list.
		swipeView.setEnabled(false);

		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeView.setRefreshing(true);
				final Handler handler1 = new Handler();
				// The refresh indicator shows for two seconds before the fetch starts; any
				// exception from the fetch is swallowed.
				handler1.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeView.setRefreshing(false);
						try {
							if (connectionDetector.isConnectedToInternet())
								getFullVillageInfo();
							else
								connectionDetector
										.connectionSnackbar(snackbarCoordinatorLayout);

						} catch (Exception e) {

						}

					}
				}, 2000);
			}
		});

		myList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh only while the list is scrolled to the top
				if (firstVisibleItem == 0)
					swipeView.setEnabled(true);
				else
					swipeView.setEnabled(false);

				// True once the last row is on screen, e.g. first visible 15 plus 5 visible equals
				// 20 total; the zero check keeps an empty list from triggering paging.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount
						&& totalItemCount != 0) {
					listCount = totalItemCount;

					if (flag_loading) {
						// The flag is cleared before the connectivity check, so when offline no
						// request is sent and it stays false.
						flag_loading = false;

						if (connectionDetector.isConnectedToInternet()) {

							getRefreshData(listCount);
							progressBar.setVisibility(View.VISIBLE);
						}

					}
				}

			}

		});

		// Online with rows in the table, those rows are shown; online with an empty table, the
		// full list is fetched behind the progress dialog. Offline, whatever is cached is shown.
		if (connectionDetector.isConnectedToInternet()) {

			usersList.clear();
			usersList = controller.getVillageData();

			if (usersList.size() != 0) {
				AdapterVillageNotify adapter = new AdapterVillageNotify(
						getActivity(), usersList);
				myList.setAdapter(adapter);
			} else {
				prgDialog.show();
				getFullVillageInfo();
			}
		} else {
			connectionDetector.connectionSnackbar(snackbarCoordinatorLayout);
			setDataView();
		}

		// Also passes the trial id to AvailableData.checkVillageData, but only when online.
		if (connectionDetector.isConnectedToInternet())
			checkAvalableData.checkVillageData(trialId);

	}

	/**
	 * Perform an asynchronous calling to get full village advisory data based
	 * on trial ID and village ID.
	 */
	public void getFullVillageInfo() {

		// Fetches the whole advisory list. The response replaces the cached rows in
		// fullVillageCallBack.
		Map<String, Object> parms = new HashMap<String, Object>();

		parms.put("tag", "getFullVillageInfo");
		parms.put("trialId", trialId);
		parms.put("v_id",ConnectionUrl.DgGramId);
		// The reply is handled by fullVillageCallBack.
		aQuery.ajax(
				"https://agri-portal.example/android/DgGram/content/get_village_info.php",
				parms, JSONObject.class, fullVillageCallBack);
	}

	/**
	 * If parsing stops on a bad row, the rows inserted before it stay and the rest are lost,
	 * because the table was already reset. The dialog is dismissed and the list redrawn whatever
	 * the outcome.
	 */
	AjaxCallback<JSONObject> fullVillageCallBack = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {

			Log.d(TAG, "Response --->" + json);

			super.callback(url, json, status);

			if (json != null) {
				// a full reply replaces the cached table; a failed one keeps it
				controller.resetTables();

				try {

					JSONArray categories = json
							.getJSONArray("getFullVillageInfo");

					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);

						queryValues = new HashMap<String, String>();
						// Server fields are stored under the table's column names: message becomes
						// status, imageUrl becomes unit and cur_date becomes creationDate.
						queryValues.put("Id", catObj.get("Id").toString());
						queryValues.put("messageId",
								catObj.get("messageId").toString());
						queryValues.put("referenceTitle",
								catObj.getString("referenceTitle").toString());
						queryValues.put("status",
								catObj.get("message").toString());
						queryValues.put("unit", catObj.get("imageUrl")
								.toString());
						queryValues.put("creationDate",
								catObj.get("cur_date").toString());
						controller.insert(queryValues);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Dismissed on every reply, including a null one, so the dialog from the empty-cache
			// start does not stay up.
			prgDialog.dismiss();

			setDataView();

		}
	};

	/**
	 * Asks for the rows after those already listed: with 20 rows on screen the offset sent is 21.
	 * The reply goes to offsetVillageCallBack.
	 */
	public void getRefreshData(int listCount) {

		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("tag", "getVillageInfoOffset");
		parms.put("trialId", trialId);
		parms.put("v_id",ConnectionUrl.DgGramId);
		parms.put("offset", (listCount) + 1);

		// use AQuery class and do ajax call
		aQuery.ajax(
				"https://agri-portal.example/android/DgGram/content/get_village_info.php",
				parms, JSONObject.class, offsetVillageCallBack);

	}

	/**
	 * Get a refresh data based on off-set id.
	 */
	AjaxCallback<JSONObject> offsetVillageCallBack = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {

			Log.d(TAG, "Response --->" + json);
			super.callback(url, json, status);

			// Reset before parsing so that a page with no rows leaves chkMsg empty and paging
			// stays off.
			chkMsg = "";

			if (json != null) {

				try {

					JSONArray categories = json
							.getJSONArray("getVillageInfoOffset");

					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);

						queryValues = new HashMap<String, String>();
						queryValues.put("Id", catObj.get("Id").toString());
						queryValues.put("messageId",
								catObj.get("messageId").toString());
						queryValues.put("referenceTitle",
								catObj.getString("referenceTitle").toString());
						queryValues.put("status",
								catObj.get("message").toString());
						queryValues.put("unit", catObj.get("imageUrl")
								.toString());
						queryValues.put("creationDate",
								catObj.get("cur_date").toString());
						// Only the last row's title survives the loop, which is enough to tell a
						// page with rows from an empty one.
						chkMsg = catObj.getString("referenceTitle");
						controller.insert(queryValues);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Redrawn only for a non-null reply; a null reply leaves flag_loading false, so no
				// further pages are requested.
				setDataInAdapter();
			}
			// The spinner shown in onScroll is hidden for every reply.
			progressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * Set the data in an adapter. which is get from a database.
	 */
	public void setDataInAdapter() {

		// Reopens paging only when the last page had a title longer than one character. An empty
		// page keeps paging closed, so the end of the list is not requested again.
		if (!(chkMsg.equals("")) && (chkMsg.length() > 1)) {
			flag_loading = true;
		}
		setDataView();
	}

	/**
	 * Set the data in an adapter. which is get from a database. And display it
	 * on list view.
	 */
	private void setDataView() {
		// Reads the entire table, so rows from the full fetch and from offset pages appear
		// together, and a new adapter is built each time.
		usersList.clear();
		usersList = controller.getVillageData();

		if (usersList.size() != 0) {

			AdapterVillageNotify adapter = new AdapterVillageNotify(
					getActivity(), usersList);
			myList.setAdapter(adapter);
		} else {
			// With no rows, the list is emptied and a no-data snackbar is shown.
			myList.setAdapter(null);
			connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
		}
	}
}
