/*
 * Hosts the app's navigation drawer screen and opens on the personal page section. onCreate
 * applies the theme, inflates the layout, links the toolbar toggle to the drawer and reads the
 * stored user record. It then uses that record to fill the drawer header with the saved photo and
 * first name. Both drawer selections and the opening screen go through displayView, which replaces
 * the fragment in the main frame, updates the toolbar title and closes the drawer. viewIsAtHome,
 * kept current by displayView, decides in onBackPressed whether back returns to the home section
 * or sends the app to the background.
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
 * Acts as its own drawer item listener, so navigationView sends every item tap to
 * onNavigationItemSelected.
 */
public class SlidingMyPageActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Activity activity = this;
    private Toolbar toolbar;
    private NavigationView navigationView;
    /**
     * True only while the home section is shown. It starts true, but onCreate's first displayView
     * call sets it false, so the first back press from the opening page goes to home rather than
     * leaving.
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
     * Serves both as the SharedPreferences file name and as the key read from that file in
     * setProfilePhoto.
     */
    private static final String MY_PREFS_NAME = "image";
    private String firstname = "", mobileNumber = "";
    private String langcode = "";
    private String prfImgPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so any theme it applies is set before the layout is
        // inflated.
        new TheamFun(this).setAppTheme();//call for theam ...

        setContentView(R.layout.activity_main);

        IMMAGE_LOADER = new ImageLoader(activity);
        cd = new ConnectionDetector(activity);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation icon; syncState below makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Loads the user's stored details as a map. Keys not present come back null, and
        // setProfilePhoto falls back to the fist_hint string when the first name is null.
        HashMap<String, String> user = new DatabaseHandler(activity).getUserDetails();
        firstname = user.get("first_name");
        mobileNumber = user.get("mobile_no");
        langcode = user.get("langcode");
        new MainActivityFun(activity).checkLang(langcode);  // Checking Language

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Drawer header at index 0, containing the name text and profile image that
        // setProfilePhoto fills.
        header = navigationView.getHeaderView(0);

        txt_name = header.findViewById(R.id.txt_name);
        img_profile = header.findViewById(R.id.img_profile);

        // Depends on txt_name, img_profile and firstname already being assigned, since it reads
        // the name and writes to both views.
        setProfilePhoto();

        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, ProfileActivity.class));
            }
        });

        // Taps on any part of the header, not just the photo, open ProfileActivity.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, ProfileActivity.class));
            }
        });

        new TheamFun(activity).setNavBarBag(header);

        // Shows the personal page section first, which sets its toolbar title and sets
        // viewIsAtHome to false.
        displayView(R.id.nav_myPage);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        displayView(id);
        return true;
    }

    /**
     * Turns a drawer item id into a new fragment and a title, creating a fresh fragment even when
     * that section is already shown. An unmatched id leaves fragment null, so mainFrame keeps its
     * content, the title resets to app_name and the drawer still closes. For example,
     * displayView(R.id.nav_news) places a NewsFragment in mainFrame, sets the title to str_news
     * and sets viewIsAtHome to false.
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
            // Not added to the back stack, so system back cannot reverse the swap; onBackPressed
            // steers back to home instead.
            fragmentManager.beginTransaction().replace(R.id.mainFrame, fragment).commit();
        }

        // Checked because getSupportActionBar returns null when no action bar is attached.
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
            // moveTaskToBack(true) puts the whole task in the background before finish() ends this
            // activity.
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
                // "Dialog" is the fragment manager tag used for the bottom sheet.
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
                // Logs an analytics event via the shared MainController instance, then opens
                // VillageCommityActivity with a fixed page address and a localized title as
                // extras.
                MainController.getInstance().trackEvent("Setting", "Video Module", "Send event Video List");
                Intent intent7 = new Intent(activity, VillageCommityActivity.class);
                intent7.putExtra("url", "http://villageportal.example/portal/index.php/Android/show_village_assets/17");
                intent7.putExtra("title", activity.getString(R.string.label_advertise));
                activity.startActivity(intent7);
                break;

            case R.id.action_contact:
                // Logs an analytics event before opening VillageContactActivity.
                MainController.getInstance().trackEvent("Setting", "Imporatant Contact", "Send event Facebook");
                activity.startActivity(new Intent(activity, VillageContactActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the drawer header. A non-empty Base64 string stored under "image" is decoded into the
     * profile bitmap; otherwise IMMAGE_LOADER is asked for "no_image". It then shows the first
     * name, or fist_hint when the name is null or empty.
     */
    private void setProfilePhoto() {
        prf = activity.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        prfImgPath = prf.getString("image", null);

        // Null and empty stored values both fall to the else branch, so only a non-empty string
        // reaches the decoder.
        if (prfImgPath != null && !prfImgPath.equals("") && prfImgPath.length() > 0) {
            // A decode failure is caught and printed, leaving img_profile with its layout image
            // and letting onCreate continue.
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
