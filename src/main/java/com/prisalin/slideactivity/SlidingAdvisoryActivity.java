/*
 * Hosts the main screen, made up of a navigation drawer whose items swap fragments into the
 * mainFrame container, a toolbar options menu that opens further activities or a bottom sheet, and
 * a drawer header showing the user's name and photo. onCreate applies the theme and wires the
 * drawer toggle. It loads the user record from DatabaseHandler, passes its language code to
 * MainActivityFun, fills the header and opens the crop advisory screen. displayView is used for
 * every screen change from onCreate, drawer taps and back presses. It records in viewIsAtHome
 * whether home is shown, which onBackPressed reads to choose between going home and leaving.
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

public class SlidingAdvisoryActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private Toolbar toolbar;
    private View header;
    /**
     * Refers to this activity itself and serves as the context for the helpers and intents below.
     */
    private Activity activity = this;
    private DatabaseHandler databaseHandler;
    private NavigationView navigationView;
    private TextView txt_name;
    private ConnectionDetector connectionDetector;
    /**
     * True only while HomeFragment is shown; it starts true, but the first displayView call in
     * onCreate sets it false.
     */
    private boolean viewIsAtHome = true;
    private ImageLoader imageLoader;
    private int post;
    private ImageView img_profile;
    private SharedPreferences prf;
    private String firstname = "", mobileNumber = "", langcode = "", prfImgPath = "";
    /**
     * Name of the preferences file from which setProfilePhoto reads the stored photo, kept under
     * the key "image" as well.
     */
    private static final String MY_PREFS_NAME = "image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView so the inflated layout picks up the chosen theme.
        new TheamFun(this).setAppTheme();

        setContentView(R.layout.activity_main);

        imageLoader = new ImageLoader(activity);
        databaseHandler = new DatabaseHandler(activity);
        connectionDetector = new ConnectionDetector(activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state.
        toggle.syncState();

        HashMap<String, String> user = new HashMap<String, String>();
        // The user record is read from the local database, and its first_name, mobile_no and
        // langcode entries are kept in fields; firstname is shown in the header later.
        user = databaseHandler.getUserDetails();
        firstname = user.get("first_name");
        mobileNumber = user.get("mobile_no");
        langcode = user.get("langcode");

        MainActivityFun mainFun = new MainActivityFun(activity);
        mainFun.checkLang(langcode);


        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The header view at index 0 holds the name text and the profile image.
        header = navigationView.getHeaderView(0);
        txt_name = (TextView) header.findViewById(R.id.txt_name);
        img_profile = (ImageView) header.findViewById(R.id.img_profile);
        // Must come after the header views are found and firstname is loaded, since it writes into
        // both.
        setProfilePhoto();

        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the photo and the whole header open the profile, and this activity is not
                // finished, so back from the profile returns here.
                startActivity(new Intent(activity, ProfileActivity.class));
            }
        });

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, ProfileActivity.class));
            }
        });

        // for theam change
        new TheamFun(activity).setNavBarBag(header);


        // The app starts on crop advisory rather than home with viewIsAtHome false, so the first
        // back press shows home before the app can be left.
        displayView(R.id.nav_cropAdvisory);

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        displayView(item.getItemId());
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }


    public void displayView(int viewId) {
        // An id with no matching case leaves fragment null, so the current fragment stays on
        // screen, but the title still resets to the app name and viewIsAtHome keeps its old value.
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
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace removes the previous fragment and nothing is added to the back stack, so
            // onBackPressed, not the fragment manager, decides where back goes.
            fragmentManager.beginTransaction()
                    .replace(R.id.mainFrame, fragment)
                    .commit();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed on every call, including calls from onCreate and onBackPressed,
        // where it is already shut.
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Back closes an open drawer and does nothing more in that press. Otherwise, from any screen
     * except home it shows home; from home it moves the task to the back and finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        if (!viewIsAtHome) {
            displayView(R.id.nav_home);
        } else {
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
        Intent i;
        switch (id) {
            case R.id.action_advertise:
                // Tracked items send an analytics event before opening their screen; advertise
                // opens VillageCommityActivity with a page address and a title passed as extras.
                MainController.getInstance().trackEvent("Setting", "Video Module", "Send event Video List");
                i = new Intent(activity, VillageCommityActivity.class);
                i.putExtra("url", "http://portal.example/app/index.php/Android/show_village_assets/17");
                i.putExtra("title", activity.getString(R.string.label_advertise));
                activity.startActivity(i);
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
                CustomBottomSheetDialogFragment myBottomSheet = new CustomBottomSheetDialogFragment();
                // The bottom sheet is shown through the fragment manager under the tag "Dialog".
                myBottomSheet.show(getSupportFragmentManager(), "Dialog");
                break;
            case R.id.action_terms:
                startActivity(new Intent(activity, TermsConditionActivity.class));
                break;
        }

        // Items handled above still fall through to the default handling, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    private void setProfilePhoto() {

        prf = activity.getSharedPreferences(MY_PREFS_NAME, activity.MODE_PRIVATE);
        prfImgPath = prf.getString("image", null);

        // A missing or empty stored photo loads the "no_image" placeholder through ImageLoader;
        // otherwise the stored text is decoded as Base64 by ProfileActivity.decodeBase64.
        if (prfImgPath == null || prfImgPath.equals("") || prfImgPath.length() <= 0) {
            imageLoader.DisplayImage("no_image", img_profile);
        } else {
            try {
                Bitmap bm1 = ProfileActivity.decodeBase64(prfImgPath);
                img_profile.setImageBitmap(bm1);
            } catch (Exception e) {
                // A decoding failure is printed, and the image view is left unchanged.
                e.printStackTrace();
            }
        }

        // A null or empty first name shows the hint string in its place.
        if (firstname == null || firstname.equals("") || firstname.length() <= 0) {
            txt_name.setText(getString(R.string.fist_hint));
        } else {
            txt_name.setText(firstname);
        }

    }
}
