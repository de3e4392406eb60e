/*
 * Hosts the app's navigation drawer and swaps content fragments into a single frame based on the
 * selected drawer item. onCreate applies the saved theme and language, and fills the drawer header
 * from the local user record and a stored profile image. It then opens the village screen and,
 * when online, subscribes to messaging and sends the stored token to the server. displayView is
 * the one routing point for the drawer listener, startup and the back button; it records in
 * viewIsAtHome whether the home screen is showing, and onBackPressed reads that to choose between
 * returning home and leaving the app. Toolbar menu items log an analytics event and open a
 * settings-style screen.
 */
package com.prisalin.nalgir;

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

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.prisalin.bannerads.BannerCampaign;
import com.prisalin.cropadvisory.CropAdvisoryFragment;
import com.prisalin.dairy.FragmentDairy;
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

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private ImageLoader imageLoader;
    /**
     * Alias of this activity, used as the Context for helpers, intents and preferences.
     */
    private Activity activity = MainActivity.this;
    private TextView txt_name;
    private ImageView img_profile;
    private DatabaseHandler databaseHandler;
    /**
     * True only while the home fragment is shown; displayView rewrites it for each recognised id,
     * so the village screen opened at startup leaves it false.
     */
    private boolean viewIsAtHome = true;
    private NavigationView navigationView;
    private View header;
    /**
     * Filled from the local user record in onCreate; firstname is later shown in the drawer
     * header.
     */
    private String firstname = "", mobileNumber = "", langcode = "";
    private ConnectionDetector connectionDetector;
    private SharedPreferences prf;
    private static final String MY_PREFS_NAME = "image";
    /**
     * Overwritten in onCreate by reads from the MyPref preferences, where a missing key yields
     * null rather than these empty defaults.
     */
    private String prfImgPath = "", status12 = "", sndVenStat = "", Token = "", venderN = "", language = "";
    private String trialId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated views pick it up.
        new TheamFun(activity).setAppTheme();
        setContentView(R.layout.activity_main);
        imageLoader = new ImageLoader(activity);
        databaseHandler = new DatabaseHandler(activity);
        connectionDetector = new ConnectionDetector(activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer, and syncState makes the
        // indicator match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        HashMap<String, String> user = new HashMap<>();
        // The empty map is replaced by the handler's result, so the name, number and language code
        // come from the stored user row; any absent key gives null.
        user = databaseHandler.getUserDetails();
        firstname = user.get("first_name");


        mobileNumber = user.get("mobile_no");
        langcode = user.get("langcode");

        // Assigns a static field on HomeFragment, so this preferences object is shared with any
        // code that reads HomeFragment.pref; it must be set before the reads below.
        HomeFragment.pref = getApplication().getSharedPreferences("MyPref", getApplication().MODE_PRIVATE);
        status12 = HomeFragment.pref.getString("vender1", null);
        sndVenStat = HomeFragment.pref.getString("vender2", null);
        Token = HomeFragment.pref.getString("Token", null);

        // The saved language code overrides the resource locale, so strings loaded after this
        // point, such as the fragment titles, use that language.
        language = HomeFragment.pref.getString("language", null);
        // If no language was saved, new Locale(null) throws a NullPointerException; the catch
        // absorbs it and the existing locale stays in use.
        try {
            Locale myLocale = new Locale(language);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The first header view of the drawer; the name, the photo and the click handler below all
        // attach to it.
        header = navigationView.getHeaderView(0);

        txt_name = (TextView) header.findViewById(R.id.txt_name);
        img_profile = (ImageView) header.findViewById(R.id.img_profile);


        // Runs after the header views are found and firstname is read, because it writes both into
        // the header.
        setProfilePhoto();
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ProfileActivity.class);
                startActivity(intent);
            }
        });

        new TheamFun(activity).setNavBarBag(header);

        // Checks the menu item at position 1 and then the village item by id, then shows the
        // village screen, which also sets viewIsAtHome to false.
        navigationView.getMenu().getItem(1).setChecked(true);
        navigationView.setCheckedItem(R.id.nav_myVillage);
        displayView(R.id.nav_myVillage);

        // Read again, together with trialId, right before the server call.
        Token = HomeFragment.pref.getString("Token", null);
        trialId = HomeFragment.pref.getString("trialId", null);

        // Messaging setup runs only with a connection; the token is sent to the server only when
        // one was stored under Token, and trialId is passed even if it is null.
        if (connectionDetector.isConnectedToInternet()) {
            FirebaseMessaging.getInstance().subscribeToTopic("test");
            // The returned token is not used here.
            FirebaseInstanceId.getInstance().getToken();
            if (Token != null) {
                new MainActivityFun(activity).sendFcmIdToServer(Token, trialId);
            }
        }
        new BannerCampaign(activity).showBanner();
    }

    /**
     * Routes every drawer selection through displayView and returns true so the tapped item is
     * shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        menuItem.getItemId();
        displayView(menuItem.getItemId());
        return true;
    }

    /**
     * Maps a drawer item id to a new fragment and toolbar title, building a fresh fragment
     * instance on each call. For example, nav_home sets viewIsAtHome to true, while every other
     * listed id sets it to false. An unlisted id leaves fragment null, so the current content
     * stays, but the title still falls back to the app name and the drawer still closes.
     */
    public void displayView(int nav) {
        Fragment fragment = null;
        String title = getString(R.string.app_name);

        switch (nav) {
            case R.id.nav_myVillage:
                title = getString(R.string.str_myVillage);
                fragment = new FragmentMyVillage();
                viewIsAtHome = false;
                break;
            case R.id.nav_compalint:
                title = getString(R.string.label_complaint);
                fragment = new QueryFragment();
                viewIsAtHome = false;
                break;
            case R.id.nav_dairy:
                title = getString(R.string.str_dairy);
                fragment = new FragmentDairy();
                viewIsAtHome = false;
                break;

            case R.id.nav_hospital:
                title = getString(R.string.str_arogya);
                fragment = new TabHospitalFragment();
                viewIsAtHome = false;
                break;

            case R.id.nav_school:
                title = getString(R.string.str_school);
                fragment = new SchoolFragment();
                viewIsAtHome = false;
                break;

            case R.id.nav_news:
                title = getString(R.string.str_news);
                fragment = new NewsFragment();
                viewIsAtHome = false;
                break;

            case R.id.nav_yojana:
                title = getString(R.string.str_yojana);
                fragment = new TabGovSchemeFragment();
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
            case R.id.nav_weather:
                title = getString(R.string.str_weather);
                fragment = new WeatherFragment();
                viewIsAtHome = false;
                break;

            case R.id.nav_cropAdvisory:
                title = getString(R.string.str_cropAdvisory);
                fragment = new CropAdvisoryFragment();
                viewIsAtHome = false;
                break;
            case R.id.nav_myPage:
                title = getString(R.string.str_myPage);
                fragment = new MyPageFragment();
                viewIsAtHome = false;
                break;
            case R.id.nav_setting:
                title = getString(R.string.str_setting);
                fragment = new MoreFragment();
                viewIsAtHome = false;
                break;
            case R.id.nav_home:
                title = getString(R.string.str_home);
                viewIsAtHome = true;
                fragment = new HomeFragment();
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace drops the previous fragment in mainFrame and adds no back stack entry, so
            // back presses are left to onBackPressed rather than the fragment manager.
            fragmentManager.beginTransaction().replace(R.id.mainFrame, fragment).commit();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        // Needed after drawer taps; on startup and on back navigation the drawer is usually
        // already closed.
        drawer.closeDrawer(GravityCompat.START);

    }

    @Override
    public void onBackPressed() {
        // An open drawer is only closed; the next press goes on to the home or exit step below.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        // Worked case: after startup the village screen is shown with viewIsAtHome false, so the
        // first back press opens home and a second one leaves the app.
        if (!viewIsAtHome) {
            displayView(R.id.nav_home);
            // Marks the menu item at position 0 as checked, chosen by position rather than by id.
            navigationView.getMenu().getItem(0).setChecked(true);

        } else {
            // Sends the task to the background and then finishes this activity.
            moveTaskToBack(true);
            activity.finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each handled id first logs an analytics event in the Setting category and then opens its
        // screen; any other id takes no action here.
        switch (id) {
            case R.id.action_contact:
                MainController.getInstance().trackEvent("Setting", "Imporatant Contact", "Send event Facebook");
                activity.startActivity(new Intent(activity, VillageContactActivity.class));
                break;
            case R.id.action_feedback:
                MainController.getInstance().trackEvent("Setting", "FeedBack", "Send event Feed Back");
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.action_rateUs:
                MainController.getInstance().trackEvent("Setting", "Rate Us", "Send event Rate Us");
                new ChatFuntions(activity).rateUs();
                break;
            case R.id.action_advertise:
                MainController.getInstance().trackEvent("Setting", "Video Module", "Send event Video List");
                Intent i1 = new Intent(activity, VillageCommityActivity.class);
                // The target activity receives a page address and a localized title as extras.
                i1.putExtra("url", "http://village-portal.example/index.php/Android/show_village_assets/17");
                i1.putExtra("title", activity.getString(R.string.label_advertise));
                activity.startActivity(i1);
                break;
            case R.id.action_settings:
                MainController.getInstance().trackEvent("Setting", "Color Theam", "Send event Color Theam");
                // The bottom sheet is shown through the support fragment manager under the tag
                // Dialog.
                CustomBottomSheetDialogFragment bottomSheetDialogFragment = new CustomBottomSheetDialogFragment();
                bottomSheetDialogFragment.show(getSupportFragmentManager(), "Dialog");
                break;
            case R.id.action_appMahiti:
                MainController.getInstance().trackEvent("Setting", "App Mahiti", "Send event FAQ");
                startActivity(new Intent(activity, AppMahitiActivity.class));
                break;
            case R.id.action_contactUs:
                MainController.getInstance().trackEvent("Setting", "Contact Us", "Send event Contact Us");
                startActivity(new Intent(activity, ContactsActivity.class));
                break;
            case R.id.action_terms:
                MainController.getInstance().trackEvent("Setting", "Tearm and condition", "Send event Term Condition");
                startActivity(new Intent(activity, TermsConditionActivity.class));
                break;
        }

        // The superclass result is returned for handled and unhandled items alike.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the drawer header: the photo comes from a Base64 string stored under the image key of
     * the image preferences, and the name comes from firstname.
     */
    private void setProfilePhoto() {
        prf = activity.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        prfImgPath = prf.getString("image", null);
        // For a null or empty string, the image loader is asked to display no_image instead. A
        // string that fails to decode is logged, and the view keeps whatever image it had.
        if (prfImgPath != null && !prfImgPath.equals("") && prfImgPath.length() > 0) {

            try {
                Bitmap bm1 = ProfileActivity.decodeBase64(prfImgPath);
                img_profile.setImageBitmap(bm1);
            } catch (Exception e) {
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

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen view each time the activity resumes, including the first start.
        MainController.getInstance().trackScreenView("MainActivity");
    }
}
