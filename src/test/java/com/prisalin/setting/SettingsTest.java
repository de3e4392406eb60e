package com.prisalin.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prisalin.AppRun;
import com.prisalin.nalgir.MainActivity;
import com.prisalin.nalgir.R;
import com.prisalin.profile.ProfileActivity;
import com.prisalin.stubs.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (drawer item) and the screens its three rows open: PPM calculator, profile, farm profile. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens Settings from the drawer and taps one of its rows. */
    private Activity row(MainActivity main, int rowId) throws Exception {
        AppRun.openDrawer(main, R.id.nav_setting);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
        assertTrue(shown instanceof MoreFragment);
        shown.getView().findViewById(rowId).performClick();
        return AppRun.follow(main, 5000);
    }

    @Test
    public void settingsRowsOpenPpmCalculatorProfileAndFarmProfile() throws Exception {
        MainActivity main = AppRun.mainScreen();
        assertTrue(row(main, R.id.rl_ppm) instanceof PpmCalActivity);
        assertTrue(row(main, R.id.land_info) instanceof FarmingInfo);
        assertTrue(row(main, R.id.profile_layout) instanceof ProfileActivity);
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "mr")
    public void ppmCalculatorGivesMlUnderMarathiAndAsksForEmptyFields() throws Exception {
        Activity ppm = row(AppRun.mainScreen(), R.id.rl_ppm);
        ((EditText) ppm.findViewById(R.id.edit_chm_per)).setText("3");
        ((EditText) ppm.findViewById(R.id.edit_ppm)).setText("7");
        ppm.findViewById(R.id.soil_calculate).performClick();
        assertEquals(app.getString(R.string.ppm_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) ppm.findViewById(R.id.edit_vol)).setText("10");
        ppm.findViewById(R.id.soil_calculate).performClick();
        assertEquals(app.getString(R.string.concentrationMl) + " 2.33" + app.getString(R.string.unitMl),
                ((TextView) ppm.findViewById(R.id.txt_vol_ml)).getText().toString());

        // a strength of zero is asked for again, the last result stays
        ShadowToast.reset();
        ((EditText) ppm.findViewById(R.id.edit_chm_per)).setText("0");
        ppm.findViewById(R.id.soil_calculate).performClick();
        assertEquals(app.getString(R.string.ppm_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.concentrationMl) + " 2.33" + app.getString(R.string.unitMl),
                ((TextView) ppm.findViewById(R.id.txt_vol_ml)).getText().toString());
    }

    @Test
    public void settingsAndFarmProfileOpenWithNoLanguageStored() throws Exception {
        MainActivity main = AppRun.mainScreen();
        app.getSharedPreferences("MyPref", 0).edit().remove("language").commit();
        assertTrue(row(main, R.id.land_info) instanceof FarmingInfo);
    }

    private static void pick(Activity a, int spinnerId, int position) {
        ((Spinner) a.findViewById(spinnerId)).setSelection(position);
    }

    @Test
    public void farmProfileIsSavedShownReadOnlyEditableAndNeedsConnection() throws Exception {
        MainActivity main = AppRun.mainScreen();
        Activity farm = row(main, R.id.land_info);
        View spinners = farm.findViewById(R.id.sp_newsPaper);
        assertEquals(View.VISIBLE, spinners.getVisibility());
        pick(farm, R.id.sp_wtrSrc, 1);
        pick(farm, R.id.sp_farmArea, 2);
        pick(farm, R.id.sp_soilType, 1);
        pick(farm, R.id.sp_irrigation, 2);
        pick(farm, R.id.sp_newsPaper, 1);
        AppRun.pump(300);
        String paper = ((Spinner) spinners).getSelectedItem().toString();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        farm.findViewById(R.id.edit_button).performClick();
        assertEquals(app.getString(R.string.internet_disable), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.posted("FarmerInfo").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        farm.findViewById(R.id.edit_button).performClick();
        TextView shownPaper = (TextView) farm.findViewById(R.id.txt_newspaper1);
        assertTrue(AppRun.waitFor(() -> shownPaper.getVisibility() == View.VISIBLE, 15000));
        Map<String, String> sent = backend.posted("FarmerInfo").get(0);
        assertEquals(paper, sent.get("NewsPaper"));
        assertEquals(paper, shownPaper.getText().toString());
        assertEquals(paper, new DBControllerFarmer(app).getFarmerInfo().get("newsPaper"));
        assertEquals(View.INVISIBLE, spinners.getVisibility());
        assertEquals(View.VISIBLE, farm.findViewById(R.id.save_button).getVisibility());

        Activity again = row(main, R.id.land_info);
        assertEquals(paper, ((TextView) again.findViewById(R.id.txt_newspaper1)).getText().toString());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.sp_newsPaper).getVisibility());
        again.findViewById(R.id.save_button).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.sp_newsPaper).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.edit_button).getVisibility());
    }
}
