package com.prisalin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.widget.Toast;

import com.prisalin.nalgir.R;

public class ConnectionDetector {

    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public void internetConnection() {
        Toast.makeText(_context, R.string.internet_disable, Toast.LENGTH_SHORT).show();
    }

    public void noDataAvailable() {
        Toast.makeText(_context, R.string.no_data_available, Toast.LENGTH_SHORT).show();
    }

    public void connectionSnackbar(CoordinatorLayout coordinatorLayout) {
        Snackbar.make(coordinatorLayout, R.string.internet_disable, Snackbar.LENGTH_LONG).show();
    }

    public void noDateSnackbar(CoordinatorLayout coordinatorLayout) {
        Snackbar.make(coordinatorLayout, R.string.no_data_available, Snackbar.LENGTH_LONG).show();
    }
}
