/*
 * Fragment version of the query list, with the same flow as QueryActivity but working through its
 * host activity. Once the activity exists it reads the stored trialId. When connected it asks the
 * server for this user's queries, refills the local table in the callback and then shows the
 * table. Without a connection it shows the cached rows straight away. The floating button opens
 * AskQueryActivity.
 */
package com.prisalin.dggram.query;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dggram.config.ConnectionUrl;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryFragment extends Fragment {
    private String TAG = QueryFragment.class.getSimpleName();
    /**
     * Kept from onCreateView because onActivityCreated, which runs after it, finds every child
     * view through it.
     */
    private View rootView;
    private ProgressDialog prgDialog;
    private ConnectionDetector connectionDetector;
    private RelativeLayout layout_not_ask;
    private DBControllerQueryDetails dbControllerQueryDetails;
    /**
     * Reassigned to the list returned by getQueryData on each refresh.
     */
    private ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
    private CustomQueryAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds only the JSON row currently being parsed.
     */
    HashMap<String, String> queryValues;
    private AQuery aQuery;
    private String trialId = "";
    private SharedPreferences pref;
    private FloatingActionButton fab_askQuetion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_query, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity supplies the context for networking, the database and the connection
        // checks.
        aQuery = new AQuery(getActivity());
        dbControllerQueryDetails = new DBControllerQueryDetails(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        // Same preferences file and key as QueryActivity, so both screens send the same trialId,
        // or null if none is stored.
        pref = getActivity().getSharedPreferences("MyPref", QueryActivity.MODE_PRIVATE); // 0 - for private mode
        trialId = pref.getString("trialId", null);
        fab_askQuetion = (FloatingActionButton) rootView.findViewById(R.id.fab_askQuetion);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        layout_not_ask = (RelativeLayout) rootView.findViewById(R.id.layout_not_ask);
        prgDialog = new ProgressDialog(getActivity());
        prgDialog.setMessage(getString(R.string.loading_info));
        prgDialog.setIndeterminate(false);
        prgDialog.setCancelable(true);
        // Must follow the view lookups because both paths end in setDataAdapter, which uses
        // recyclerView and layout_not_ask.
        checkDisplayData();

        fab_askQuetion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AskQueryActivity.class));
            }
        });

    }

    //connect to the Server execute post command
    private void getQueryDetails() {
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("tag", "getQueryDetails");
        parms.put("trialId", trialId);
        parms.put("v_id", ConnectionUrl.DgGramId);
        // The response arrives in queryCallBAck as a JSONObject, or null on failure.
        aQuery.ajax("https://portal.example/android/query/get_query_details.php", parms, JSONObject.class, queryCallBAck);
    }

    //Server Callback method
    AjaxCallback<JSONObject> queryCallBAck = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
            super.callback(url, jsonObject, status);
            Log.d(TAG, "Response-->" + jsonObject);
            // A null response skips the reset, so the existing cached rows remain.
            if (jsonObject != null) {
                try {

                    // The cache is cleared before "tbl_query" is read, so a malformed reply can
                    // leave it empty or hold only the rows parsed before an error.
                    dbControllerQueryDetails.resetTables();
                    JSONArray tbl_query = jsonObject.getJSONArray("tbl_query");
                    for (int i = 0; i < tbl_query.length(); i++) {
                        JSONObject object = (JSONObject) tbl_query.get(i);
                        queryValues = new HashMap<String, String>();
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
            // a screen left while the request ran keeps the stored rows and shows nothing
            if (!isAdded()) return;
            // Dismissed on every outcome, followed by a rebuild from the table.
            prgDialog.dismiss();
            setDataAdapter();
        }
    };

    //Load stored queries into the list
    private void setDataAdapter() {
        usersList.clear();
        // The list always comes from the table, never straight from the response.
        usersList = dbControllerQueryDetails.getQueryData();
        if (usersList.size() != 0) {
            layout_not_ask.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new CustomQueryAdapter(getActivity(), usersList);
            recyclerView.setHasFixedSize(true);
            // The layout manager uses the host activity as its context.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } else {
            // An empty table shows the placeholder layout and calls noDataAvailable.
            layout_not_ask.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            connectionDetector.noDataAvailable();

        }
    }

    //Check Internet Connection
    private void checkDisplayData() {
        // Only the online path shows the dialog; offline shows cached data and then calls
        // internetConnection.
        if (connectionDetector.isConnectedToInternet()) {
            prgDialog.show();
            getQueryDetails();

        } else {
            setDataAdapter();
            connectionDetector.internetConnection();
        }
    }
}
