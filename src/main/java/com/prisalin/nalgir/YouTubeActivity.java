package com.prisalin.nalgir;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.prisalin.dggram.activity.VillageCommityActivity;
import com.prisalin.dggram.config.ConnectionUrl;

/**
 * The village's video page (ConnectionUrl.VIEW_VIDEO + DgGramId), in VillageCommityActivity's WebView.
 */
public class YouTubeActivity extends VillageCommityActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		getIntent().putExtra("title", getString(R.string.str_video)).putExtra("url", ConnectionUrl.VIEW_VIDEO + ConnectionUrl.DgGramId);
		super.onCreate(savedInstanceState);
	}
}
