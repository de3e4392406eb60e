package com.prisalin.dggram.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dggram.config.ConnectionUrl;
import com.prisalin.dggram.config.CustomAdapterVillageContact;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.utils.TheamFun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Village contacts from ConnectionUrl.CONTACT_LIST, with a search box that filters on each row's
 * "searchFilter" (name and designation).
 */
public class VillageContactActivity extends AppCompatActivity {

	private String TAG = VillageContactActivity.class.getSimpleName();
	private ProgressDialog prgDialog;
	private ListView list_contact;
	private CustomAdapterVillageContact adapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new TheamFun(this).setAppTheme();
		setContentView(R.layout.activity_village_contact);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.title_action_contact);
		list_contact = (ListView) findViewById(R.id.list_contact);
		EditText edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (adapter != null) {
					adapter.getFilter().filter(s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		ConnectionDetector connectionDetector = new ConnectionDetector(this);
		if (connectionDetector.isConnectedToInternet()) {
			prgDialog = new ProgressDialog(this);
			prgDialog.setMessage(getString(R.string.loading_info));
			prgDialog.setCancelable(true);
			prgDialog.show();
			Map<String, Object> parms = new HashMap<String, Object>();
			parms.put("tag", "getVillageContact");
			parms.put("v_id", ConnectionUrl.DgGramId);
			new AQuery(this).ajax(ConnectionUrl.CONTACT_LIST, parms, JSONObject.class, contactCallBack);
		} else {
			connectionDetector.internetConnection();
		}
	}

	AjaxCallback<JSONObject> contactCallBack = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {
			super.callback(url, json, status);
			Log.d(TAG, "Response-->" + json);
			prgDialog.dismiss();
			if (json == null) {
				return;
			}
			ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
			try {
				JSONArray rows = json.getJSONArray("getVillageContact");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", row.getString("name"));
					map.put("designation", row.getString("designation"));
					map.put("searchFilter", row.getString("name") + " " + row.getString("designation"));
					usersList.add(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter = new CustomAdapterVillageContact(VillageContactActivity.this, usersList);
			list_contact.setAdapter(adapter);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
