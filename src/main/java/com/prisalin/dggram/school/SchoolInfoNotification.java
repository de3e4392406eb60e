/*
 * Shows school notifications in a list backed by a local table from DBControllerSchoolNotify, and
 * fills that table from a server in two ways. A full fetch runs when the table is empty at start
 * or on pull-to-refresh; it clears the table and reinserts every returned row. A paged fetch
 * starts when the list is scrolled to its last row and appends one page of rows. Both callbacks
 * end by rereading the whole table into a new adapter through setDataView, so the list always
 * shows the table, not the network reply. The flag_loading field lets only one page request run at
 * a time, and it is re-armed only when a page brought rows.
 */
package com.prisalin.dggram.school;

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

public class SchoolInfoNotification extends Fragment {
    public static final String TAG = "SchoolInfoNotification";

    ListView myList;
    /**
     * Rows as returned by controller.getSchoolData(); the reference is replaced on each reload,
     * and each new adapter is built from the list current at that moment.
     */
    private ArrayList<HashMap<String, String>> usersList = new ArrayList<>();
    private AQuery aQuery;
    /**
     * Starts true so the first scroll to the bottom may request a page; it is set false when that
     * happens and set back to true only in setDataInAdapter.
     */
    private boolean flag_loading = true;
    private String str1;
    /**
     * Row count seen when the bottom was reached; the next page is asked for at listCount + 1.
     */
    private int listCount = 0;
    private DBControllerSchoolNotify controller;
    private HashMap<String, String> queryValues;
    private ConnectionDetector connectionDetector;
    private AvailableData checkAvalableData;
    private ProgressDialog prgDialog;
    private ProgressBar progressBar;
    private SharedPreferences pref;
    /**
     * Trial id from the "MyPref" preferences, sent with every request; it is null when that key is
     * absent.
     */
    private String trialId = "";
    private CoordinatorLayout snackbarCoordinatorLayout;
    private View rootView;
    private String msgcount = " ";
    /**
     * Title of the last row in the latest page, or empty when the page had no rows or no reply
     * arrived.
     */
    private String chkMsg = "";
    private String language = "";
    private String langcode;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_school_notify, container, false);
        return rootView;
    }
    /**
     * Wires the views and the swipe and scroll listeners, then picks the first data source. With a
     * connection, the cached table is shown if it has rows; otherwise a full fetch runs behind the
     * progress dialog. Without a connection, the snackbar is shown and setDataView shows the
     * cached rows or the no-data message.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        controller = new DBControllerSchoolNotify(getActivity());
        aQuery = new AQuery(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        checkAvalableData = new AvailableData(getActivity());
        myList = (ListView) getView().findViewById(android.R.id.list);
        snackbarCoordinatorLayout=(CoordinatorLayout) rootView.findViewById(R.id.snackbarCoordinatorLayout);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);

        final SwipeRefreshLayout swipeView = (android.support.v4.widget.SwipeRefreshLayout) getView().findViewById(R.id.swipe_container1);
        swipeView.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        prgDialog = new ProgressDialog(getActivity());
        prgDialog.setMessage(getString(R.string.pop_village_info));
        prgDialog.setIndeterminate(false);
        prgDialog.setCancelable(true);

        pref = getActivity().getSharedPreferences("MyPref", getActivity().MODE_PRIVATE);
        // Read here, before any request method can run, because getFullSchoolInfo and
        // getRefreshData both send it.
        trialId = pref.getString("trialId", null);

        // Pull-to-refresh stays off until onScroll reports the first row at the top, so a downward
        // swipe lower in the list scrolls instead of refreshing.
        swipeView.setEnabled(false);
        swipeView.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {
                    @Override public void run() {
                        swipeView.setRefreshing(false);
                        try {
                            if (connectionDetector.isConnectedToInternet()) {
                                getFullSchoolInfo();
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
                // The last row is visible when first + visible equals the total, e.g. first 15,
                // visible 5, total 20; the non-zero check skips an empty list, which would
                // otherwise match 0 + 0 == 0.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0) {
                    listCount = totalItemCount;
                    // Clearing flag_loading before the request keeps later scroll events from
                    // sending the same page again while it is in flight; without a connection the
                    // flag is still cleared and no request is sent.
                    if (flag_loading) {
                        flag_loading = false;
                        if (connectionDetector.isConnectedToInternet()) {
                            getRefreshData(listCount);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        if (connectionDetector.isConnectedToInternet()) {
            usersList.clear();
            usersList = controller.getSchoolData();
            if(usersList.size()!=0){
                AdapterSchoolNotify adapter = new AdapterSchoolNotify(getActivity(),usersList);
                myList.setAdapter(adapter);
            }else {
                prgDialog.show();
                getFullSchoolInfo();
            }
        } else {
            connectionDetector.connectionSnackbar(snackbarCoordinatorLayout);
            setDataView();
        }

        if (connectionDetector.isConnectedToInternet()) {
            checkAvalableData.checkSchoolData(trialId);
        }
    }

    /**
     * Handles the full-list response by replacing the whole table; a failed request keeps it.
     */
    AjaxCallback<JSONObject> fullSchoolCallBack = new AjaxCallback<JSONObject>() {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            Log.d(TAG, "Response --->" + object);
            super.callback(url, object, status);

            if (object != null) {
                // a full reply replaces the cached table; a failed one keeps it
                controller.resetTables();
                try {
                    // Reply fields are stored under the table's column names: message goes to
                    // "status", imageUrl to "unit" and cur_date to "creationDate". A missing key
                    // ends the loop with the rows inserted so far, after the table was already
                    // reset.
                    JSONArray categories = object.getJSONArray("getFullSchoolInfo");
                    for(int i=0;i<categories.length();i++){
                        JSONObject catObj = (JSONObject) categories.get(i);
                        queryValues = new HashMap<>();
                        queryValues.put("Id", catObj.get("Id").toString());
                        queryValues.put("messageId", catObj.get("messageId").toString());
                        queryValues.put("referenceTitle",catObj.getString("referenceTitle").toString());
                        queryValues.put("status",catObj.get("message").toString());
                        queryValues.put("unit", catObj.get("imageUrl").toString());
                        queryValues.put("creationDate",catObj.get("cur_date").toString());
                        controller.insert(queryValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The dialog is dismissed and the list reloaded after every reply, failed or not, so a
            // failed full fetch still shows the previous table.
            prgDialog.dismiss();
            setDataView();
        }
    };

    /**
     * Requests every row for the trial id; the reply is handled asynchronously by
     * fullSchoolCallBack.
     */
    public void getFullSchoolInfo(){
        Map<String, Object> parms = new HashMap<>();
        parms.put("tag", "getFullSchoolInfo");
        parms.put("trialId", trialId);
        parms.put("v_id", ConnectionUrl.DgGramId);
        aQuery.ajax("https://dggram-server.example/android/DgGram/content/get_school_info.php", parms, JSONObject.class, fullSchoolCallBack);
    }


    AjaxCallback<JSONObject> offsetSchoolCallBack = new AjaxCallback<JSONObject>() {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            Log.d(TAG, "Response --->" + object);
            super.callback(url, object, status);
            // Reset before parsing and set from the page's rows, so an empty page ends the paging.
            chkMsg = "";
            if (object != null) {
                try {
                    // Same field-to-column mapping as the full fetch, but rows are added to the
                    // existing table instead of replacing it.
                    JSONArray categories = object.getJSONArray("getSchoolInfoOffset");
                    for(int i=0;i<categories.length();i++){
                        JSONObject catObj = (JSONObject) categories.get(i);
                        queryValues = new HashMap<>();
                        queryValues.put("Id", catObj.get("Id").toString());
                        queryValues.put("messageId", catObj.get("messageId").toString());
                        queryValues.put("referenceTitle",catObj.getString("referenceTitle").toString());
                        queryValues.put("status",catObj.get("message").toString());
                        queryValues.put("unit", catObj.get("imageUrl").toString());
                        queryValues.put("creationDate",catObj.get("cur_date").toString());
                        chkMsg = catObj.getString("referenceTitle");
                        controller.insert(queryValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // setDataInAdapter runs only when a reply arrived, so after a failed page
                // flag_loading stays false; the progress bar is hidden in both cases.
                setDataInAdapter();
            }
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Asks for the page after the listCount rows already shown, e.g. 20 rows gives offset 21; the
     * reply goes to offsetSchoolCallBack.
     */
    private void getRefreshData(int listCount) {
        Map<String, Object> parms = new HashMap<>();
        parms.put("tag", "getSchoolInfoOffset");
        parms.put("trialId", trialId);
        parms.put("v_id", ConnectionUrl.DgGramId);
        parms.put("offset", listCount+1);
        aQuery.ajax("https://dggram-server.example/android/DgGram/content/get_school_info.php", parms, JSONObject.class, offsetSchoolCallBack);
    }

    /**
     * Re-arms paging only when the last page ended with a title of at least two characters. For
     * example, a last title "AB" allows the next scroll request, while an empty page (chkMsg "")
     * stops paging; the list is reloaded in either case.
     */
    public void setDataInAdapter() {
        if (!chkMsg.equals("") && chkMsg.length() > 1) {
            flag_loading = true;
        }
        setDataView();
    }

    /**
     * Rebuilds the adapter from the full table on every call; an empty table detaches the adapter
     * and shows the no-data snackbar.
     */
    private void setDataView(){
        usersList.clear();
        usersList = controller.getSchoolData();
        if(usersList.size()!=0){
            AdapterSchoolNotify adapter = new AdapterSchoolNotify(getActivity(),usersList);
            myList.setAdapter(adapter);
        }else {
            myList.setAdapter(null);
            connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
        }
    }

}
