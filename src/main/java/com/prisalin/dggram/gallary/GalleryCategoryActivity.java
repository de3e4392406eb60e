package com.prisalin.dggram.gallary;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.prisalin.dggram.activity.VillageCommityActivity;
import com.prisalin.dggram.config.ConnectionUrl;
import com.prisalin.nalgir.R;

/**
 * The village's photo gallery page (ConnectionUrl.VIEW_GALLERY + DgGramId), in VillageCommityActivity's WebView.
 */
public class GalleryCategoryActivity extends VillageCommityActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		getIntent().putExtra("title", getString(R.string.str_gallery)).putExtra("url", ConnectionUrl.VIEW_GALLERY + ConnectionUrl.DgGramId);
		super.onCreate(savedInstanceState);
	}
}
