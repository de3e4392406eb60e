/*
 * Lists village workers from a local database and lets the user filter them by designation with a
 * spinner. On start, checkDisplayAllData shows cached rows or, if the cache is empty and the
 * device is online, downloads the list through AQuery. villageWorkerCallBack replaces the cached
 * tables with the downloaded records, resets the spinner to its first entry and rebuilds the list.
 * Pull-to-refresh always downloads when online; the shared flag tells the callback to stop the
 * refresh indicator. Spinner positions are turned into designation ids with an offset, and the
 * filtered rows are read back from DBCOntrollerWorker.
 */
package com.prisalin.dggram.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dggram.adapter.AdapterVillageBody;
import com.prisalin.dggram.config.ConnectionUrl;
import com.prisalin.dggram.config.DBCOntrollerWorker;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.utils.TheamFun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VillageWorkerActivity extends AppCompatActivity {

	private String TAG = VillageWorkerActivity.class.getSimpleName();
	private List<String> categoryList;
	private HashMap<String, String> categoryMap;

	private ProgressDialog prgDialog;

	//AQuery
	private AQuery aQuery;

	/**
	 * A new map is created for each JSON element, so each insert call gets its own set of values.
	 */
	HashMap<String, String> queryValues;
	private Activity activity;
	private RecyclerView recyclerView;
	private ConnectionDetector connectionDetector;
	private SwipeRefreshLayout swipeView;
	private AdapterVillageBody adapterVillageBody;
	private DBCOntrollerWorker dbcOntrollerWorker;
	private ArrayList<HashMap<String , String >> usersList = new ArrayList<>();
	/**
	 * Set to true only when a download is started by pull-to-refresh, so the callback stops the
	 * refresh indicator only in that case.
	 */
	private Boolean flag = false;
	private AppCompatSpinner spinner_category;
	private String desg_name = "";
	/**
	 * Set from the spinner position; used as the designation id for filtering after the offset
	 * applied in onItemSelected.
	 */
	private int desgId = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new TheamFun(this).setAppTheme();
		setContentView(R.layout.activity_village_worker);
		activity = this;
		aQuery = new AQuery(this);
		dbcOntrollerWorker = new DBCOntrollerWorker(activity);
		connectionDetector = new ConnectionDetector(activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		swipeView = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeView.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

		spinner_category  = (AppCompatSpinner)findViewById(R.id.spinner_category);

		//Progress dialog
		prgDialog = new ProgressDialog(activity);
		prgDialog.setMessage(getString(R.string.loading_info));
		prgDialog.setIndeterminate(false);
		// The user can dismiss the dialog with Back; the callback calls dismiss either way.
		prgDialog.setCancelable(true);

		// When offline, nothing is loaded here. The list is filled only through the spinner
		// listener or pull-to-refresh.
		if (connectionDetector.isConnectedToInternet()) {
			checkDisplayAllData();

		}
		ArrayAdapter<CharSequence> cardty = ArrayAdapter.createFromResource(activity, R.array.gram_worker_desg,android.R.layout.simple_spinner_item);
		cardty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_category.setAdapter(cardty);

		spinner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				desg_name = spinner_category.getSelectedItem().toString();
				desgId = spinner_category.getSelectedItemPosition();
				// Position 0 shows every cached worker, and may start a download if the cache is
				// empty.
				if (desgId == 0){
					checkDisplayAllData();
				}
				else {
					// Positions from 2 up skip one id. Position 1 queries "1", position 2 queries
					// "3" and position 3 queries "4", so id 2 is never requested from the spinner.
					if (desgId >= 2){
						desgId = desgId + 1;
					}else {
						// This assignment changes nothing; positions below 2 are used as the id
						// unchanged.
						desgId = desgId;
					}
					checkDisplayData(Integer.toString(desgId));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// When offline, the cached rows are shown again and a connectivity prompt is
				// raised instead of a download.
				swipeView.setRefreshing(true);
				if (connectionDetector.isConnectedToInternet()) {
					flag = true;
					getVillageWorker();
				} else {
					setDataAdapter();
					swipeView.setRefreshing(false);
					connectionDetector.internetConnection();
				}
			}
		});
	}


	/**
	 * Sends the tag and a fixed village id "17" as request parameters. The reply arrives later in
	 * villageWorkerCallBack, so nothing here updates the list.
	 */
	private void getVillageWorker() {
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("tag", "getVillageWorker");
		parms.put("v_id", ConnectionUrl.DgGramId);
		aQuery.ajax("http://village-portal.example/android/get_village_commity.php", parms, JSONObject.class, villageWorkerCallBack);
	}


	AjaxCallback<JSONObject> villageWorkerCallBack = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {
			super.callback(url, json, status);
			Log.d(TAG, "Response-->" + json);
			// A null json means the request or parsing failed; the tables are left alone and the
			// cached rows are shown again below.
			if (json != null) {
				try {
					// Tables are cleared before parsing, so the download replaces the cache rather
					// than adding to it. Rows inserted before an exception stay, and later ones
					// are lost.
					dbcOntrollerWorker.resetTables();

					JSONArray categories = json.getJSONArray("tblVillageWorker");
					for (int i = 0; i < categories.length(); i++) {
						// A missing key makes get throw; the catch below then ends the loop, so
						// the remaining elements are skipped.
						JSONObject catObj = (JSONObject) categories.get(i);
						queryValues = new HashMap<>();

						// Some local keys differ from the JSON names: "Id" is stored as
						// "commity_id" and "image" as "photo".
						queryValues.put("commity_id", catObj.get("Id").toString());
						queryValues.put("name", catObj.get("name").toString());
						queryValues.put("contact", catObj.get("contact").toString());
						queryValues.put("education", catObj.get("education").toString());
						queryValues.put("photo", catObj.get("image").toString());
						queryValues.put("position", catObj.get("position").toString());
						queryValues.put("designation", catObj.get("designation").toString());
						queryValues.put("desgId", catObj.get("desgId").toString());
						dbcOntrollerWorker.insert(queryValues);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// These steps run on success and failure alike; dismiss is also called after a
			// pull-to-refresh, when the dialog was never shown.
			prgDialog.dismiss();
			// Resets the filter to "all" so the spinner matches the full list that setDataAdapter
			// shows next.
			spinner_category.setSelection(0);
			setDataAdapter();
			if (flag) {
				flag = false;
				swipeView.setRefreshing(false);
			}
		}
	};

	/**
	 * Shows every cached row. When the cache is empty, the previous adapter is left in place and
	 * no download is attempted.
	 */
	private void setDataAdapter() {
		usersList.clear();
		usersList = dbcOntrollerWorker.getVillageCommity();
		if (usersList.size() != 0) {
			adapterVillageBody = new AdapterVillageBody(activity, usersList);
			recyclerView.setHasFixedSize(true);
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
			recyclerView.setLayoutManager(mLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(adapterVillageBody);
		}
	}

	/**
	 * Like setDataAdapter, but an empty cache starts a download with the progress dialog when
	 * online, or raises the connectivity prompt when offline.
	 */
	private void checkDisplayAllData() {
		usersList.clear();
		usersList = dbcOntrollerWorker.getVillageCommity();
		if (usersList.size() != 0) {
			adapterVillageBody = new AdapterVillageBody(activity, usersList);
			recyclerView.setHasFixedSize(true);
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
			recyclerView.setLayoutManager(mLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(adapterVillageBody);
		} else {
			if (connectionDetector.isConnectedToInternet()) {
				prgDialog.show();
				getVillageWorker();
			}else {
				connectionDetector.internetConnection();
			}
		}
	}
	/**
	 * Filters cached rows by the designation id string built in onItemSelected. An empty result
	 * clears the list by removing the adapter and shows the no-data notice; it never downloads.
	 */
	private void checkDisplayData(String d_id) {
		usersList.clear();
		usersList = dbcOntrollerWorker.getVillageSearchWorker(d_id);
		if (usersList.size() != 0) {
			adapterVillageBody = new AdapterVillageBody(activity, usersList);
			recyclerView.setHasFixedSize(true);
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
			recyclerView.setLayoutManager(mLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(adapterVillageBody);
		} else {
			recyclerView.setAdapter(null);
			connectionDetector.noDataAvailable();
		}
	}


	/**
	 * The Up arrow finishes the activity; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
