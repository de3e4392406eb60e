/*
 * Lets the user type a 12-character card number and shows the matching ration record from a web
 * portal in an embedded WebView. The connection check runs once, in onCreate. When online, the
 * WebView is set up with JavaScript and pinch zoom; otherwise the WebView and progress bar are
 * hidden and a no-connection layout is shown. The button handler builds the page address from the
 * typed number and loads it, and the WebView client keeps later link taps inside the view and
 * toggles the progress bar.
 */
package com.prisalin.dggram.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.utils.TheamFun;

public class ViewRationCardActivity extends AppCompatActivity {

    private EditText edit_adharCard;
    private TextView btn_ViewAdhar;
    private WebView webView;
    private ConnectionDetector connectionDetector; // check internet connection
    private ProgressBar progress;
    private RelativeLayout layout_connection;
    private String str_adharCard;
    private String url = "";
    private String titleBar = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TheamFun theamFun = new TheamFun(this);
        theamFun.setAppTheme();
        setContentView(R.layout.activity_viewration_card);
        /**
         * Initialize variables
         * */
        connectionDetector = new ConnectionDetector(this);// initialize connection detector
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edit_adharCard = (EditText) findViewById(R.id.edit_adharCard);
        btn_ViewAdhar = (TextView) findViewById(R.id.btn_ViewAdhar);
        layout_connection = (RelativeLayout) findViewById(R.id.layout_connection);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebViewClient(new MyWebViewClient());
        progress = (ProgressBar) findViewById(R.id.progressBar);
        progress.setMax(100);
        /**
         * Check Internet Connection
         * */
        if (connectionDetector.isConnectedToInternet()) {
            layout_connection.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setBuiltInZoomControls(true);
            // Built-in zoom keeps pinch gestures working while the on-screen zoom buttons stay
            // hidden.
            webView.getSettings().setDisplayZoomControls(false);
        } else {
            progress.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            layout_connection.setVisibility(View.VISIBLE);
        }
        btn_ViewAdhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_adharCard = edit_adharCard.getText().toString();
                // Only the length is tested. For example, "123456789012" loads the page, while an
                // 11-character entry shows the validation toast and loads nothing.
                if (str_adharCard.length() == 12) {
                    // The typed text is appended unchanged as the last path segment of a fixed
                    // portal address, so the number itself selects the record.
                    url = "https://village-portal.example/portal/index.php/Android/ration/17/" + str_adharCard;
                    webView.loadUrl(url);
                } else {
                    Toast.makeText(ViewRationCardActivity.this, getString(R.string.str_adhar_validation), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading keeps every link the page opens inside this WebView.
            view.loadUrl(url);
            return true;
        }

        /**
         * hide progress bar when the page is loaded
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);
        }

        /**
         * progress bar status
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page load shows the bar at 0, and onPageFinished hides it again at 100.
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }
    }
}
