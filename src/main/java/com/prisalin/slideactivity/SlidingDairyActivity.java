/*
 * Hosts a navigation-drawer screen whose content area swaps among feature fragments, opening on
 * the dairy screen. onCreate applies the theme, inflates the layout, wires the toolbar to the
 * drawer, reads the stored user's name and language code, fills the drawer header, then calls
 * displayView. displayView replaces the fragment in mainFrame, sets the toolbar title, closes the
 * drawer and records in viewIsAtHome whether home is showing; onBackPressed reads that flag to
 * choose between going home and leaving. The options menu starts settings and information
 * activities or shows a bottom sheet dialog.
 */
package com.prisalin.slideactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalin.cropadvisory.CropAdvisoryFragment;
import com.prisalin.dairy.FragmentDairy;
import com.prisalin.dbconfig.DBCTotalDownload;
import com.prisalin.dbconfig.DatabaseHandler;
import com.prisalin.dggram.FragmentMyVillage;
import com.prisalin.dggram.activity.VillageCommityActivity;
import com.prisalin.dggram.activity.VillageContactActivity;
import com.prisalin.dggram.hospital.TabHospitalFragment;
import com.prisalin.dggram.query.QueryFragment;
import com.prisalin.dggram.scheme.TabGovSchemeFragment;
import com.prisalin.dggram.school.SchoolFragment;
import com.prisalin.functions.ChatFuntions;
import com.prisalin.functions.MainActivityFun;
import com.prisalin.generalnews.NewsFragment;
import com.prisalin.home.HomeFragment;
import com.prisalin.magazine.MagazineFragment;
import com.prisalin.marketreport.MarketReportFragment;
import com.prisalin.mypage.MyPageFragment;
import com.prisalin.nalgir.MainController;
import com.prisalin.nalgir.R;
import com.prisalin.widgets.ImageLoader;
import com.prisalin.profile.ProfileActivity;
import com.prisalin.setting.AppMahitiActivity;
import com.prisalin.setting.ContactsActivity;
import com.prisalin.setting.FeedbackActivity;
import com.prisalin.setting.MoreFragment;
import com.prisalin.setting.TermsConditionActivity;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.utils.CustomBottomSheetDialogFragment;
import com.prisalin.utils.TheamFun;
import com.prisalin.weather.WeatherFragment;

import java.util.HashMap;

	public class SlidingDairyActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
				protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so any theme it sets is already in force when the layout is
		// inflated.
		new TheamFun(this).setAppTheme();

		setContentView(R.layout.activity_main);
		// activity is this same instance, assigned at construction, so these helpers are created
		// with this activity as their context.
		imageLoader = new ImageLoader(activity);
		databaseHandler = new DatabaseHandler(activity);
		connectionDetector = new ConnectionDetector(activity);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toggle links the drawer to the toolbar's navigation button; syncState then makes the
		// button's indicator match whether the drawer is currently open.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
		this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		HashMap<String, String> user1 = new HashMap<String, String>();
		// The returned map replaces the empty one; a key it lacks gives null, and a null first
		// name falls back to the hint text in setProfilePhoto.
		user1 = databaseHandler.getUserDetails();

		firstname = user1.get("first_name");
		mobileNumber = user1.get("mobile_no");
		langcode = user1.get("langcode");

		// Runs after langcode is read from the database and before the drawer header text is
		// filled.
		new MainActivityFun(activity).checkLang(langcode);

		navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		// Index 0 is the drawer's first header view; the name and photo views are looked up inside
		// it rather than in the activity layout.
		header = navigationView.getHeaderView(0);
		txt_name = (TextView) header.findViewById(R.id.txt_name);
		img_profile = (ImageView) header.findViewById(R.id.img_profile);
		// Must follow the header lookups and the read of firstname, since it writes firstname into
		// txt_name and a photo into img_profile.
		setProfilePhoto();

		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(activity, ProfileActivity.class));
			}
		});

		// The photo has its own listener as well, so a tap on either the image or the rest of the
		// header opens the profile screen.
		img_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(activity, ProfileActivity.class));
			}
		});

		new TheamFun(activity).setNavBarBag(header);
		// Starting on the dairy screen sets viewIsAtHome to false, so the first back press shows
		// home instead of leaving.
		displayView(R.id.nav_dairy);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();
		displayView(item.getItemId());
		return true;
	}

	/**
	 * Maps a drawer menu id to a title and a new fragment; for example nav_weather gives the
	 * weather title, a new WeatherFragment and viewIsAtHome false, while nav_home is the only case
	 * that sets it true. An unmatched id leaves fragment null, so the current content stays, but
	 * the title resets to the app name and the drawer still closes.
	 */
	public void displayView(int viewId) {
		Fragment fragment = null;
		String title = getString(R.string.app_name);
		post = 1;
		switch (viewId) {

			case R.id.nav_compalint:
				title = getString(R.string.label_complaint);
				fragment = new QueryFragment();
				viewIsAtHome = false;
				break;
			case R.id.nav_cropAdvisory:
				title = getString(R.string.str_cropAdvisory);
				fragment = new CropAdvisoryFragment();
				viewIsAtHome = false;
				break;
			case R.id.nav_dairy:
				title = getString(R.string.str_dairy);
				fragment = new FragmentDairy();
				viewIsAtHome = false;
				break;
			case R.id.nav_home:
				fragment = new HomeFragment();
				title = getString(R.string.str_home);
				viewIsAtHome = true;
				break;
			case R.id.nav_hospital:
				title = getString(R.string.str_arogya);
				fragment = new TabHospitalFragment();
				viewIsAtHome = false;
				break;
			case R.id.nav_magazine:
				title = getString(R.string.str_magazine);
				fragment = new MagazineFragment();
				viewIsAtHome = false;
				break;
			case R.id.nav_marketReport:
				title = getString(R.string.str_marketReport);
				fragment = new MarketReportFragment();
				viewIsAtHome = false;
				break;
			case R.id.nav_myPage:
				title = getString(R.string.str_myPage);
				fragment = new MyPageFragment();
				viewIsAtHome = false;
				break;
			case R.id.nav_myVillage:
				title = getString(R.string.str_myVillage);
				fragment = new FragmentMyVillage();
				viewIsAtHome = false;
				break;
			case R.id.nav_news:
				title = getString(R.string.str_news);
				fragment = new NewsFragment();
				viewIsAtHome = false;
				break;
			case R.id.nav_school:
				title = getString(R.string.str_school);
				fragment = new SchoolFragment();
				viewIsAtHome = false;
				break;
			case R.id.nav_setting:
				title = getString(R.string.str_setting);
				fragment = new MoreFragment();
				viewIsAtHome = false;
				break;
			case R.id.nav_weather:
				title = getString(R.string.str_weather);
				fragment = new WeatherFragment();
				viewIsAtHome = false;
				break;
			case R.id.nav_yojana:
				title = getString(R.string.str_yojana);
				fragment = new TabGovSchemeFragment();
				viewIsAtHome = false;
				break;

			default:
				break;
		}

		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// replace drops whatever fragment mainFrame held, and the transaction is not added to
			// the back stack, so moving back between screens is decided only in onBackPressed.
			fragmentManager.beginTransaction().replace(R.id.mainFrame, fragment).commit();
		}

		// The action bar is the toolbar set in onCreate; the check skips titling if none is
		// attached.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(title);
		}

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Runs on every call, including the first one from onCreate and the ones from
		// onBackPressed.
		drawer.closeDrawer(GravityCompat.START);
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// While the drawer is open, back only closes it and leaves the current screen and
		// viewIsAtHome unchanged.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
			return;
		}
		// Back from any screen other than home returns to home; only from home does the app leave.
		if (!viewIsAtHome) {

			displayView(R.id.nav_home);

		} else {

			// moveTaskToBack(true) sends the whole task to the background, then finish ends this
			// activity.
			moveTaskToBack(true);
			finish();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {

			case R.id.action_advertise:
				// Logs an analytics event through the shared MainController instance before
				// opening the screen.
				MainController.getInstance().trackEvent("Setting", "Video Module", "Send event Video List");
				// The page address and the localized title travel to the target activity as the
				// "url" and "title" extras.
				Intent i1 = new Intent(activity, VillageCommityActivity.class);
				i1.putExtra("url", "http://village-portal.example/portal/index.php/Android/show_village_assets/17");
				i1.putExtra("title", activity.getString(R.string.label_advertise));
				activity.startActivity(i1);
				break;

			case R.id.action_appMahiti:
				startActivity(new Intent(activity, AppMahitiActivity.class));
				break;

			case R.id.action_contact:
				MainController.getInstance().trackEvent("Setting", "Imporatant Contact", "Send event Facebook");
				activity.startActivity(new Intent(activity, VillageContactActivity.class));
				break;

			case R.id.action_contactUs:
				startActivity(new Intent(activity, ContactsActivity.class));
				break;

			case R.id.action_feedback:
				startActivity(new Intent(activity, FeedbackActivity.class));
				break;

			case R.id.action_rateUs:
				new ChatFuntions(activity).rateUs();
				break;

			case R.id.action_settings:
				CustomBottomSheetDialogFragment bottomSheetDialogFragment = new CustomBottomSheetDialogFragment();
				bottomSheetDialogFragment.show(getSupportFragmentManager(), "Dialog");
				break;

			case R.id.action_terms:
				startActivity(new Intent(activity, TermsConditionActivity.class));
				break;
		}
		// Handled items still fall through to the superclass, and its result, not true, is what
		// this method returns.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fills the drawer header: the photo comes from a Base64 string saved under the "image" key of
	 * the "image" preferences file, and the name from firstname.
	 */
	private void setProfilePhoto() {

		prf = activity.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		prfImgPath = prf.getString("image", null);

		// Only a non-empty saved string is decoded; a missing or empty one shows the loader's
		// "no_image" placeholder instead.
		if (prfImgPath != null && !prfImgPath.equals("") && prfImgPath.length() > 0) {

			try {

				Bitmap bm1 = ProfileActivity.decodeBase64(prfImgPath);
				img_profile.setImageBitmap(bm1);

			} catch (Exception e) {
				// A decode or display failure is only printed, leaving img_profile with whatever
				// image it already had.
				e.printStackTrace();
			}
		} else {
			imageLoader.DisplayImage("no_image", img_profile);
		}

		// A null or empty name shows the fist_hint string instead.
		if (firstname != null && !firstname.equals("") && firstname.length() > 0) {

			txt_name.setText(firstname);
		} else {
			txt_name.setText(getString(R.string.fist_hint));
		}
	}

	/**
	 * Used as the preferences file name; the stored photo is also read under a key with the same
	 * text.
	 */
	private static final String MY_PREFS_NAME = "image";
	/**
	 * Assigned when the instance is constructed, before onCreate, and used as the context for
	 * helpers, preferences and intents.
	 */
	private Activity activity = SlidingDairyActivity.this;
	private SharedPreferences prf;
	private String prfImgPath = "";
	private ImageLoader imageLoader;
	private Toolbar toolbar;
	private DatabaseHandler databaseHandler;
	private ConnectionDetector connectionDetector;
	private int post;

	private NavigationView navigationView;
	private View header;
	private TextView txt_name;
	private ImageView img_profile;
	private String firstname = "";
	private String mobileNumber = "";
	private String langcode = "";
	/**
	 * Starts true, but every displayView call with a matched id overwrites it, and onCreate's
	 * first call sets it false.
	 */
	private boolean viewIsAtHome = true;
	private DBCTotalDownload dbcount;
}
