/*
 * Shows the list of certificates, read from a local SQLite cache and refreshed from a server.
 * onCreate calls checkDisplayData, which binds the cached rows if there are any. If the cache is
 * empty and the device is online, it shows a progress dialog and calls getCertificateData. The
 * AQuery request's certificateCallBack clears the table, inserts each returned row, dismisses the
 * dialog and rebinds the list through setDataAdapter. Swipe-to-refresh takes the same path and
 * sets flag so the callback stops the spinner. Tapping a row opens VillageCertificateActivity with
 * that certificate's link and name, but only when online.
 */
package com.prisalin.dggram.certificate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dggram.activity.VillageCertificateActivity;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.utils.TheamFun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CertificateActivity extends AppCompatActivity {
    private String TAG = "CertificateActivity";
    private Activity activity;
    private AdapterCertificates adapterCertificates;
    private DBControllerCertificate dbControllerCertificate;
    private ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeView;
    private AQuery aQuery;
    /**
     * Reassigned to a fresh map for every JSON row, so each insert call receives its own map.
     */
    HashMap<String, String> queryValues;
    private ConnectionDetector connectionDetector;
    private ProgressDialog prgDialog;
    /**
     * Set only by the swipe refresh. This lets the callback stop the refresh spinner for that
     * path, while the first load uses the dialog instead.
     */
    private Boolean flag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so that the inflated layout uses it.
        TheamFun theamFun=new TheamFun(this);
        theamFun.setAppTheme();

        setContentView(R.layout.activity_certiticates);

        activity = CertificateActivity.this;
        aQuery = new AQuery(this);

        dbControllerCertificate = new DBControllerCertificate(activity);
        connectionDetector = new ConnectionDetector(activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeView.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        // Built before checkDisplayData, which may show it.
        prgDialog = new ProgressDialog(activity);
        prgDialog.setMessage(getString(R.string.loading_info));
        prgDialog.setIndeterminate(false);
        prgDialog.setCancelable(true);

        // Must run after the recycler view, dialog, database helper and connection detector are
        // assigned, because it uses all of them.
        checkDisplayData();

        // The tap handler reads usersList when the tap happens. Since usersList is the same list
        // the adapter was given, the position indexes the row the user sees.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if (connectionDetector.isConnectedToInternet()) {
                    Intent i = new Intent(activity, VillageCertificateActivity.class);
                    // These keys are the cached column names, including the certitifcate spelling
                    // used by the table.
                    i.putExtra("url", usersList.get(position).get("certitifcate_link"));
                    i.putExtra("title", usersList.get(position).get("certitifcate_name"));
                    startActivity(i);
                } else {
                    connectionDetector.internetConnection();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(true);
                if (connectionDetector.isConnectedToInternet()) {
                    flag = true;
                    getCertificateData();
                } else {
                    swipeView.setRefreshing(false);
                    connectionDetector.internetConnection();
                }
            }
        });
    }

    private void getCertificateData() {
        Map<String, Object> parms = new HashMap<>();
        parms.put("tag", "getCertificateDetails");
        // AQuery sends the tag parameter and delivers the parsed JSON, or null on failure, to
        // certificateCallBack.
        aQuery.ajax("http://portal.example/android/get_certificate_details.php", parms, JSONObject.class, certificateCallBack);
    }

    AjaxCallback<JSONObject> certificateCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);

            // A null object means the request or parsing failed. In that case the cache is left
            // untouched, and the list below is rebuilt from whatever the table already holds.
            Log.d(TAG, "Response-->" + object);
            if (object != null) {
                try {
                    // The table is emptied first so the server response fully replaces the cache.
                    // If an exception occurs partway through, the rows inserted up to that point
                    // stay in the table.
                    dbControllerCertificate.resetTables();
                    JSONArray categories = object.getJSONArray("tblCertificate");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);

                        queryValues = new HashMap<String, String>();
                        // The server's Id is stored as certificate_id, which is UNIQUE. The
                        // table's own Id column is autoincremented separately.
                        queryValues.put("certificate_id", catObj.get("Id").toString());
                        queryValues.put("category", catObj.get("category").toString());
                        queryValues.put("certitifcate_name", catObj.get("certitifcate_name").toString());
                        queryValues.put("certitifcate_link", catObj.get("certitifcate_link").toString());
                        queryValues.put("certificate_fee", catObj.get("certificate_fee").toString());
                        queryValues.put("certificate_avalability", catObj.get("certificate_avalability").toString());
                        queryValues.put("officer", catObj.get("officer").toString());

                        dbControllerCertificate.insert(queryValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This runs for both success and failure. On the swipe path the dialog was never
            // shown, and dismissing a dialog that is not showing has no effect.
            prgDialog.dismiss();
            setDataAdapter();

            if (flag) {
                flag = false;
                swipeView.setRefreshing(false);
            }
        }
    };

    /**
     * Re-reads the whole table after a fetch. When the table is empty, the list is cleared.
     */
    private void setDataAdapter() {
        usersList.clear();
        // getVillageData returns a new list, so the field now points to the list the new adapter
        // will hold.
        usersList = dbControllerCertificate.getVillageData();

        if (usersList.size() != 0) {
            adapterCertificates = new AdapterCertificates(activity, usersList);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapterCertificates);
        } else {
            // the old adapter's list was just cleared, so its rows go too
            recyclerView.setAdapter(null);
        }
    }

    /**
     * Binds the cached rows the same way setDataAdapter does. It goes to the network only when the
     * cache is empty, so a populated cache is refreshed only by the swipe gesture.
     */
    private void checkDisplayData() {
        usersList.clear();
        usersList = dbControllerCertificate.getVillageData();

        if (usersList.size() != 0) {
            adapterCertificates = new AdapterCertificates(activity, usersList);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapterCertificates);
        } else {
            if (connectionDetector.isConnectedToInternet()) {
                prgDialog.show();
                getCertificateData();
            } else {
                connectionDetector.internetConnection();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow enabled in onCreate finishes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
