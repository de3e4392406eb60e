/*
 * Hosts the same navigation-drawer screen, but opens on home and also applies a saved interface
 * language. onCreate reads a download count, wires toolbar and drawer, reads user details,
 * switches the resource locale to the language stored in the "MyPref" preferences, fills the
 * header, marks menu items checked and calls displayView for home. The drawer is kept in a field
 * that displayView and onBackPressed both use, so neither may run before onCreate assigns it. Each
 * options menu choice logs an analytics event before opening its screen, and onResume logs a
 * screen view.
 */
package com.prisalin.slideactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.util.DisplayMetrics;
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
import java.util.Locale;

	public class SlidingHomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
				protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before setContentView so any theme it sets is in force when the layout is inflated.
		new TheamFun(this).setAppTheme();

		setContentView(R.layout.activity_main);

		// activity is this instance, assigned at construction, so these helpers receive this
		// activity as their context.
		imageLoader = new ImageLoader(activity);
		databaseHandler = new DatabaseHandler(activity);
		connectionDetector = new ConnectionDetector(activity);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		HashMap<String, String> map = new HashMap<>();
		dbcount = new DBCTotalDownload(activity);
		try {
			// If getdownload throws, the exception is printed and totalCount keeps its empty
			// default; if the map has no "downloads" entry, totalCount becomes null.
			map = dbcount.getdownload();
			totalCount = map.get("downloads");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Kept in a field because displayView and onBackPressed use it; both depend on this
		// assignment having run.
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		// syncState makes the toolbar's drawer indicator match the drawer's current open or closed
		// state.
		toggle.syncState();

		HashMap<String, String> user1 = new HashMap<String, String>();
		// Keys missing from the returned map give null; setProfilePhoto falls back to the hint
		// text for a null first name.
		user1 = databaseHandler.getUserDetails();

		firstname = user1.get("first_name");
		mobileNumber = user1.get("mobile_no");
		langcode = user1.get("langcode");

		// The preferences object is stored in HomeFragment's static pref field, so HomeFragment
		// reads the same SharedPreferences instance this activity just opened.
		HomeFragment.pref = getApplication().getSharedPreferences("MyPref", getApplication().MODE_PRIVATE);
		// Null when no language has been saved.
		language = HomeFragment.pref.getString("language", null);
		try {

			// new Locale(null) throws NullPointerException, which the catch prints, so with no
			// saved language the resources keep their current locale.
			Locale myLocale = new Locale(language);
			Resources res = getResources();

			// DisplayMetrics object contain all information about screen
			DisplayMetrics dm = res.getDisplayMetrics();

			// Configuration object containing various configuration information about the device
			Configuration conf = res.getConfiguration();
			// After updateConfiguration, later string lookups through these resources, such as the
			// titles in displayView, use the chosen language; views already inflated by
			// setContentView keep the text they were built with.
			conf.locale = myLocale;

			// apply the chosen locale to the Resources object
			res.updateConfiguration(conf, dm);
		} catch (Exception e) {
			e.printStackTrace();
		}

		navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		header = navigationView.getHeaderView(0);
		txt_name = (TextView) header.findViewById(R.id.txt_name);
		img_profile = (ImageView) header.findViewById(R.id.img_profile);
		// Must follow the header lookups and the read of firstname, since it fills txt_name and
		// img_profile.
		setProfilePhoto();

		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(activity, ProfileActivity.class));
			}
		});
		new TheamFun(activity).setNavBarBag(header);

		// Marks the first menu item checked, then setCheckedItem marks nav_myVillage; both run
		// before the home screen is shown.
		navigationView.getMenu().getItem(0).setChecked(true);
		navigationView.setCheckedItem(R.id.nav_myVillage);

		// Starting on home leaves viewIsAtHome true, so a back press right after launch sends the
		// app to the background.
		displayView(R.id.nav_home);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {

		int id = item.getItemId();

		displayView(item.getItemId());

		return true;
	}

	/**
	 * Maps a drawer menu id to a title and a new fragment; for example nav_school gives the school
	 * title, a new SchoolFragment and viewIsAtHome false, and only nav_home sets it true. An
	 * unmatched id keeps the current content but resets the title to the app name.
	 */
	public void displayView(int viewId) {

		Fragment fragment = null;
		String title = getString(R.string.app_name);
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

				title = getString(R.string.str_home);
				viewIsAtHome = true;
				fragment = new HomeFragment();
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
			// replace drops the fragment mainFrame held, and nothing goes on the back stack, so
			// onBackPressed alone decides where back leads.
			fragmentManager.beginTransaction().replace(R.id.mainFrame, fragment).commit();

		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(title);

		}

		// Uses the drawer field from onCreate and runs for every id, matched or not.
		drawer.closeDrawer(GravityCompat.START);

	}

	@Override
	public void onBackPressed() {

		// While the drawer is open, back only closes it and changes nothing else.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
			return;
		}
		if (!viewIsAtHome) {

			displayView(R.id.nav_home);
			// Marks the menu's first item checked again after going home, as onCreate does at
			// startup.
			navigationView.getMenu().getItem(0).setChecked(true);

		} else {

			// moveTaskToBack(true) sends the whole task to the background, then the activity is
			// finished.
			moveTaskToBack(true);
			activity.finish();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {

			case R.id.action_advertise:
				// Every case below logs an analytics event with category "Setting" through
				// MainController before opening its screen.
				MainController.getInstance().trackEvent("Setting", "Video Module", "Send event Video List");
				Intent i1 = new Intent(activity, VillageCommityActivity.class);
				// The page address and localized title reach the target activity as the "url" and
				// "title" extras.
				i1.putExtra("url", "http://village-portal.example/portal/index.php/Android/show_village_assets/17");
				i1.putExtra("title", activity.getString(R.string.label_advertise));
				activity.startActivity(i1);
				break;

			case R.id.action_appMahiti:
				MainController.getInstance().trackEvent("Setting", "App Mahiti", "Send event FAQ");
				startActivity(new Intent(activity, AppMahitiActivity.class));
				break;

			case R.id.action_contact:
				MainController.getInstance().trackEvent("Setting", "Imporatant Contact", "Send event Facebook");
				activity.startActivity(new Intent(activity, VillageContactActivity.class));
				break;

			case R.id.action_contactUs:
				MainController.getInstance().trackEvent("Setting", "Contact Us", "Send event Contact Us");
				startActivity(new Intent(activity, ContactsActivity.class));
				break;

			case R.id.action_feedback:
				MainController.getInstance().trackEvent("Setting", "FeedBack", "Send event Feed Back");
				startActivity(new Intent(activity, FeedbackActivity.class));
				break;

			case R.id.action_rateUs:
				MainController.getInstance().trackEvent("Setting", "Rate Us", "Send event Rate Us");
				new ChatFuntions(activity).rateUs();
				break;

			case R.id.action_settings:
				MainController.getInstance().trackEvent("Setting", "Color Theam", "Send event Color Theam");
				// A new dialog is created on each selection and shown through the support fragment
				// manager with the tag "Dialog".
				CustomBottomSheetDialogFragment bottomSheetDialogFragment = new CustomBottomSheetDialogFragment();
				bottomSheetDialogFragment.show(getSupportFragmentManager(), "Dialog");
				break;

			case R.id.action_terms:
				MainController.getInstance().trackEvent("Setting", "Tearm and condition", "Send event Term Condition");
				startActivity(new Intent(activity, TermsConditionActivity.class));
				break;
		}

		// Handled items still fall through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fills the drawer header: the photo comes from a Base64 string saved under the "image" key of
	 * the "image" preferences file, and the name from firstname.
	 */
	private void setProfilePhoto() {

		prf = activity.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		prfImgPath = prf.getString("image", null);

		// Only a non-empty saved string is decoded; otherwise the loader's "no_image" placeholder
		// is shown.
		if (prfImgPath != null && !prfImgPath.equals("") && prfImgPath.length() > 0) {

			try {

				Bitmap bm1 = ProfileActivity.decodeBase64(prfImgPath);
				img_profile.setImageBitmap(bm1);

			} catch (Exception e) {
				// A decode or display failure is only printed, leaving img_profile with the image
				// it already had.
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
	 * Used as the preferences file name; the photo is read under a key with the same text.
	 */
	private static final String MY_PREFS_NAME = "image";
	private Activity activity = SlidingHomeActivity.this;
	private SharedPreferences prf;
	private String prfImgPath = "";
	private ImageLoader imageLoader;
	private Toolbar toolbar;
	private DatabaseHandler databaseHandler;
	private ConnectionDetector connectionDetector;

	private NavigationView navigationView;
	private View header;
	private TextView txt_name;
	private ImageView img_profile;
	private String firstname = "";
	private String mobileNumber = "";
	private String langcode = "";
	/**
	 * Starts true, and onCreate's first displayView call for home keeps it true.
	 */
	private boolean viewIsAtHome = true;
	private DrawerLayout drawer;
	private String language = "";
	private DBCTotalDownload dbcount;
	/**
	 * Holds the "downloads" value read in onCreate, or stays empty if reading it failed.
	 */
	private String totalCount = "";

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a screen view each time the activity comes to the foreground, including its first
		// start and every return from a screen opened from the menu.
		MainController.getInstance().trackScreenView("MainActivity");
	}
}
