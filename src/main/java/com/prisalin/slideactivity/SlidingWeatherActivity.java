/*
 * Hosts a navigation-drawer screen whose content area starts on the weather section. onCreate
 * applies the theme, sets up the toolbar and drawer toggle, reads the stored user's first name and
 * language code from the local database, fills the drawer header with photo and name, and then
 * opens weather. All section changes go through displayView, which creates a new fragment for a
 * menu id, replaces the main frame's content, retitles the action bar and closes the drawer. The
 * viewIsAtHome flag written there steers Back, and each resume logs a screen view.
 */
package com.prisalin.slideactivity;

import android.app.Activity;
import android.content.Context;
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

public class SlidingWeatherActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * True only while the home fragment is shown. onCreate's displayView(nav_weather) sets it
     * false, so the first Back press goes to home rather than out.
     */
    private boolean viewIsAtHome = true;
    /**
     * This activity held as a Context for intents and helpers, needed inside anonymous listeners
     * where "this" is the listener object.
     */
    private Activity activity = this;
    private ConnectionDetector connectionDetector;
    private int post;
    private ImageLoader imageLoader;
    private ImageView img_profile;
    private TextView txt_name;
    private View header;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private String firstname = "";
    private String mobileNumber = "";
    private SharedPreferences prf;
    /**
     * SharedPreferences file name for the profile picture, also used as the key of the stored
     * value.
     */
    private static final String MY_PREFS_NAME = "image";
    /**
     * langcode is filled from the user row; prfImgPath takes the Base64 image text read in
     * setProfilePhoto.
     */
    private String langcode = "", prfImgPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Theme must be applied before setContentView, or the already inflated views keep the
        // default theme.
        new TheamFun(this).setAppTheme();
        setContentView(R.layout.activity_main);

        imageLoader =new ImageLoader(activity);

        connectionDetector = new ConnectionDetector(activity);



        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the toolbar the support action bar so displayView can set titles through
        // getSupportActionBar; otherwise that returns null and titles are skipped.
        setSupportActionBar(toolbar);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Connects the drawer to the toolbar's navigation icon; syncState aligns the icon with the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // Values for keys absent from the map are null, so the name and language code may be null
        // here.
        HashMap<String, String> user = new DatabaseHandler(activity).getUserDetails();
        firstname = user.get("first_name");
        mobileNumber = user.get("mobile_no");
        langcode = user.get("langcode");
        new MainActivityFun(activity).checkLang(langcode);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The name and photo views belong to the drawer's first header view, so they are searched
        // for inside that view rather than the activity.
        header = navigationView.getHeaderView(0);
        txt_name = (TextView) header.findViewById(R.id.txt_name);
        img_profile = (ImageView) header.findViewById(R.id.img_profile);
        // Runs only once the header views exist and firstname is set, because it writes both.
        setProfilePhoto();

        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, ProfileActivity.class));
            }
        });
        // The whole header, not just the photo, opens the profile screen.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, ProfileActivity.class));
            }
        });
        new TheamFun(activity).setNavBarBag(header);
        // Weather is the first section; this also sets its title, closes the drawer and sets
        // viewIsAtHome false.
        displayView(R.id.nav_weather);

    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        displayView(id);
        return true;
    }

    /**
     * Always makes a new fragment, even when re-picking the section already on screen. The title
     * starts as the app name; an id outside the switch leaves fragment null, so the frame keeps
     * its content, the title reverts to the app name and viewIsAtHome is untouched. Example:
     * nav_home gives a HomeFragment, the home title and viewIsAtHome true.
     */
    public void displayView(int in_view) {
        Fragment fragment = null;
        String title = getString(R.string.app_name);
        post = 1;
        switch (in_view) {
            case R.id.nav_home:
                fragment = new HomeFragment();
                title = getString(R.string.str_home);
                viewIsAtHome = true;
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

            case R.id.nav_cropAdvisory:
                title = getString(R.string.str_cropAdvisory);
                fragment = new CropAdvisoryFragment();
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
            case R.id.nav_news:
                title = getString(R.string.str_news);
                fragment = new NewsFragment();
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

            case R.id.nav_yojana:
                title = getString(R.string.str_yojana);
                fragment = new TabGovSchemeFragment();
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
            case R.id.nav_magazine:
                title = getString(R.string.str_magazine);
                fragment = new MagazineFragment();
                viewIsAtHome = false;
                break;
            case R.id.nav_setting:
                title = getString(R.string.str_setting);
                fragment = new MoreFragment();
                viewIsAtHome = false;
                break;

            default:
                break;
        }


        // The replace is not placed on the back stack, so Back cannot return to an earlier
        // fragment; onBackPressed decides instead.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.mainFrame, fragment)
                    .commit();
        }



        if (getSupportActionBar() != null) {

            // Runs whether or not a fragment was shown, so an unknown id still changes the bar
            // text.
            getSupportActionBar().setTitle(title);
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Closes the drawer after every call, including the one from onCreate.
        drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is only closed. Otherwise the view goes to home; from home the task
        // moves back and this activity finishes.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        if (!viewIsAtHome) { //if the current view is not the home fragment
            displayView(R.id.nav_home); //display the home fragment
        } else {
            // Sends the whole task to the background before this activity is finished.
            moveTaskToBack(true);
            activity.finish();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Handled ids open a screen, run a helper or show a dialog; in every case the base class's
        // result is returned afterwards instead of true.
        switch (id)
        {
            case R.id.action_contact:
                // An analytics event is logged via the MainController singleton before the
                // contacts screen starts.
                MainController.getInstance().trackEvent("Setting", "Imporatant Contact", "Send event Facebook");
                activity.startActivity(new Intent(activity,VillageContactActivity.class));
                break;
            case R.id.action_appMahiti:
                startActivity(new Intent(activity,AppMahitiActivity.class));
                break;
            case R.id.action_feedback:
                startActivity(new Intent(activity,FeedbackActivity.class));
                break;
            case R.id.action_advertise:
                MainController.getInstance().trackEvent("Setting", "Video Module", "Send event Video List");
                // The started screen gets a fixed "url" extra and a localized "title" extra.
                Intent i1 = new Intent(activity,VillageCommityActivity.class);
                String url ="http://village-portal.example/portal/index.php/Android/show_village_assets/17";
                i1.putExtra("url",url);
                i1.putExtra("title",activity.getString(R.string.label_advertise));
                activity.startActivity(i1);
                break;

            case R.id.action_rateUs:
                // Rating is handed to the ChatFuntions helper.
                new ChatFuntions(activity).rateUs();
                break;
            case R.id.action_contactUs:
                startActivity(new Intent(activity,ContactsActivity.class));
                break;
            case R.id.action_terms:
                startActivity(new Intent(activity,TermsConditionActivity.class));
                break;
            case R.id.action_settings:
                // Shows the bottom sheet in this activity's fragment manager with tag "Dialog".
                new CustomBottomSheetDialogFragment().show(getSupportFragmentManager(), "Dialog");
                break;


            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Fills the drawer header from saved data. Non-empty Base64 text is decoded into a bitmap; an
     * exception from decoding or setting it is printed and the image view keeps its layout
     * default. With no stored value, ImageLoader loads "no_image". A missing first name shows the
     * hint string.
     */
    private void setProfilePhoto() {

        prf = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        prfImgPath= prf.getString("image",null);
        // A null result means nothing was ever stored; an empty string is treated the same way.
        if (prfImgPath != null && !prfImgPath.equals("") && prfImgPath.length()>0)
        {
            try
            {
                Bitmap bm = ProfileActivity.decodeBase64(prfImgPath);
                img_profile.setImageBitmap(bm);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            imageLoader.DisplayImage("no_image", img_profile);
        }
        // The null test comes first since first_name can be absent from the database map.
        if (firstname != null && !firstname.equals("") && firstname.length()>0)
        {
            txt_name.setText(firstname);
        }
        else
        {
            txt_name.setText(getString(R.string.fist_hint));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MainController.getInstance().trackScreenView("Weather Activity");
    }
}
