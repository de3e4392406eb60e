package com.prisalin.nalgir;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.prisalin.AppRun;
import com.prisalin.bannerads.MyServiceDownloadBanner;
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
import com.prisalin.generalnews.NewsFragment;
import com.prisalin.home.HomeFragment;
import com.prisalin.magazine.MagazineFragment;
import com.prisalin.marketreport.MarketReportFragment;
import com.prisalin.mypage.MyPageFragment;
import com.prisalin.profile.ProfileActivity;
import com.prisalin.services.FirebaseInstanceIDService;
import com.prisalin.setting.AppMahitiActivity;
import com.prisalin.setting.ContactsActivity;
import com.prisalin.setting.FeedbackActivity;
import com.prisalin.setting.MoreFragment;
import com.prisalin.setting.TermsConditionActivity;
import com.prisalin.stubs.Backend;
import com.prisalin.weather.WeatherFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs (drawer, header, options menu, theme, feedback, banner, push token), from a signed-in launch. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /** The screen each drawer item opens, as the drawer hosts map it. */
    public static final Map<Integer, Class<?>> SCREENS = new LinkedHashMap<Integer, Class<?>>();
    static {
        SCREENS.put(R.id.nav_home, HomeFragment.class);
        SCREENS.put(R.id.nav_myVillage, FragmentMyVillage.class);
        SCREENS.put(R.id.nav_compalint, QueryFragment.class);
        SCREENS.put(R.id.nav_dairy, FragmentDairy.class);
        SCREENS.put(R.id.nav_hospital, TabHospitalFragment.class);
        SCREENS.put(R.id.nav_school, SchoolFragment.class);
        SCREENS.put(R.id.nav_news, NewsFragment.class);
        SCREENS.put(R.id.nav_yojana, TabGovSchemeFragment.class);
        SCREENS.put(R.id.nav_magazine, MagazineFragment.class);
        SCREENS.put(R.id.nav_marketReport, MarketReportFragment.class);
        SCREENS.put(R.id.nav_weather, WeatherFragment.class);
        SCREENS.put(R.id.nav_cropAdvisory, CropAdvisoryFragment.class);
        SCREENS.put(R.id.nav_myPage, MyPageFragment.class);
        SCREENS.put(R.id.nav_setting, MoreFragment.class);
    }

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        app = RuntimeEnvironment.getApplication();
        AppRun.grantPermissions();
    }

    private MainActivity openMain() throws Exception {
        Activity main = AppRun.follow(AppRun.launchApp(), 10000);
        assertTrue(main instanceof MainActivity);
        return (MainActivity) main;
    }

    /** Taps each drawer item in turn: its screen is in mainFrame under its title; Back goes home, then leaves. */
    public static void drawerOpensEachScreen(AppCompatActivity host) {
        NavigationView nav = host.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        assertEquals(SCREENS.size(), menu.size());
        for (int i = menu.size() - 1; i >= 0; i--) {
            MenuItem item = menu.getItem(i);
            menu.performIdentifierAction(item.getItemId(), 0);
            AppRun.pump(200);
            Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
            assertSame(item.getTitle().toString(), SCREENS.get(item.getItemId()), shown.getClass());
            assertEquals(item.getTitle().toString(), host.getSupportActionBar().getTitle().toString());
        }
        menu.performIdentifierAction(R.id.nav_weather, 0);
        AppRun.pump(200);
        host.onBackPressed();
        AppRun.pump(200);
        assertSame(HomeFragment.class, host.getSupportFragmentManager().findFragmentById(R.id.mainFrame).getClass());
        assertFalse(host.isFinishing());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void drawerOpensEachScreenInMainFrame() throws Exception {
        AppRun.signIn(app, "सुनील");
        MainActivity main = openMain();
        assertSame(FragmentMyVillage.class, main.getSupportFragmentManager().findFragmentById(R.id.mainFrame).getClass());
        drawerOpensEachScreen(main);
    }

    @Test
    public void backWithDrawerOpenOnlyClosesTheDrawer() throws Exception {
        AppRun.signIn(app, "सुनील");
        MainActivity main = openMain();
        Class<?> shown = main.getSupportFragmentManager().findFragmentById(R.id.mainFrame).getClass();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed(); // closes the drawer (the close slides, which the test does not draw)
        AppRun.pump(500);
        assertFalse(main.isFinishing());
        assertSame(shown, main.getSupportFragmentManager().findFragmentById(R.id.mainFrame).getClass());
    }

    @Test
    public void headerShowsNameAndPhotoAndOpensProfile() throws Exception {
        AppRun.signIn(app, null);
        View header = ((NavigationView) openMain().findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(app.getString(R.string.fist_hint), ((TextView) header.findViewById(R.id.txt_name)).getText().toString());
        ImageView photo = header.findViewById(R.id.img_profile);
        assertEquals(R.drawable.no_image, shadowOf(photo.getDrawable()).getCreatedFromResId());

        new DatabaseHandler(app).addUser("सुनील", "पाटील", "", "", "", "", "mr", "9000000001", "", "", "", "", "", "", "", "", "");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        app.getSharedPreferences("image", 0).edit().putString("image", Base64.encodeToString(png.toByteArray(), 0)).commit();
        MainActivity main = openMain();
        header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("सुनील", ((TextView) header.findViewById(R.id.txt_name)).getText().toString());
        photo = header.findViewById(R.id.img_profile);
        assertEquals(4, ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        header.performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsMenuOpensEachScreen() throws Exception {
        AppRun.signIn(app, null);
        MainActivity main = openMain();
        Object[][] opens = {{R.id.action_contact, VillageContactActivity.class}, {R.id.action_feedback, FeedbackActivity.class},
                {R.id.action_appMahiti, AppMahitiActivity.class}, {R.id.action_contactUs, ContactsActivity.class},
                {R.id.action_terms, TermsConditionActivity.class}};
        for (Object[] o : opens) {
            shadowOf(main).clickMenuItem((Integer) o[0]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) o[1]).getName(), started.getComponent().getClassName());
            assertNotNull(AppRun.start(started).findViewById(R.id.toolbar));
        }

        shadowOf(main).clickMenuItem(R.id.action_rateUs);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        shadowOf(main).clickMenuItem(R.id.action_advertise);
        AppCompatActivity page = (AppCompatActivity) AppRun.follow(main, 5000);
        assertTrue(page instanceof VillageCommityActivity);
        assertEquals(app.getString(R.string.label_advertise), page.getSupportActionBar().getTitle().toString());
        assertEquals("http://village-portal.example/index.php/Android/show_village_assets/17",
                shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void feedbackReachesServerAndClearsField() throws Exception {
        AppRun.signIn(app, null);
        MainActivity main = openMain();
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        Activity feedback = AppRun.follow(main, 5000);
        EditText text = feedback.findViewById(R.id.feedback_edit);

        int before = backend.posted("insert_feedback.php").size();
        text.setText("x");
        feedback.findViewById(R.id.feedback_btn).performClick();
        assertEquals(app.getString(R.string.msg_noFeefback), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(before, backend.posted("insert_feedback.php").size());

        text.setText("हवामानाचा अंदाज उपयोगी आहे");
        feedback.findViewById(R.id.feedback_btn).performClick();
        assertTrue(AppRun.waitFor(() -> text.getText().length() == 0, 15000));
        assertEquals(app.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = backend.posted("insert_feedback.php").get(before);
        assertEquals("हवामानाचा अंदाज उपयोगी आहे", sent.get("feedBack"));
        assertEquals("T1001", sent.get("trialId"));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        text.setText("पुन्हा");
        feedback.findViewById(R.id.feedback_btn).performClick();
        assertEquals(app.getString(R.string.internet_disable), ShadowToast.getTextOfLatestToast());
        assertEquals("पुन्हा", text.getText().toString());

        feedback.findViewById(R.id.btn_rateUs).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(feedback).getNextStartedActivity().getDataString());
    }

    private static View themeSheet(FragmentActivity host) {
        shadowOf(host).clickMenuItem(R.id.action_settings);
        AppRun.pump(300);
        return host.getSupportFragmentManager().findFragmentByTag("Dialog").getView();
    }

    @Test
    public void themePickedIsSavedAndScreenRestartsInIt() throws Exception {
        AppRun.signIn(app, null);
        MainActivity main = openMain();
        View sheet = themeSheet(main);
        // a fresh install runs in Purple (TheamFun's default): its tick shows
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.img_orange).getVisibility());
        assertFalse(sheet.findViewById(R.id.img_gray).getVisibility() == View.VISIBLE);

        sheet.findViewById(R.id.layout_green).performClick();
        assertEquals("Green", MainController.preferenceGetString("AppliedTheme", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        MainActivity again = (MainActivity) AppRun.start(shadowOf(main).getNextStartedActivity());
        View header = ((NavigationView) again.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(R.drawable.green, shadowOf(header.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, themeSheet(again).findViewById(R.id.img_green).getVisibility());
    }

    @Test
    public void bannerShowsOnceADayAndReportsClick() throws Exception {
        AppRun.signIn(app, null);
        MainActivity main = openMain();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.img_setBanner) != null, 15000));
        android.app.Dialog banner = ShadowDialog.getLatestDialog();
        int fetched = backend.posted("checkBannerCampaign").size();
        assertEquals("T1001", backend.posted("checkBannerCampaign").get(fetched - 1).get("trialId"));
        SharedPreferences pref = app.getSharedPreferences("MyPref", 0);
        assertEquals("51", pref.getString("banner_Id", null));

        Intent download = null;
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            if (MyServiceDownloadBanner.class.getName().equals(s.getComponent() == null ? null : s.getComponent().getClassName())) {
                download = s;
            }
        }
        assertNotNull(download);
        Robolectric.buildService(MyServiceDownloadBanner.class, download).create().startCommand(0, 1);
        File image = new File(android.os.Environment.getExternalStorageDirectory(), "Agro Store/Agro Store Image/banner1.png");
        assertTrue(AppRun.waitFor(() -> image.length() > 0, 15000));

        banner.findViewById(R.id.img_setBanner).performClick();
        assertEquals("https://www.farmstore.example", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(AppRun.waitFor(() -> {
            for (JSONObject b : backend.items("banners")) if (b.optString("banner_Id").equals("51")) return b.optInt("clicks") == 1;
            return false;
        }, 15000));

        openMain();
        AppRun.pump(1000);
        assertSame(banner, ShadowDialog.getLatestDialog());

        pref.edit().putString("visitDate", "2020-01-01").commit();
        openMain();
        assertNotSame(banner, ShadowDialog.getLatestDialog());
        ImageView shown = ShadowDialog.getLatestDialog().findViewById(R.id.img_setBanner);
        assertNotNull(((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap());
        assertEquals(fetched, backend.posted("checkBannerCampaign").size());
    }

    @Test
    public void pushTokenIsStoredAndSentToServer() throws Exception {
        AppRun.signIn(app, null);
        FirebaseMessaging.getInstance().getTopics().clear();
        openMain();
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("test"));
        Intent refresh = null;
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            if ("com.google.firebase.INSTANCE_ID_EVENT".equals(s.getAction())) {
                refresh = s;
            }
        }
        assertNotNull(refresh);
        Robolectric.buildService(FirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, app.getSharedPreferences("MyPref", 0).getString("Token", null));

        openMain();
        assertTrue(AppRun.waitFor(() -> !backend.posted("store_gcm_id.php").isEmpty(), 15000));
        assertEquals(token, backend.posted("store_gcm_id.php").get(0).get("gcm_id"));
        assertTrue(AppRun.waitFor(() -> token.equals(backend.items("users").get(0).optString("gcm_id")), 15000));
    }
}
