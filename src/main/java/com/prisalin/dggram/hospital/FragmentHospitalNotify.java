/*
 * Shows a scrolling list of hospital notices that are cached in a local table through
 * DBControllerHospital and fetched with AQuery from a remote PHP endpoint. When the activity is
 * created and the device is online, cached rows are shown; if the cache is empty, the full list is
 * downloaded. Offline, whatever is cached is shown. Pull-to-refresh downloads the full list again,
 * and reaching the bottom requests the next page by offset. Both callbacks insert rows into the
 * table and then rebuild the adapter from the whole table, so the table is what the list always
 * displays.
 */
package com.prisalin.dggram.hospital;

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

public class FragmentHospitalNotify extends Fragment {

    ListView myList;

    private ArrayList<HashMap<String, String>> usersList = new ArrayList<>();
    private View rootView;
    /**
     * Starts true so the first time the list reaches the bottom a page can load. It becomes false
     * when a page request is sent, and true again only in setdataInAdapter1 when the page's last
     * row had a title longer than one character. An empty page or a null reply therefore stops
     * paging for the life of this fragment.
     */
    private boolean flag_loading = true;
    /**
     * Total item count at the last time the list reached the bottom. It is used both to compute
     * the page offset and to restore the scroll position after the adapter is rebuilt.
     */
    private int listCount = 0;
    private DBControllerHospital controller;
    private SharedPreferences pref;
    private ConnectionDetector connectionDetector;
    private AvailableData checkAvalableData;
    /**
     * Read from the "trialId" preference and is null when that preference is absent. It is sent
     * unchanged with both the full request and the page request.
     */
    private String trialId = "";
    private String msgcount = " ";
    /**
     * The title of the last row in the most recent page reply. It is reset to empty at the start
     * of each page callback.
     */
    private String chkMsg = "";
    private String language = "";

    private CoordinatorLayout snackbarCoordinatorLayout;
    private ProgressBar progressBar;
    private ProgressDialog prgDialog;
    private AQuery aQuery;

    private String langcode;
    private String text;

    /**
     * A fresh map is built for each row, so each insert call receives its own map.
     */
    private HashMap<String, String> queryValues;

    public static final String TAG = "FragmentHospitalNotify";

    public FragmentHospitalNotify() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_school_notify, container,
                false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        controller = new DBControllerHospital(getActivity());
        aQuery = new AQuery(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        checkAvalableData = new AvailableData(getActivity());

        // getView() returns the rootView inflated in onCreateView, so these lookups and the
        // rootView lookup below search the same layout.
        myList = (ListView) getView().findViewById(android.R.id.list);
        snackbarCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.snackbarCoordinatorLayout);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);

        final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container1);
        swipeView.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        prgDialog = new ProgressDialog(getActivity());
        prgDialog.setMessage(getString(R.string.pop_village_info));
        prgDialog.setIndeterminate(false);
        prgDialog.setCancelable(true);

        pref = getActivity().getSharedPreferences("MyPref", getActivity().MODE_PRIVATE);
        trialId = pref.getString("trialId", null);

        // Starts disabled. onScroll turns it on only while the first visible item is row 0, so a
        // swipe further down the list scrolls instead of refreshing.
        swipeView.setEnabled(false);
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

                                getFullHospitalInfo();
                            } else {
                                connectionDetector.connectionSnackbar(snackbarCoordinatorLayout);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }, 2000L);
            }
        });

        myList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Pull-to-refresh is only allowed while the list is at the top
                if (firstVisibleItem == 0) {
                    swipeView.setEnabled(true);
                } else {
                    swipeView.setEnabled(false);
                }

                // Reaching the bottom loads the next page
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount != 0) {
                    // Example: with 20 rows and rows 12 to 19 visible, 12 + 8 = 20, so listCount
                    // becomes 20. A list shorter than the screen meets this test without any
                    // scrolling. The nonzero check keeps an empty list from triggering a load.
                    listCount = totalItemCount;
                    if (flag_loading) {
                        if (connectionDetector.isConnectedToInternet()) {
                            // closed only when a request goes out, so offline the gate stays open
                            flag_loading = false;
                            getRefreshData(listCount);
                            // The page spinner is shown only when a request was actually sent;
                            // offsetHospitalCallBack hides it again.
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Online with a non-empty cache, the cached rows are shown as they are; only an empty
        // cache triggers a full download.
        if (connectionDetector.isConnectedToInternet()) {
            usersList.clear();
            usersList = controller.getHospitalData();

            if (usersList.size() != 0) {
                AdapterHospitalNotify adapter = new AdapterHospitalNotify(getActivity(), usersList);

                myList.setAdapter(adapter);

            } else {
                // The dialog appears only for this first full download, and fullHospitalCallBack
                // dismisses it.
                prgDialog.show();
                getFullHospitalInfo();
            }
        } else {
            connectionDetector.connectionSnackbar(snackbarCoordinatorLayout);
            // Offline, the cached rows are shown, or the no-data snackbar if the table is empty.
            setDataView();
        }

        if (connectionDetector.isConnectedToInternet()) {
            checkAvalableData.checkHospitalData(trialId);
        }
    }

    AjaxCallback<JSONObject> fullHospitalCallBack = new AjaxCallback<JSONObject>() {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            Log.d(TAG, "Response --->" + object);
            super.callback(url, object, status);

            if (object != null) {
                // a full reply replaces the cached table; a failed one keeps it
                controller.resetTables();
                try {
                    // Server fields are renamed when stored: message becomes status, imageUrl
                    // becomes unit, and cur_date becomes creationDate. If a row is missing a
                    // field, the exception ends the loop, and rows inserted before it stay in the
                    // table.
                    JSONArray categories = object.getJSONArray("getFullHospitalInfo");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);

                        queryValues = new HashMap<>();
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
            // Both calls run even when the reply is null, so a failed request dismisses the dialog
            // and shows the table as it was.
            prgDialog.dismiss();
            setDataView();

        }
    };
    AjaxCallback<JSONObject> offsetHospitalCallBack = new AjaxCallback<JSONObject>() {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            Log.d(TAG, "Response --->" + object);
            super.callback(url, object, status);
            // Cleared so that a reply with no rows leaves chkMsg empty and does not reopen the
            // paging gate.
            chkMsg = "";

            if (object != null) {
                try {
                    JSONArray categories = object.getJSONArray("getHospitalInfoOffset");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);

                        queryValues = new HashMap<>();
                        queryValues.put("Id", catObj.get("Id").toString());
                        queryValues.put("messageId", catObj.get("messageId").toString());
                        queryValues.put("referenceTitle", catObj.getString("referenceTitle").toString());
                        queryValues.put("status", catObj.get("message").toString());
                        queryValues.put("unit", catObj.get("imageUrl").toString());
                        queryValues.put("creationDate", catObj.get("cur_date").toString());
                        // Overwritten for each row, so after the loop it holds the last row's
                        // title.
                        chkMsg = catObj.getString("referenceTitle");

                        controller.insert(queryValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs only for a non-null reply. After a failed page request, flag_loading stays
                // false.
                setdataInAdapter1();
            }

            // Runs for every reply, so the page spinner shown by onScroll is always hidden again.
            progressBar.setVisibility(View.GONE);

        }
    };

    public void getFullHospitalInfo() {

        Map<String, Object> parms = new HashMap<>();
        parms.put("tag", "getFullHospitalInfo");
        parms.put("trialId", trialId);
        parms.put("v_id", ConnectionUrl.DgGramId);
        // AQuery sends the params map with the request and delivers the parsed JSON to
        // fullHospitalCallBack.
        aQuery.ajax("https://api.example/android/DgGram/content/get_hospital_info.php", parms, JSONObject.class,
                fullHospitalCallBack);
    }

    private void getRefreshData(int listCount) {

        Map<String, Object> parms = new HashMap<>();
        parms.put("tag", "getHospitalInfoOffset");
        parms.put("trialId", trialId);
        parms.put("v_id", ConnectionUrl.DgGramId);
        // The offset is one more than the current row count; for example, 20 loaded rows request
        // offset 21.
        parms.put("offset", listCount + 1);
        aQuery.ajax("https://api.example/android/DgGram/content/get_hospital_info.php", parms, JSONObject.class,
                offsetHospitalCallBack);

    }

    private void setdataInAdapter1() {
        usersList.clear();

        // The length test alone already excludes the empty string. A page whose last title is a
        // single character keeps paging closed, the same as an empty page.
        if (!chkMsg.equals("") && chkMsg.length() > 1) {
            flag_loading = true;
        }

        // Reloads the whole table rather than appending, so the new page's rows show up because
        // the callback inserted them into the table.
        usersList = controller.getHospitalData();

        if (usersList.size() != 0) {
            AdapterHospitalNotify adapter = new AdapterHospitalNotify(getActivity(), usersList);
            myList.setAdapter(adapter);
            // Moves to the first newly loaded row. With listCount 20, position 20 is the first row
            // of the new page.
            myList.setSelection(listCount);
        } else {
            myList.setAdapter(null);
            connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
        }
    }

    /**
     * Rebuilds the list from the table like setdataInAdapter1, but without touching the paging
     * gate or the scroll position. It is used after a full download and for offline display.
     */
    private void setDataView() {
        usersList.clear();
        usersList = controller.getHospitalData();

        if (usersList.size() != 0) {
            AdapterHospitalNotify adapter = new AdapterHospitalNotify(getActivity(), usersList);
            myList.setAdapter(adapter);
        } else {
            myList.setAdapter(null);
            connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
        }

    }
}
