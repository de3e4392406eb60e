/*
 * Screen that lists the user's queries and offers a button to ask a new one. When online it posts
 * the stored trialId to the server, replaces the local table with the returned rows in the
 * callback, and then rebuilds the list from the table. When offline it shows whatever the table
 * already holds. In both cases the list comes from DBControllerQueryDetails, so the screen shows
 * the last successful download.
 */
package com.prisalin.dggram.query;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dggram.config.ConnectionUrl;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.utils.TheamFun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryActivity extends AppCompatActivity {
    private String TAG = QueryActivity.class.getSimpleName();
    private Activity activity;
    private ProgressDialog prgDialog;
    private ConnectionDetector connectionDetector;
    private DBControllerQueryDetails dbControllerQueryDetails;
    /**
     * Replaced with a fresh list from the database on every setDataAdapter call.
     */
    private ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
    private CustomQueryAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout layout_not_ask;
    /**
     * Reused field that holds one parsed server row at a time before that row is inserted.
     */
    HashMap<String, String> queryValues;
    private AQuery aQuery;
    /**
     * Null when nothing was ever stored under "trialId", and it is sent to the server as it is.
     */
    private String trialId = "";
    private SharedPreferences pref;
    private FloatingActionButton fab_askQuetion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TheamFun theamFun = new TheamFun(QueryActivity.this);
        // The theme is applied before setContentView so the views are inflated with it.
        theamFun.setAppTheme();
        setContentView(R.layout.activity_query_solution);
        activity = QueryActivity.this;
        aQuery = new AQuery(this);
        dbControllerQueryDetails = new DBControllerQueryDetails(activity);
        connectionDetector = new ConnectionDetector(activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = activity.getSharedPreferences("MyPref", QueryActivity.MODE_PRIVATE); // 0 - for private mode
        trialId = pref.getString("trialId", null);

        fab_askQuetion = (FloatingActionButton) findViewById(R.id.fab_askQuetion);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layout_not_ask = (RelativeLayout) findViewById(R.id.layout_not_ask);
        // Shown only on the online path and dismissed in the server callback.
        prgDialog = new ProgressDialog(activity);
        prgDialog.setMessage(getString(R.string.loading_info));
        prgDialog.setIndeterminate(false);
        prgDialog.setCancelable(true);
        // Runs after all views are found because setDataAdapter and the callback use recyclerView
        // and layout_not_ask.
        checkDisplayData();

        fab_askQuetion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AskQueryActivity.class));
            }
        });
    }


    //connect to the Server execute post command
    private void getQueryDetails() {
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("tag", "getQueryDetails");
        parms.put("trialId", trialId);
        // "v_id" is sent as a fixed string with every request.
        parms.put("v_id", ConnectionUrl.DgGramId);
        aQuery.ajax("https://portal.example/android/query/get_query_details.php", parms, JSONObject.class, queryCallBAck);
    }

    //Server Callback method
    AjaxCallback<JSONObject> queryCallBAck = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
            // jsonObject is null when the request failed or the body was not JSON.
            super.callback(url, jsonObject, status);
            Log.d(TAG, "Response-->" + jsonObject);
            // On a null response the table is left as it was, so the cached rows are shown.
            if (jsonObject != null) {
                try {

                    // The table is emptied before the array is read, so a response without
                    // "tbl_query" leaves it empty. An exception partway through keeps the rows
                    // inserted before it.
                    dbControllerQueryDetails.resetTables();
                    JSONArray tbl_query = jsonObject.getJSONArray("tbl_query");
                    for (int i = 0; i < tbl_query.length(); i++) {
                        JSONObject object = (JSONObject) tbl_query.get(i);
                        queryValues = new HashMap<String, String>();
                        // toString turns any JSON value into text, so a numeric complaint_no of 42
                        // is stored as "42".
                        queryValues.put("complaint_no", object.get("complaint_no").toString());
                        queryValues.put("name", object.get("name").toString());
                        queryValues.put("society", object.get("society").toString());
                        queryValues.put("description", object.get("description").toString());
                        queryValues.put("image", object.get("image").toString());
                        queryValues.put("solution", object.get("solution").toString());
                        queryValues.put("solution_date", object.get("solution_date").toString());
                        queryValues.put("cur_date", object.get("cur_date").toString());
                        queryValues.put("category_name", object.get("category_name").toString());
                        dbControllerQueryDetails.insert(queryValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Dismiss the progress bar after complete request
            prgDialog.dismiss();
            setDataAdapter();
        }
    };

    //Toolbar Back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    //Load stored queries into the list
    private void setDataAdapter() {
        usersList.clear();
        // Always reads the table again and builds a new adapter rather than notifying an existing
        // one.
        usersList = dbControllerQueryDetails.getQueryData();
        if (usersList.size() != 0) {
            layout_not_ask.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new CustomQueryAdapter(activity, usersList);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } else {
            layout_not_ask.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            connectionDetector.noDataAvailable();
        }
    }

    //Check Internet Connection
    private void checkDisplayData() {
        // Online: the list is built later in the callback. Offline: the cached rows are shown at
        // once, followed by the connection notice.
        if (connectionDetector.isConnectedToInternet()) {
            prgDialog.show();
            getQueryDetails();

        } else {
            setDataAdapter();
            connectionDetector.internetConnection();
        }
    }
}
