/*
 * Shows government scheme entries from a local table, filling the table from a server and
 * extending it page by page as the user scrolls. On start, stored rows are shown if there are any;
 * otherwise, when online, the full list is fetched. That fetch resets the table, inserts each
 * entry and redraws. Reaching the list's end requests the next page, and a flag blocks further
 * page requests until a reply carries a title. Pull-to-refresh, allowed only while the first row
 * is visible, repeats the full fetch, and every redraw rebuilds the adapter from the table.
 */
package com.prisalin.dggram.scheme;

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

public class GovSchemeFragment extends Fragment {

    public static final String TAG = "GovSchemeFragment";
    ListView myList;
    private View rootView;
    private DBControllerGovSheme controller;
    private CoordinatorLayout snackbarCoordinatorLayout;
    private ProgressBar progressBar;
    private ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
    private HashMap<String, String> queryValues;
    private AQuery aQuery;
    private ConnectionDetector connectionDetector;
    /**
     * Paging gate: true lets the scroll listener send one page request, which sets it false. Only
     * setDataInAdapter sets it true again, so a null reply or a page without a usable title leaves
     * paging stopped.
     */
    private boolean flag_loading = true;
    private ProgressDialog prgDialog;
    private String text;
    private SharedPreferences pref;
    private AvailableData checkAvalableData;
    /**
     * Row count seen when the list end was reached; it is both the base of the next request's
     * offset and the row selected after that page is drawn.
     */
    private int listCount = 0;
    /**
     * trialId is read from preferences in onActivityCreated and sent with both requests. chkMsg
     * holds the referenceTitle of the last entry of the latest page, or stays empty when the page
     * had none.
     */
    private String trialId = "", msgcount = " ",chkMsg="",language="";
    private String langcode;

    public GovSchemeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_school_notify, container, false);
        return rootView;

    }

    /**
     * Views are looked up through getView and rootView here, so this must run after onCreateView
     * has inflated the layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        controller = new DBControllerGovSheme(getActivity());
        aQuery = new AQuery(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        checkAvalableData = new AvailableData(getActivity());
        myList = (ListView) getView().findViewById(android.R.id.list);
        snackbarCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.snackbarCoordinatorLayout);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container1);
        swipeView.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        prgDialog = new ProgressDialog(getActivity());
        prgDialog.setMessage(getString(R.string.pop_village_info));
        prgDialog.setIndeterminate(false);
        prgDialog.setCancelable(true);

        pref = getActivity().getSharedPreferences(
                "MyPref",
                getActivity().MODE_PRIVATE);
        // Null when the key was never stored, and that null is then sent as the trialId request
        // parameter.
        trialId = pref.getString("trialId", null); // getting String

        // Pull-to-refresh starts disabled; onScroll enables it only while row 0 is the first
        // visible row, so a downward drag in the middle of the list scrolls instead of refreshing.
        swipeView.setEnabled(false);;
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeView.setRefreshing(false);
                        try {
                            if (connectionDetector.isConnectedToInternet()) {
                                getFullGovSchemeInfo();
                            } else {
                                connectionDetector.connectionSnackbar(snackbarCoordinatorLayout);
                        }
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    swipeView.setEnabled(true);
                } else {
                    swipeView.setEnabled(false);
                }
                // Fires when the last row is visible, e.g. first 4, visible 6, total 10 gives 4 +
                // 6 == 10, so listCount becomes 10. The zero check keeps an empty list from
                // triggering a request.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    listCount = totalItemCount;
                    if (flag_loading) {
                        if (connectionDetector.isConnectedToInternet()) {
                            // closed only when a request goes out, so offline the gate stays open
                            flag_loading = false;
                            getRefreshData(listCount);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Online with cached rows, the cache is shown with no network call; with an empty cache
        // the dialog is shown and the full list fetched. Offline, the cache or a no-data message
        // is shown.
        if (connectionDetector.isConnectedToInternet()) {
            usersList.clear();
            usersList = controller.getGovSchemeData();
            if (usersList.size() != 0) {
                AdapterGovScheme adapter = new AdapterGovScheme(getActivity(), usersList);
                myList.setAdapter(adapter);

            } else {
                prgDialog.show();
                getFullGovSchemeInfo();
            }
        } else {
            connectionDetector.connectionSnackbar(snackbarCoordinatorLayout);
            setDataView();
        }

        // Runs on every online start, whichever branch above was taken.
        if (connectionDetector.isConnectedToInternet()) {
            checkAvalableData.checkGovSchemeData(trialId);
        }

    }

    /**
     * Sends the full-list request asynchronously; the table is only touched when
     * fullGovSchemeCallBack receives the reply.
     */
    public void getFullGovSchemeInfo() {

        Map<String, Object> parms = new HashMap<>();
        parms.put("tag", "getFullGovSchemeInfo");
        parms.put("trialId", trialId);
        parms.put("v_id", ConnectionUrl.DgGramId);
        aQuery.ajax("https://api.example/android/DgGram/content/get_gov_scheme_info.php", parms, JSONObject.class,
                fullGovSchemeCallBack);

    }

    /**
     * Maps each reply entry into the table's columns: message goes to status, imageUrl to unit and
     * cur_date to creationDate. A missing array or field stops the loop after the reset, keeping
     * only the rows inserted before it. The dialog is dismissed and the view redrawn whether or
     * not parsing succeeded.
     */
    AjaxCallback<JSONObject> fullGovSchemeCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            Log.d(TAG, "Response --->" + json);
            super.callback(url, json, status);
            if (json != null) {
                // a full reply replaces the cached table; a failed one keeps it
                controller.resetTables();
                try {
                    JSONArray categories = json.getJSONArray("getFullGovSchemeInfo");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);
                        queryValues = new HashMap<String, String>();
                        queryValues.put("Id", catObj.get("Id").toString());
                        queryValues.put("messageId", catObj.get("messageId").toString());
                        queryValues.put("referenceTitle", catObj.getString("referenceTitle").toString());
                        queryValues.put("status", catObj.get("message").toString());
                        queryValues.put("unit", catObj.get("imageUrl").toString());
                        queryValues.put("creationDate", catObj.get("cur_date").toString());
                        controller.insert(queryValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            prgDialog.dismiss();
            setDataView();
        }
    };

    /**
     * Asks for entries after the rows already shown, e.g. listCount 10 sends offset 11; the reply
     * goes to offsetGovSchemeCallBack.
     */
    private void getRefreshData(int listCount) {

        Map<String, Object> parms = new HashMap<>();
        parms.put("tag", "getGovInfoOffset");
        parms.put("trialId", trialId);
        parms.put("v_id", ConnectionUrl.DgGramId);
        parms.put("offset", listCount + 1);
        aQuery.ajax("https://api.example/android/DgGram/content/get_gov_scheme_info.php", parms, JSONObject.class,
                offsetGovSchemeCallBack);

    }

    /**
     * Appends the page to the table without resetting it. chkMsg is cleared first, so an empty
     * page leaves it empty and keeps paging closed. A null reply skips the redraw and only hides
     * the progress bar.
     */
    AjaxCallback<JSONObject> offsetGovSchemeCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            Log.d(TAG, "Response --->" + json);
            super.callback(url, json, status);
            chkMsg = "";
            if (json != null) {
                try {
                    JSONArray categories = json.getJSONArray("getGovInfoOffset");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);
                        queryValues = new HashMap<String, String>();
                        queryValues.put("Id", catObj.get("Id").toString());
                        queryValues.put("messageId", catObj.get("messageId").toString());
                        queryValues.put("referenceTitle", catObj.getString("referenceTitle").toString());
                        queryValues.put("status", catObj.get("message").toString());
                        queryValues.put("unit", catObj.get("imageUrl").toString());
                        queryValues.put("creationDate", catObj.get("cur_date").toString());
                        chkMsg = catObj.getString("referenceTitle").toString();
                        controller.insert(queryValues);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setDataInAdapter();
            }
            progressBar.setVisibility(View.GONE);

        }
    };

    public void setDataInAdapter() {
        // A last title longer than one character reopens paging; an empty page or a one-character
        // title keeps the gate closed.
        if (!chkMsg.equals("") && chkMsg.length() > 1) {
            flag_loading = true;
        }
        setDataView();
        // the new adapter starts at the top; the first row of the new page is brought into view
        myList.setSelection(listCount);
    }

    /**
     * Rebuilds the list from the table each time, replacing usersList with the controller's
     * result. An empty table clears the adapter and shows the no-data message.
     */
    private void setDataView() {
        usersList.clear();
        usersList = controller.getGovSchemeData();
        if (usersList.size() != 0) {
            AdapterGovScheme adapter = new AdapterGovScheme(getActivity(), usersList);
            myList.setAdapter(adapter);
        } else {
            myList.setAdapter(null);
            connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
        }
    }
}
