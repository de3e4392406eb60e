/*
 * Shows market reports in a list that is filled from the local SQLite cache and extended from a
 * remote endpoint. On start it reads the user's language, trial id and mobile number from
 * preferences and applies the language as the app locale. It then shows the cached rows, or, when
 * online with an empty cache, downloads the full set through fullCropCallBack, which replaces the
 * cache. When the user scrolls to the end of the list, getRefreshData asks for the next page from
 * the current row count, offsetMarketCallBack appends the rows to the cache, and setDataInAdapter
 * rebuilds the list. The flag_loading field, together with chkMsg, makes sure only one page
 * request is outstanding and stops paging after an empty page.
 */
package com.prisalin.marketreport;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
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

public class MarketReportFragment extends Fragment {

    /**
     * The one cache helper used for every read and write in this fragment.
     */
    private DBControllerAdvisory controller;
    /**
     * A fresh map is assigned for each JSON item before it is passed to insert.
     */
    private HashMap<String, String> queryValues;

    /**
     * Replaced by a new list from getadvisory on every reload rather than updated in place.
     */
    private ArrayList<HashMap<String, String>> usersList = new ArrayList<>();
    private ListView myList;
    private View rootView;
    private String msgcount = " ";
    private ProgressDialog prgDialog;
    /**
     * Holds the englishText of the last item in the latest page; it stays "" when the page
     * contained no items.
     */
    private String chkMsg = "";
    private Locale myLocale;
    private FloatingActionButton btn_add_market;
    private CoordinatorLayout snackbarCoordinatorLayout;
    private String mobileNumber;
    private String language = "";
    private String trialId = "";
    private CheckAvalableData checkAvalableData;
    private ConnectionDetector connectionDetector;
    private ProgressBar progressBar;
    /**
     * True while another page may be requested; it is cleared when a request is sent and set again
     * by offsetMarketCallBack or setDataInAdapter.
     */
    private boolean flag_loading = true;
    private AQuery aQuery;
    private SharedPreferences pref;
    private Context context;
    /**
     * The row count at the moment the end of the list is reached; it is used both for the request
     * offset and to restore the scroll position afterwards.
     */
    private int listCount = 0;
    private static final String TAG = "MarketReportFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_marketreport, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        controller = new DBControllerAdvisory(getActivity());
        context = getActivity();
        aQuery = new AQuery(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        checkAvalableData = new CheckAvalableData(getActivity());

        myList = (ListView) getView().findViewById(android.R.id.list);
        snackbarCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.snackbarCoordinatorLayout);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container1);
        swipeView.setColorSchemeResources(R.color.orange,
                R.color.green,
                R.color.blue);

        prgDialog = new ProgressDialog(getActivity());
        prgDialog.setMessage(getString(R.string.pop_crop_advisary));
        prgDialog.setIndeterminate(false);
        prgDialog.setCancelable(true);
        btn_add_market = (FloatingActionButton) getView().findViewById(R.id.btn_add_market);

        /**
         * get data from sharedPreference at key .
         */
        pref = getActivity().getSharedPreferences("MyPref", 0);
        // language must already be stored, because new Locale below throws NullPointerException
        // for a null language.
        language = pref.getString("language", null);// getting String
        trialId = pref.getString("trialId", null);
        mobileNumber = pref.getString("mobileNumber", null);

        myLocale = new Locale(language);
        Resources res = getActivity().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        // Applies the chosen locale to the activity's resources, so strings loaded after this
        // point use that language.
        res.updateConfiguration(conf, dm);

        // Pull-to-refresh starts disabled; onScroll enables it only while the first row is at the
        // top.
        swipeView.setEnabled(false);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Handler handler = new Handler();
                swipeView.setRefreshing(true);

                // The refresh spinner runs for 3000 ms and is then stopped, after which a snackbar
                // is shown if there is no connection; no data is reloaded here.
                handler.postDelayed(new Runnable() {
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
                // The end is reached when first plus visible equals total, for example 5 + 5 = 10;
                // the nonzero check keeps an empty list from requesting pages.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount != 0)) {
                    listCount = totalItemCount;
                    if (flag_loading) {
                        if (connectionDetector.isConnectedToInternet()) {
                            // The flag is cleared before the request, so further onScroll calls
                            // while the list is still at its end send no duplicate request.
                            flag_loading = false;
                            getRefreshData(listCount);
                            progressBar.setVisibility(View.VISIBLE);

                        }
                    }
                }
            }
        });

        // Online with cached rows, the cache is shown; online with an empty cache, everything is
        // downloaded; offline, the cache or a no-data snackbar is shown.
        if (connectionDetector.isConnectedToInternet()) {
            usersList.clear();
            usersList = controller.getadvisory();
            if (usersList.size() != 0) {
                MarketReportCustomAdpter adapter = new MarketReportCustomAdpter(getActivity(), usersList);
                myList.setAdapter(adapter);
            } else {
                prgDialog.show();
                getDataEmpty();
            }
        } else {
            connectionDetector.connectionSnackbar(snackbarCoordinatorLayout);
            usersList.clear();
            usersList = controller.getadvisory();
            if (usersList.size() != 0) {
                MarketReportCustomAdpter adapter = new MarketReportCustomAdpter(getActivity(), usersList);
                myList.setAdapter(adapter);
            } else {
                connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
            }
        }


        // Runs only when connected, and passes the stored trial id.
        if (connectionDetector.isConnectedToInternet()) {
            checkAvalableData.checkMarketReportData(trialId);
        }

    }

    /**
     * The request is tagged fullcropadvisory and sends the mobile number, language and trial id;
     * the reply goes to fullCropCallBack.
     */
    public void getDataEmpty() {
        Map<String, Object> parms = new HashMap<>();
        parms.put("tag", "fullcropadvisory");
        parms.put("mobileNumber", mobileNumber);
        parms.put("langcode", language);
        parms.put("trialId", trialId);
        aQuery.ajax("https://reports.example/android_new/market_report/get_marketReport.php", parms, JSONObject.class, fullCropCallBack);
    }

    AjaxCallback<JSONObject> fullCropCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            Log.d(TAG, "Response --->" + object);
            // object is null when the request or the JSON parsing failed, in which case nothing is
            // stored.
            super.callback(url, object, status);
            if (object != null) {
                try {
                    JSONArray categories = object.getJSONArray("tblandroidcropadvisory");
                    // The reset runs only after the array is found, so a reply without
                    // "tblandroidcropadvisory" throws first and the old cache is kept; a failure
                    // part way through the loop keeps the rows inserted so far.
                    controller.resetTables();
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);
                        queryValues = new HashMap<>();
                        // Each catObj.get throws if its key is missing, which ends the loop;
                        // englishText is passed as "status" so that insert stores it in the
                        // message column.
                        queryValues.put("Id", catObj.get("id").toString());
                        queryValues.put("mobileNumber", mobileNumber);
                        queryValues.put("status", catObj.get("englishText").toString());
                        queryValues.put("creationDate", catObj.get("creationDate").toString());
                        queryValues.put("like", catObj.get("likeUnlike").toString());
                        queryValues.put("tlikecountc", catObj.get("cADTcnt").toString());
                        queryValues.put("tflikecountc", catObj.get("cADFTcnt").toString());
                        queryValues.put("msgId", catObj.get("msgId").toString());
                        queryValues.put("image", catObj.get("image").toString());
                        queryValues.put("mrtitle", catObj.get("mrtitle").toString());
                        queryValues.put("syncsts", "1");
                        controller.insert(queryValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The dialog is dismissed and the list is reloaded whether or not the download
            // succeeded.
            prgDialog.dismiss();
            usersList = controller.getadvisory();

            if (usersList.size() != 0) {
                MarketReportCustomAdpter adapter = new MarketReportCustomAdpter(getActivity(), usersList);
                myList.setAdapter(adapter);
            } else
                connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
        }
    };

    public void getRefreshData(int listCount) {
        Map<String, Object> parms = new HashMap<>();
        parms.put("tag", "getMarketReportOffset");
        parms.put("mobileNumber", mobileNumber);
        parms.put("langcode", language);
        // The offset is one past the current row count, so with 10 rows shown it sends 11; unlike
        // the full request, no trialId is sent.
        parms.put("offset", listCount + 1);
        aQuery.ajax("https://reports.example/android_new/market_report/get_marketReport.php", parms, JSONObject.class, offsetMarketCallBack);
    }

    /**
     * Rows are appended without a reset, and any whose mId is already cached are dropped by the
     * UNIQUE constraint in insert.
     */
    AjaxCallback<JSONObject> offsetMarketCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            Log.d(TAG, "Response --->" + object);
            super.callback(url, object, status);
            // Reset before parsing, so that a page with no items leaves chkMsg empty for
            // setDataInAdapter.
            chkMsg = "";
            if (object != null) {
                try {
                    JSONArray categories = object.getJSONArray("tblandroidcropadvisory");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);
                        queryValues = new HashMap<>();
                        queryValues.put("Id", catObj.get("id").toString());
                        queryValues.put("mobileNumber", mobileNumber);
                        queryValues.put("status", catObj.get("englishText").toString());
                        queryValues.put("creationDate", catObj.get("creationDate").toString());
                        queryValues.put("like", catObj.get("likeUnlike").toString());
                        queryValues.put("tlikecountc", catObj.get("cADTcnt").toString());
                        queryValues.put("tflikecountc", catObj.get("cADFTcnt").toString());
                        queryValues.put("msgId", catObj.get("msgId").toString());
                        queryValues.put("image", catObj.get("image").toString());
                        queryValues.put("mrtitle", catObj.get("mrtitle").toString());
                        queryValues.put("syncsts", "1");
                        chkMsg = catObj.get("englishText").toString();
                        controller.insert(queryValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing threw, so the list is rebuilt from whatever rows reached
                // the cache.
                setDataInAdapter();
            } else {
                // a failed page leaves paging open, so the next scroll to the end asks again
                flag_loading = true;
            }
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Paging is reopened only when the last message is longer than one character; after an empty
     * page, for example, chkMsg is "" and flag_loading stays false, so scrolling to the end sends
     * no more requests.
     */
    public void setDataInAdapter() {
        if (!chkMsg.equals("") && chkMsg.length() > 1) {
            flag_loading = true;
        }
        usersList = controller.getadvisory();
        if (usersList.size() != 0) {
            MarketReportCustomAdpter adapter = new MarketReportCustomAdpter(getActivity(), usersList);
            myList.setAdapter(adapter);
            // Jumps to position listCount, so with 10 earlier rows the list shows the eleventh row
            // instead of returning to the top after the adapter is replaced.
            myList.setSelection(listCount);
        } else
            connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name through MainController each time the fragment resumes, not only
        // when it is first created.
        MainController.getInstance().trackScreenView("Market Report Screen");

    }

}
