/*
 * Shows a scrollable list of news items kept in a local database, filling the database from a
 * remote JSON service when it is empty and adding more pages as the user scrolls to the bottom.
 * onActivityCreated wires the views, reads language, trial id and mobile number from shared
 * preferences, applies the locale, and then either shows the stored rows or calls getGeneralNews.
 * Both AQuery callbacks write each returned item through controller, then reload the whole list
 * from the database and build a new adapter. flag_loading gates paging: the scroll listener clears
 * it before requesting a page, and only the offset callback or setdataInAdapter1 sets it again.
 */
package com.prisalin.generalnews;

import android.annotation.SuppressLint;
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
import com.prisalin.nalgir.MainController;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends Fragment {
    public static final String TAG = "NewsFragment";
    private View rootView;
    private Context context;
    DBControllerGeneralnews controller;
    ProgressDialog prgDialog;
    private Locale myLocale;
    private CheckAvalableData checkAvalableData;
    private ConnectionDetector connectionDetector;
    private AQuery aQuery;
    private ListView myList;
    private ProgressBar progressBar;
    private CoordinatorLayout snackbarCoordinatorLayout;
    /**
     * Holds the rows shown in the list; each reload replaces this reference with the list returned
     * by controller.getgeneralnews.
     */
    private ArrayList<HashMap<String, String>> usersList = new ArrayList<>();
    /**
     * Shared scratch map: each JSON item gets a fresh map that is filled and then passed to
     * controller.insert.
     */
    HashMap<String, String> queryValues;
    /**
     * checkMsg ends up holding the message of the last item in the latest offset page, or stays
     * empty when that page has no items; setdataInAdapter1 reads it to decide whether paging may
     * continue.
     */
    private String mobileNumber = "", msgcount = "",
            langcode = "", checkMsg = "", trialId = "";
    /**
     * True means another page may be requested; it starts true so the first time the user reaches
     * the bottom a page is fetched.
     */
    boolean flag_loading = true;
    /**
     * Item count at the moment the bottom was reached; used to build the paging offset and to
     * restore the scroll position after the reload.
     */
    int listCount = 0;
    private SharedPreferences pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.generalnews, container, false);
        return rootView;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        controller = new DBControllerGeneralnews(getActivity());
        aQuery = new AQuery(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        checkAvalableData = new CheckAvalableData(getActivity());

        myList = (ListView) getView().findViewById(android.R.id.list);

        snackbarCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.snackbarCoordinatorLayout);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container1);
        swipeView.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        // The stored "language" value must be present: with no value, langcode is null and new
        // Locale(null) throws a NullPointerException.
        pref = getActivity().getSharedPreferences("MyPref", getActivity().MODE_PRIVATE);
        langcode = pref.getString("language", null); // getting String
        trialId = pref.getString("trialId", null); // getting String
        mobileNumber = pref.getString("mobileNumber", null); // getting String

        myLocale = new Locale(langcode);

        // The locale is applied to the activity's resources before getString is called below, so
        // the dialog message is read in the chosen language.
        Resources res = getActivity().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        // Initialize Progress Dialog properties
        prgDialog = new ProgressDialog(getActivity());
        prgDialog.setMessage(getString(R.string.pop_gen_news01));
        prgDialog.setIndeterminate(false);
        prgDialog.setCancelable(true);


        // Pull-to-refresh starts disabled; the scroll listener enables it only while the first
        // item is at the top, so a downward swipe in the middle of the list scrolls instead of
        // refreshing.
        swipeView.setEnabled(false);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh does not reload any data: the spinner runs for 3000 ms and is then
                // hidden, and the connection snackbar appears if the device is offline.
                swipeView.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeView.setRefreshing(false);
                        try {
                            if (!connectionDetector.isConnectedToInternet()) {
                                connectionDetector.connectionSnackbar(snackbarCoordinatorLayout);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 3000);
            }
        });

        myList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                if (firstVisibleItem == 0) {

                    swipeView.setEnabled(true);
                } else {
                    swipeView.setEnabled(false);
                }

                // End-of-list test, for example 14 + 6 == 20 when 20 rows exist; the non-zero
                // check keeps a list with no adapter or no rows from triggering a fetch.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {

                    listCount = totalItemCount;
                    if (flag_loading) {
                        if (connectionDetector.isConnectedToInternet()) {
                            // The flag is cleared before the request so that repeated onScroll
                            // calls at the bottom send no duplicate requests; when offline nothing
                            // is sent and the flag stays true, so the next scroll tries again.
                            flag_loading = false;
                            getNewsOnScroll(listCount);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        });

        // Online with stored rows shows them without a network call, and only an empty database
        // triggers the full download; offline shows stored rows or a no-data snackbar.
        if (connectionDetector.isConnectedToInternet()) {
            usersList.clear();
            usersList = controller.getgeneralnews();
            if (usersList.size() != 0) {
                NewsCustomAdapter adapter = new NewsCustomAdapter(getActivity(), usersList);
                myList.setAdapter(adapter);
            } else {
                getGeneralNews();
            }
        } else {
            connectionDetector.connectionSnackbar(snackbarCoordinatorLayout);
            usersList.clear();
            usersList = controller.getgeneralnews();
            if (usersList.size() != 0) {
                NewsCustomAdapter adapter = new NewsCustomAdapter(getActivity(), usersList);
                myList.setAdapter(adapter);
            } else {
                connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
            }


        }
        // Runs on every online start, after the list has been set up, whichever branch above was
        // taken.
        if (connectionDetector.isConnectedToInternet()) {
            checkAvalableData.checkGeneralNewsData(trialId);
        }
    }

    private void getGeneralNews() {
        // The dialog is dismissed in fullNewsCallBack on every outcome, including a null response
        // or a parse error.
        prgDialog.show();
        Map<String, Object> parms = new HashMap<>();
        parms.put("tag", "fullgeneralnews");
        parms.put("mobileNumber", mobileNumber);
        parms.put("langcode", langcode);
        parms.put("trialId", trialId);
        aQuery.ajax("https://news-service.example/android_new/generalnews/get_generalnewsinfo.php",
                parms, JSONObject.class, fullNewsCallBack);

    }

    /**
     * Handles the full download: resetTables runs only after the array is found, so a response
     * without "tblfullgeneralnews" leaves the old rows in place; if an item lacks a key, the loop
     * stops and only the items before it stay stored.
     */
    AjaxCallback<JSONObject> fullNewsCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            Log.d(TAG, "Response-->" + object);
            if (object != null) {
                JSONArray categories = null;
                try {
                    categories = object.getJSONArray("tblfullgeneralnews");
                    controller.resetTables();
                    for (int i = 0; i < categories.length(); i++) {

                        JSONObject catObj = (JSONObject) categories.get(i);

                        queryValues = new HashMap<>();

                        // JSON keys map to differently named columns: id to Id, message to status,
                        // cur_date to creationDate, imageUrl to unit, likeUnlike to like, and so
                        // on.
                        queryValues.put("Id", catObj.get("id").toString());
                        queryValues.put("mobileNumber", mobileNumber);
                        queryValues.put("status", catObj.get("message").toString());
                        queryValues.put("creationDate", catObj.get("cur_date").toString());
                        queryValues.put("unit", catObj.get("imageUrl").toString());
                        queryValues.put("like", catObj.get("likeUnlike").toString());
                        queryValues.put("tlikecountg", catObj.get("GNewstlcount").toString());
                        queryValues.put("tflikecountg", catObj.get("GNewsftlcount").toString());
                        queryValues.put("messageId", catObj.get("messageId").toString());
                        queryValues.put("referenceTitle", catObj.getString("referenceTitle").toString());

                        // Every row written from a server response is marked with syncsts "1".
                        queryValues.put("syncsts", "1");

                        controller.insert(queryValues);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            prgDialog.dismiss();
            // The list is always rebuilt from the database rather than from the JSON, so what is
            // shown is exactly what was stored.
            usersList.clear();
            usersList = controller.getgeneralnews();
            if (usersList.size() != 0) {
                NewsCustomAdapter adapter = new NewsCustomAdapter(getActivity(), usersList);
                myList.setAdapter(adapter);
            } else {
                connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
            }
        }
    };

    public void getNewsOnScroll(int listCount) {
        Map<String, Object> parms = new HashMap<>();
        parms.put("tag", "getNewsOnOffset");
        parms.put("mobileNumber", mobileNumber);
        parms.put("langcode", langcode);
        parms.put("trialId", trialId);
        // The offset is one past the count of rows already shown: with 20 rows, 21 is sent.
        parms.put("offset", listCount + 1);
        aQuery.ajax("https://news-service.example/android_new/generalnews/get_generalnewsinfo.php",
                parms, JSONObject.class, offsetNewsCallBack);
    }

    /**
     * Handles one page: rows are appended, since there is no resetTables call here, and the list
     * reloads only when the whole page parses without an exception.
     */
    AjaxCallback<JSONObject> offsetNewsCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            Log.d(TAG, "Response-->" + object);
            checkMsg = "";
            if (object != null) {
                JSONArray categories = null;
                try {
                    categories = object.getJSONArray("tblfullgeneralnews");
                    for (int i = 0; i < categories.length(); i++) {

                        JSONObject catObj = (JSONObject) categories.get(i);

                        queryValues = new HashMap<>();

                        queryValues.put("Id", catObj.get("id").toString());
                        queryValues.put("mobileNumber", mobileNumber);
                        queryValues.put("status", catObj.get("message").toString());
                        queryValues.put("creationDate", catObj.get("cur_date").toString());
                        queryValues.put("unit", catObj.get("imageUrl").toString());
                        queryValues.put("like", catObj.get("likeUnlike").toString());
                        queryValues.put("tlikecountg", catObj.get("GNewstlcount").toString());
                        queryValues.put("tflikecountg", catObj.get("GNewsftlcount").toString());
                        queryValues.put("messageId", catObj.get("messageId").toString());
                        queryValues.put("referenceTitle", catObj.getString("referenceTitle").toString());

                        queryValues.put("syncsts", "1");
                        // Overwritten for each item, so after the loop it holds the last item's
                        // message.
                        checkMsg = catObj.get("message").toString();
                        controller.insert(queryValues);

                    }
                    setdataInAdapter1();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error re-enables paging, so the next scroll to the end requests the
                    // same offset again.
                    flag_loading = true;
                }
            } else {
                // a failed page lets the next scroll to the end ask for it again
                flag_loading = true;
            }
            // The footer spinner is hidden after every response, whatever its outcome.
            progressBar.setVisibility(View.GONE);
        }
    };

    private void setdataInAdapter1() {
        usersList.clear();
        // Paging resumes only when the last message is longer than one character; an empty page
        // leaves checkMsg as "", so flag_loading stays false and no further pages are requested by
        // this fragment instance.
        if (!checkMsg.equals("")) {
            if (checkMsg.length() > 1) {
                flag_loading = true;
            }
        }
        usersList = controller.getgeneralnews();
        if (usersList.size() != 0) {
            NewsCustomAdapter adapter = new NewsCustomAdapter(getActivity(), usersList);

            myList.setAdapter(adapter);
            // A new adapter scrolls the list back to the top, so the selection moves to index
            // listCount, the first newly added row (for example 20 when 20 rows were shown
            // before).
            myList.setSelection(listCount);
        } else {
            connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported every time the fragment resumes, not only when it is first created.
        MainController.getInstance().trackScreenView("General News Screen");
    }
}
