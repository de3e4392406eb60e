package com.prisalin.profile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalin.AppRun;
import com.prisalin.dbconfig.DatabaseHandler;
import com.prisalin.nalgir.LoginActivity;
import com.prisalin.nalgir.MainActivity;
import com.prisalin.nalgir.R;
import com.prisalin.setting.DBControllerFarmer;
import com.prisalin.stubs.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen, reached from the drawer header: edits, photo and change of number. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        app = RuntimeEnvironment.getApplication();
    }

    private static View header(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private static Activity profile(MainActivity main) throws Exception {
        header(main).performClick();
        Activity profile = AppRun.follow(main, 5000);
        assertTrue(profile instanceof ProfileActivity);
        return profile;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editedProfileAndPickedPhotoReachStandInLocalRowAndDrawerHeader() throws Exception {
        HashMap<String, String> farm = new HashMap<String, String>();
        farm.put("newsPaper", "लोकमत");
        farm.put("irrigation", "ठिबक");
        new DBControllerFarmer(app).insert(farm);
        Activity profile = profile(AppRun.mainScreen());
        assertEquals(AppRun.MOBILE, text(profile, R.id.txt_mobile));
        type(profile, R.id.edit_firstName, "सुरेश");
        type(profile, R.id.edit_lastName, "पाटील");
        type(profile, R.id.edit_birthDate, "1990-01-15");
        type(profile, R.id.edit_email, "suresh@example.com");
        profile.findViewById(R.id.btn_save).performClick();
        assertTrue(AppRun.waitFor(() -> app.getString(R.string.str_profile_saved).equals(ShadowToast.getTextOfLatestToast()), 15000));
        JSONObject user = backend.items("users").stream().filter(u -> AppRun.MOBILE.equals(u.optString("mobileNumber"))).findFirst().get();
        assertEquals("सुरेश", user.getString("firstName"));
        assertEquals("1990-01-15", user.getString("birth_date"));
        assertEquals("suresh@example.com", user.getString("emailId"));
        assertEquals("लोकमत", user.getString("newsPaper"));
        assertEquals("ठिबक", user.getString("irrigation"));
        HashMap<String, String> row = new DatabaseHandler(app).getUserDetails();
        assertEquals("पाटील", row.get("last_name"));
        assertEquals(AppRun.MOBILE, row.get("mobile_no"));

        Uri picked = Uri.parse("content://media/external/images/media/friend1.png");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new FileInputStream("stubs/files/friend1.png"));
        profile.findViewById(R.id.img_profile).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(AppRun.waitFor(() -> !backend.posted("picture").isEmpty(), 15000));
        assertEquals("friend1.png", backend.posted("picture").get(0).get("fileName12"));

        MainActivity main = (MainActivity) AppRun.follow(AppRun.launchApp(), 10000);
        assertEquals("सुरेश", ((TextView) header(main).findViewById(R.id.txt_name)).getText().toString());
        ImageView photo = (ImageView) header(main).findViewById(R.id.img_profile);
        assertEquals(200, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        Activity again = profile(main);
        assertEquals("suresh@example.com", text(again, R.id.edit_email));
        assertEquals(200, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.img_profile)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void leavingProfileOpenedFromSettingsLeadsBackToMainScreen() throws Exception {
        MainActivity main = AppRun.mainScreen();
        AppRun.openDrawer(main, R.id.nav_setting);
        main.findViewById(R.id.profile_layout).performClick();
        Activity profile = AppRun.follow(main, 5000);
        assertTrue(main.isFinishing());
        shadowOf(profile).clickMenuItem(android.R.id.home);
        assertTrue(profile.isFinishing());
        assertTrue(AppRun.follow(profile, 5000) instanceof MainActivity);

        Activity fromHeader = profile(AppRun.mainScreen());
        shadowOf(fromHeader).setIsTaskRoot(false); // the main screen stays under it
        fromHeader.onBackPressed();
        assertTrue(fromHeader.isFinishing());
        assertNull(shadowOf(fromHeader).getNextStartedActivity());
    }

    @Test
    public void changedNumberReachesStandInResetsLocalTablesAndOpensLogin() throws Exception {
        Activity profile = profile(AppRun.mainScreen());
        profile.findViewById(R.id.btn_changeMobile).performClick();
        Activity change = AppRun.follow(profile, 5000);
        assertTrue(change instanceof MobileNumActivity);

        type(change, R.id.mobile_otp, "98765");
        change.findViewById(R.id.btn_submit_key).performClick();
        assertEquals(app.getString(R.string.enter_valid_no), ShadowToast.getTextOfLatestToast());

        type(change, R.id.mobile_otp, "9000000099");
        change.findViewById(R.id.btn_submit_key).performClick();
        assertTrue(AppRun.follow(change, 15000) instanceof LoginActivity);
        Map<String, String> sent = backend.posted("updatemobilenumber").get(0);
        assertEquals(AppRun.MOBILE, sent.get("mobileNumber"));
        assertEquals("9000000099", sent.get("newMobile"));
        assertTrue(backend.items("users").stream().anyMatch(u -> "9000000099".equals(u.optString("mobileNumber"))));
        assertEquals(0, new DatabaseHandler(app).getRowCount());
        assertNull(new DatabaseHandler(app).getUserDetails().get("mobile_no"));
        assertTrue(AppRun.follow(AppRun.launchApp(), 5000) instanceof LoginActivity);
    }

    @Test
    public void numberTheStandInRefusesKeepsLocalDataAndSignIn() throws Exception {
        Activity profile = profile(AppRun.mainScreen());
        profile.findViewById(R.id.btn_changeMobile).performClick();
        Activity change = AppRun.follow(profile, 5000);
        type(change, R.id.mobile_otp, AppRun.MOBILE); // already registered: the stand-in answers "B"
        change.findViewById(R.id.btn_submit_key).performClick();
        assertTrue(AppRun.waitFor(() -> app.getString(R.string.enter_valid_no).equals(ShadowToast.getTextOfLatestToast()), 15000));
        AppRun.pump(1000);
        assertNull(shadowOf(change).getNextStartedActivity());
        assertEquals(AppRun.MOBILE, new DatabaseHandler(app).getUserDetails().get("mobile_no"));
        assertEquals("true", app.getSharedPreferences("MyPref", 0).getString("loggedIn1", null));
    }
}
