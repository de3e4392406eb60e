/*
 * Shows a fixed mobile web page inside a WebView, with a progress bar over it. The page loads only
 * when ConnectionDetector reports a connection. Otherwise its internetConnection helper runs and
 * the bar is hidden. MyWebViewClient keeps followed links inside the WebView and shows or hides
 * the bar as each page starts and finishes. onResume logs a screen view each time the screen
 * becomes visible.
 */
package com.prisalin.nalgir;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prisalin.utils.ConnectionDetector;
import com.prisalin.utils.TheamFun;

public class FacebookActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progress;
    private ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        TheamFun theamFun = new TheamFun(this);
        theamFun.setAppTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook);
        connectionDetector = new ConnectionDetector(this);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebViewClient(new MyWebViewClient());

        progress = (ProgressBar) findViewById(R.id.progressBar);
        // The client only ever sets 0 at page start and 100 at finish, with nothing in between.
        progress.setMax(100);

        if (connectionDetector.isConnectedToInternet()) {

            // These settings are applied only on the connected branch, before the single loadUrl
            // call.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.loadUrl("https://m.facebook.com/examplepage/");
        }
        else {
            connectionDetector.internetConnection();
            progress.setVisibility(View.GONE);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every followed link in this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Track screen
        MainController.getInstance().trackScreenView("FaceBook Page");
    }
}
