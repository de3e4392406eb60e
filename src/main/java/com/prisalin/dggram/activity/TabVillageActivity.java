package com.prisalin.dggram.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dggram.config.ConnectionUrl;
import com.prisalin.dggram.village.AdapterVillageInfo;
import com.prisalin.dggram.village.FragmentVillageNotify;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.utils.TheamFun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Village screen with two tabs: village information and village notices.
 */
public class TabVillageActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new TheamFun(this).setAppTheme();
		setContentView(R.layout.activity_tab_village);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.lable_aboutVillage);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new VillageInfoFragment() : new FragmentVillageNotify();
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(position == 0 ? R.string.tab_village_gram : R.string.tab_village_notify);
			}
		});
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Village information rows (title, description, image) from ConnectionUrl.DGGRAM_VILLAGE_DETAILS,
	 * shown through AdapterVillageInfo.
	 */
	public static class VillageInfoFragment extends Fragment {
		private static final String TAG = "VillageInfoFragment";
		private View rootView;
		private ProgressDialog prgDialog;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_village_info, container, false);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
			if (connectionDetector.isConnectedToInternet()) {
				prgDialog = new ProgressDialog(getActivity());
				prgDialog.setMessage(getString(R.string.pop_village_info));
				prgDialog.setCancelable(true);
				prgDialog.show();
				Map<String, Object> parms = new HashMap<String, Object>();
				parms.put("tag", "getVillageDetails");
				parms.put("v_id", ConnectionUrl.DgGramId);
				new AQuery(getActivity()).ajax(ConnectionUrl.DGGRAM_VILLAGE_DETAILS, parms, JSONObject.class, villageInfoCallBack);
			} else {
				connectionDetector.internetConnection();
			}
		}

		AjaxCallback<JSONObject> villageInfoCallBack = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				Log.d(TAG, "Response-->" + json);
				prgDialog.dismiss();
				if (json == null || getActivity() == null) {
					return;
				}
				ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
				try {
					JSONArray rows = json.getJSONArray("getVillageDetails");
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", row.getString("title"));
						map.put("description", row.getString("description"));
						map.put("image", row.getString("image"));
						usersList.add(map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				((ListView) rootView.findViewById(R.id.list_village_info)).setAdapter(new AdapterVillageInfo(getActivity(), usersList));
			}
		};
	}
}
