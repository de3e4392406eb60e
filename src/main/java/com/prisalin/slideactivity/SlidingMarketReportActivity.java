/*
 * Hosts the app's navigation drawer screen and opens on the market report section. onCreate
 * applies the theme, inflates the layout and links the toolbar toggle to the drawer. It then loads
 * the stored user record and fills the drawer header with the saved profile photo and first name.
 * Both drawer picks and the first screen go through displayView, which puts a new fragment in the
 * main frame, sets the toolbar title and closes the drawer. displayView also keeps viewIsAtHome
 * current, and onBackPressed reads it to choose between going back to the home section and sending
 * the app to the background.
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

/**
 * Implements the drawer item listener itself, so every tap on a navigationView item is routed to
 * onNavigationItemSelected.
 */
public class SlidingMarketReportActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Activity activity = this;
    private Toolbar toolbar;
    private NavigationView navigationView;
    /**
     * True only while the home section is shown. It starts true, but the first displayView call in
     * onCreate sets it false, so the first back press from the opening screen goes to home rather
     * than leaving.
     */
    private boolean viewIsAtHome = true;
    private int post;
    private ConnectionDetector cd;
    private ImageView img_profile;
    private TextView txt_name;
    private View header;
    private ImageLoader IMMAGE_LOADER;
    private SharedPreferences prf;
    /**
     * Used both as the SharedPreferences file name and as the key read from that file in
     * setProfilePhoto.
     */
    private static final String MY_PREFS_NAME = "image";
    private String firstname = "", mobileNumber = "";
    private String langcode = "";
    private String prfImgPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView, so any theme it sets is already in place when the layout
        // is inflated.
        new TheamFun(this).setAppTheme();//call for theam ...

        setContentView(R.layout.activity_main);

        IMMAGE_LOADER = new ImageLoader(activity);
        cd = new ConnectionDetector(activity);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation icon; syncState below makes the icon match
        // whether the drawer is currently open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Reads the user's stored details as a map. A key missing from it yields null, and
        // setProfilePhoto handles a null first name by showing the fist_hint string instead.
        HashMap<String, String> user = new DatabaseHandler(activity).getUserDetails();
        firstname = user.get("first_name");
        mobileNumber = user.get("mobile_no");
        langcode = user.get("langcode");
        new MainActivityFun(activity).checkLang(langcode);  // Checking Language

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Header view at index 0 of the drawer, holding the name text and profile image that
        // setProfilePhoto fills.
        header = navigationView.getHeaderView(0);

        txt_name = header.findViewById(R.id.txt_name);
        img_profile = header.findViewById(R.id.img_profile);

        // Must run after txt_name, img_profile and firstname are assigned, because it writes to
        // both views and reads the name.
        setProfilePhoto();

        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, ProfileActivity.class));
            }
        });

        // Tapping anywhere on the header, not only the photo, opens ProfileActivity.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, ProfileActivity.class));
            }
        });

        new TheamFun(activity).setNavBarBag(header);

        // Opens the market report section, which also sets the toolbar title and sets viewIsAtHome
        // to false.
        displayView(R.id.nav_marketReport);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        displayView(id);
        return true;
    }

    /**
     * Maps a drawer item id to a new fragment and title. Each call builds a fresh fragment, even
     * for the section already on screen. An id with no case leaves fragment null, so the frame
     * keeps its content while the title falls back to app_name and the drawer still closes. For
     * example, displayView(R.id.nav_weather) puts a WeatherFragment in mainFrame, titles the bar
     * with str_weather and sets viewIsAtHome to false.
     */
    public void displayView(int viewId) {

        Fragment fragment = null;
        String title = getString(R.string.app_name);
        post = 1;

        // Only nav_home sets viewIsAtHome to true; every other listed case sets it false.
        switch (viewId) {

            case R.id.nav_home:
                fragment = new HomeFragment();
                title = getString(R.string.str_home);
                viewIsAtHome = true;
                break;

            case R.id.nav_weather:
                viewIsAtHome = false;
                title = getString(R.string.str_weather);
                fragment = new WeatherFragment();
                break;

            case R.id.nav_marketReport:
                viewIsAtHome = false;
                title = getString(R.string.str_marketReport);
                fragment = new MarketReportFragment();
                break;

            case R.id.nav_news:
                viewIsAtHome = false;
                title = getString(R.string.str_news);
                fragment = new NewsFragment();
                break;

            case R.id.nav_yojana:
                viewIsAtHome = false;
                title = getString(R.string.str_yojana);
                fragment = new TabGovSchemeFragment();
                break;

            case R.id.nav_cropAdvisory:
                viewIsAtHome = false;
                title = getString(R.string.str_cropAdvisory);
                fragment = new CropAdvisoryFragment();
                break;

            case R.id.nav_hospital:
                viewIsAtHome = false;
                title = getString(R.string.str_arogya);
                fragment = new TabHospitalFragment();
                break;

            case R.id.nav_dairy:
                viewIsAtHome = false;
                title = getString(R.string.str_dairy);
                fragment = new FragmentDairy();
                break;

            case R.id.nav_compalint:
                viewIsAtHome = false;
                title = getString(R.string.label_complaint);
                fragment = new QueryFragment();
                break;

            case R.id.nav_school:
                viewIsAtHome = false;
                title = getString(R.string.str_school);
                fragment = new SchoolFragment();
                break;

            case R.id.nav_magazine:
                viewIsAtHome = false;
                title = getString(R.string.str_magazine);
                fragment = new MagazineFragment();
                break;

            case R.id.nav_setting:
                viewIsAtHome = false;
                title = getString(R.string.str_setting);
                fragment = new MoreFragment();
                break;

            case R.id.nav_myPage:
                viewIsAtHome = false;
                title = getString(R.string.str_myPage);
                fragment = new MyPageFragment();
                break;

            case R.id.nav_myVillage:
                viewIsAtHome = false;
                title = getString(R.string.str_myVillage);
                fragment = new FragmentMyVillage();
                break;

            default:
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The transaction is not added to the back stack, so system back does not undo it;
            // onBackPressed handles the return to home instead.
            fragmentManager.beginTransaction().replace(R.id.mainFrame, fragment).commit();
        }

        // Guarded because getSupportActionBar returns null when no action bar is attached.
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        if (!viewIsAtHome)
            displayView(R.id.nav_home);
        else {
            // moveTaskToBack(true) sends the whole task to the background, and finish() then ends
            // this activity.
            moveTaskToBack(true);
            finish();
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

        switch (id) {

            case R.id.action_settings:
                CustomBottomSheetDialogFragment bottomSheetDialogFragment = new CustomBottomSheetDialogFragment();
                // "Dialog" is the tag under which the fragment manager adds the bottom sheet.
                bottomSheetDialogFragment.show(getSupportFragmentManager(), "Dialog");
                break;

            case R.id.action_feedback:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;

            case R.id.action_appMahiti:
                startActivity(new Intent(activity, AppMahitiActivity.class));
                break;

            case R.id.action_terms:
                startActivity(new Intent(activity, TermsConditionActivity.class));
                break;

            case R.id.action_rateUs:
                new ChatFuntions(activity).rateUs();
                break;

            case R.id.action_contactUs:
                startActivity(new Intent(activity, ContactsActivity.class));
                break;

            case R.id.action_advertise:
                // Logs an analytics event through the shared MainController instance, then opens
                // VillageCommityActivity with a fixed page address and a localized title as
                // extras.
                MainController.getInstance().trackEvent("Setting", "Video Module", "Send event Video List");
                Intent intent7 = new Intent(activity, VillageCommityActivity.class);
                intent7.putExtra("url", "http://villageportal.example/portal/index.php/Android/show_village_assets/17");
                intent7.putExtra("title", activity.getString(R.string.label_advertise));
                activity.startActivity(intent7);
                break;

            case R.id.action_contact:
                // Logs an analytics event, then opens VillageContactActivity.
                MainController.getInstance().trackEvent("Setting", "Imporatant Contact", "Send event Facebook");
                activity.startActivity(new Intent(activity, VillageContactActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the drawer header. It decodes the Base64 photo string stored under "image" into a
     * bitmap, or asks IMMAGE_LOADER for "no_image" when nothing is stored. It then shows the first
     * name, or the fist_hint string when the name is null or empty.
     */
    private void setProfilePhoto() {
        prf = activity.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        prfImgPath = prf.getString("image", null);

        // A null or empty stored value takes the else branch; only a non-empty string is decoded.
        if (prfImgPath != null && !prfImgPath.equals("") && prfImgPath.length() > 0) {
            // A decode failure is caught and its stack trace printed, so img_profile keeps the
            // image the layout gave it and onCreate carries on.
            try {
                Bitmap bm1 = ProfileActivity.decodeBase64(prfImgPath);
                img_profile.setImageBitmap(bm1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            IMMAGE_LOADER.DisplayImage("no_image", img_profile);

        if (firstname != null && !firstname.equals("") && firstname.length() > 0)
            txt_name.setText(firstname);
        else
            txt_name.setText(getString(R.string.fist_hint));
    }
}
