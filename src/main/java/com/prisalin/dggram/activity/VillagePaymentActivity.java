/*
 * Shows a screen of tappable rows, each opening VillageCommityActivity with a fixed web address in
 * the "url" extra and a string resource in the "title" extra. onCreate applies the theme, inflates
 * the layout, sets up the toolbar, binds every row and attaches one click listener per row. All
 * listeners follow the same pattern and differ only in the address and title resource they pass.
 * The toolbar's Up arrow closes the screen.
 */
package com.prisalin.dggram.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.prisalin.nalgir.R;
import com.prisalin.utils.TheamFun;

public class VillagePaymentActivity extends AppCompatActivity {

	/**
	 * Set to this in onCreate so the anonymous click listeners can build Intents, read string
	 * resources and start activities through one reference.
	 */
	private Activity activity;
	/**
	 * Each row is bound by id in onCreate; if the layout lacks one of these ids, findViewById
	 * returns null and the following setOnClickListener call throws.
	 */
	private RelativeLayout layout_mah_turiest, layout_mahav_gov, layout_incometaxt, layout_mecbBill, layout_mobileRecharge,
			layout_msrtc_payment, layout_railway, layout_aroplain, layout_mahabhilekh, layout_voting_portal, layout_rto_portal;
	private RelativeLayout layout_zp_portal;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so any theme it applies is in effect when the layout is
		// inflated.
		new TheamFun(this).setAppTheme();
		setContentView(R.layout.activity_paymentlink);
		activity = this;
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// getSupportActionBar returns the toolbar set on the previous line, so it is non-null
		// here.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		layout_mecbBill = (RelativeLayout) findViewById(R.id.layout_mecbBill);
		layout_mobileRecharge = (RelativeLayout) findViewById(R.id.layout_mobileRecharge);
		layout_msrtc_payment = (RelativeLayout) findViewById(R.id.layout_msrtc_payment);
		layout_railway = (RelativeLayout) findViewById(R.id.layout_railway);
		layout_aroplain = (RelativeLayout) findViewById(R.id.layout_aroplain);
		layout_incometaxt = (RelativeLayout) findViewById(R.id.layout_incometaxt);
		layout_mahav_gov = (RelativeLayout) findViewById(R.id.layout_mahav_gov);
		layout_mah_turiest = (RelativeLayout) findViewById(R.id.layout_mah_turiest);
		layout_mahabhilekh = (RelativeLayout) findViewById(R.id.layout_mahabhilekh);
		layout_voting_portal = (RelativeLayout) findViewById(R.id.layout_voting_portal);
		layout_rto_portal = (RelativeLayout) findViewById(R.id.layout_rto_portal);
		layout_zp_portal = (RelativeLayout) findViewById(R.id.layout_zp_portal);

		// Every listener below passes exactly the keys "url" and "title"; the receiving activity
		// must read these same keys, so renaming one side breaks all rows.
		layout_mah_turiest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(activity, VillageCommityActivity.class);
				i.putExtra("url", "https://www.maharashtratourism.gov.in/");
				// The title is looked up at click time rather than once in onCreate, so it follows
				// the resources of the current configuration.
				i.putExtra("title", activity.getString(R.string.str_mah_turest));
				activity.startActivity(i);

			}
		});
		// Same pattern as above, with a different fixed address and title resource.
		layout_mahav_gov.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(activity, VillageCommityActivity.class);
				i.putExtra("url", "https://www.maharashtra.gov.in/");
				i.putExtra("title", activity.getString(R.string.str_mah_gov));
				activity.startActivity(i);

			}
		});
		layout_incometaxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(activity, VillageCommityActivity.class);
				i.putExtra("url", "http://www.incometaxindia.gov.in");
				i.putExtra("title", activity.getString(R.string.str_incometax));
				activity.startActivity(i);

			}
		});

		// This and the following rows open specific service pages rather than site home pages, but
		// are handled the same way.
		layout_mecbBill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(activity, VillageCommityActivity.class);
				i.putExtra("url", "https://wss.mahadiscom.in/wss/wss?uiActionName=getViewPayBill");
				i.putExtra("title", activity.getString(R.string.str_mecb_paymnet));
				activity.startActivity(i);

			}
		});

		layout_mobileRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(activity, VillageCommityActivity.class);
				i.putExtra("url", "https://paytm.com/billpay");
				i.putExtra("title", activity.getString(R.string.str_mobile_paymnet));
				activity.startActivity(i);
			}
		});

		layout_msrtc_payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(activity, VillageCommityActivity.class);
				i.putExtra("url", "https://public.msrtcors.com/ticket_booking/index.php");
				i.putExtra("title", activity.getString(R.string.str_msrtc_paymnet));
				activity.startActivity(i);
			}
		});

		layout_railway.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(activity, VillageCommityActivity.class);
				i.putExtra("url", "https://www.irctc.co.in/eticketing/loginHome.jsf");
				i.putExtra("title", activity.getString(R.string.str_railway_paymnet));
				activity.startActivity(i);
			}
		});

		layout_aroplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(activity, VillageCommityActivity.class);
				i.putExtra("url", "http://www.airindia.in/e-tickets-paper-tickets-faqs.htm#q1");
				i.putExtra("title", activity.getString(R.string.str_aeroplain_paymnet));
				activity.startActivity(i);
			}
		});

		layout_mahabhilekh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(activity, VillageCommityActivity.class);
				i.putExtra("url", "https://mahabhulekh.maharashtra.gov.in");
				i.putExtra("title", activity.getString(R.string.str_mahabhilekh));
				activity.startActivity(i);
			}
		});
		layout_voting_portal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(activity, VillageCommityActivity.class);
				i.putExtra("url", "http://www.nvsp.in");
				i.putExtra("title", activity.getString(R.string.str_voting_portal));
				activity.startActivity(i);
			}
		});

		layout_rto_portal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(activity, VillageCommityActivity.class);
				i.putExtra("url", "https://sarathi.nic.in:8443/nrportal/sarathi/HomePage.jsp");
				i.putExtra("title", activity.getString(R.string.str_RTO_link));
				activity.startActivity(i);
			}
		});
		// The last row; adding a new row means a new field, a findViewById in onCreate and a
		// listener like these.
		layout_zp_portal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(activity, VillageCommityActivity.class);
				i.putExtra("url", "http://www.punezp.org");
				i.putExtra("title", activity.getString(R.string.str_zp_pune));
				activity.startActivity(i);
			}
		});

	}


	/**
	 * The Up arrow enabled in onCreate reports android.R.id.home, which simply finishes this
	 * activity; every other item is left to the superclass.
	 */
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
