package com.prisalin.nalgir;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.prisalin.dggram.config.ConnectionUrl;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.utils.TheamFun;

/**
 * The village's video page (ConnectionUrl.VIEW_VIDEO + DgGramId) in a WebView.
 */
public class YouTubeActivity extends AppCompatActivity {
	private WebView webView;
	private ConnectionDetector connectionDetector; // check internet connection
	private ProgressBar progress;
	private RelativeLayout layout_connection;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TheamFun theamFun = new TheamFun(this);
		theamFun.setAppTheme();
		setContentView(R.layout.activity_mahasul_web);
		connectionDetector = new ConnectionDetector(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.str_video);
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
			webView.loadUrl(ConnectionUrl.VIEW_VIDEO + ConnectionUrl.DgGramId);
		} else {
			progress.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			layout_connection.setVisibility(View.VISIBLE);
		}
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
}
