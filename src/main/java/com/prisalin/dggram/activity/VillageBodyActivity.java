/*
 * Shows the village committee member list in a RecyclerView, backed by a local database table that
 * is filled from a web service. On start, stored rows are shown directly. The server is called
 * only when the table is empty and the device is online, with a progress dialog shown meanwhile.
 * Pull-to-refresh calls the server whenever online. Every request ends in one callback that
 * rewrites the table and then rebuilds the list from the database, so the screen shows stored data
 * rather than the raw response.
 */
package com.prisalin.dggram.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dggram.adapter.AdapterVillageCommity;
import com.prisalin.dggram.config.ConnectionUrl;
import com.prisalin.dggram.config.DBControllerVillageBOdy;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.utils.TheamFun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VillageBodyActivity extends AppCompatActivity{

	private Activity activity;
	private String TAG = "VillageBodyActivity";
	private ConnectionDetector connectionDetector; // check connection Detector
	private ProgressDialog prgDialog;
	private RecyclerView recyclerView;
	private DBControllerVillageBOdy dbControllerVillageBOdy;
	private AdapterVillageCommity adapterVillageBody;
	private ArrayList<HashMap<String, String>> usersList = new ArrayList<>();
	HashMap<String, String> queryValues;// take define to do insert Values
	private SwipeRefreshLayout swipeView;
	private AQuery aQuery;
	/**
	 * Only pull-to-refresh sets this, so the callback knows to stop the refresh spinner. The
	 * first-load path leaves it false.
	 */
	private Boolean flag = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TheamFun theamFun = new TheamFun(this);
		theamFun.setAppTheme();
		setContentView(R.layout.activity_certiticates);
		activity = this;
		aQuery = new AQuery(this);// which take initialize to call web service
		/**
		 * Initialize variables
		 * */
		dbControllerVillageBOdy = new DBControllerVillageBOdy(activity);
		connectionDetector = new ConnectionDetector(activity);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		swipeView = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeView.setColorSchemeResources(R.color.orange, R.color.green,R.color.blue);
		prgDialog = new ProgressDialog(activity);
		prgDialog.setMessage(getString(R.string.loading_info));
		prgDialog.setIndeterminate(false);
		// The user may close the dialog early with back, and the callback dismisses it in any
		// case.
		prgDialog.setCancelable(true);
		/**
		 * Show village committee data from the local database, or fetch it from the server
		 * */
		checkDisplayData();

		/**
		 * Pull to refresh fetches the data from the server
		 * */
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner is turned on here explicitly and turned off either in the offline
				// branch or in the callback through flag.
				swipeView.setRefreshing(true);
				if(connectionDetector.isConnectedToInternet()) {
					flag = true;
					getVillageBodyData();
				}else {
					swipeView.setRefreshing(false);
					connectionDetector.internetConnection();
				}
			}
		});
	}
	AjaxCallback<JSONObject> villageBodyCallBack = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject json,AjaxStatus status) {
			super.callback(url,json, status);
			Log.d(TAG,"Response-->"+json);
			// When json is null, all database work is skipped and the previously stored rows stay.
			if (json != null) {
				try {
					// The table is cleared before parsing, so an exception partway through leaves
					// only the rows inserted before it.
					dbControllerVillageBOdy.resetTables();
					// A missing tblVillageCommity array or a missing member key throws and lands
					// in the catch below.
					JSONArray categories = json.getJSONArray("tblVillageCommity");
					for (int i = 0; i < categories.length(); i++) {
						JSONObject catObj = (JSONObject) categories.get(i);
						// Each row gets a fresh map, since insert receives the map itself. The
						// server keys Id and image are stored as commity_id and photo.
						queryValues = new HashMap<>();
						queryValues.put("commity_id", catObj.get("Id").toString());
						queryValues.put("name", catObj.get("name").toString());
						queryValues.put("contact", catObj.get("contact").toString());
						queryValues.put("education", catObj.get("education").toString());
						queryValues.put("photo", catObj.get("image").toString());
						queryValues.put("position", catObj.get("position").toString());
						queryValues.put("designation", catObj.get("designation").toString());
						queryValues.put("ward_no", catObj.get("ward_no").toString());
						queryValues.put("startdate", catObj.get("startdate").toString());
						queryValues.put("enddate", catObj.get("enddate").toString());
						queryValues.put("desgId", catObj.get("desgId").toString());
						dbControllerVillageBOdy.insert(queryValues);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// This runs whether or not parsing succeeded, so the dialog closes and the list
			// reflects whatever the table now holds.
			prgDialog.dismiss();// dismiss progressDialog
			setDataAdapter();// setData to recyclerview
			if(flag) {
				flag = false;
				swipeView.setRefreshing(false);
			}
		}
	};
	/**
	 * Call web service to fetch the server database
	 * */
	private void getVillageBodyData() {
		Map<String, Object> parms = new HashMap<>();
		// The server selects the data by tag and by the village id from ConnectionUrl.
		parms.put("tag", "getVillageCommity");
		parms.put("v_id", ConnectionUrl.DgGramId);
		aQuery.ajax("http://village-portal.example/android/get_village_commity.php", parms, JSONObject.class, villageBodyCallBack);
	}
	/**
	 * Set adapter to recyclerview
	 * */
	private void setDataAdapter() {
		usersList.clear();
		// The list is read back from the database rather than the response, so it matches what
		// insert stored.
		usersList = dbControllerVillageBOdy.getVillageCommity();
		// When the table is empty, no adapter is set and the RecyclerView is left as it was.
		if (usersList.size() != 0) {
			adapterVillageBody = new AdapterVillageCommity(activity, usersList);
			recyclerView.setHasFixedSize(true);
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
			recyclerView.setLayoutManager(mLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(adapterVillageBody);
		}
	}
	/**
	 * Show local data, otherwise check internet connection and fetch from the server.
	 * */
	private void checkDisplayData() {
		usersList.clear();
		usersList = dbControllerVillageBOdy.getVillageCommity();
		if (usersList.size() != 0) {
			adapterVillageBody = new AdapterVillageCommity(activity, usersList);
			recyclerView.setHasFixedSize(true);
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
			recyclerView.setLayoutManager(mLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(adapterVillageBody);
		} else {
			// The network is tried only when nothing is stored locally; otherwise the stored rows
			// are shown without contacting the server.
			if (connectionDetector.isConnectedToInternet()) {
				prgDialog.show();
				getVillageBodyData();
			} else {
				connectionDetector.internetConnection();
			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
