package com.prisalin.nalgir;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.prisalin.AppRun;
import com.prisalin.dbconfig.DatabaseHandler;
import com.prisalin.generalnews.DBControllerGeneralnews;
import com.prisalin.marketreport.DBControllerAdvisory;
import com.prisalin.stubs.Backend;
import com.prisalin.weather.DBControllerWeather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start-up jobs, each run from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    private Activity login(String number) throws Exception {
        Activity login = AppRun.follow(AppRun.launchApp(), 5000);
        assertTrue(login instanceof LoginActivity);
        AppRun.pump(500);
        ((EditText) login.findViewById(R.id.mobilenumber)).setText(number);
        login.findViewById(R.id.numbersubmit).performClick();
        return login;
    }

    private static void type(Activity a, String code) {
        ((EditText) a.findViewById(R.id.edtOtp)).setText(code);
        a.findViewById(R.id.otpsubmit).performClick();
    }

    @Test
    public void newNumberSignsUpWithSmsCodeAndReachesMainScreen() throws Exception {
        Activity login = login("98765");
        assertEquals(app.getString(R.string.invalid_no), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.mobilenumber)).setText("9876500001");
        login.findViewById(R.id.numbersubmit).performClick();
        Activity otp = AppRun.follow(login, 15000);
        assertTrue(otp instanceof VerifyOtp);
        String code = backend.smsCode("9876500001");
        assertEquals(4, code.length());

        type(otp, code.equals("0000") ? "1111" : "0000");
        assertTrue(AppRun.waitFor(() -> app.getString(R.string.otp_invalid).equals(ShadowToast.getTextOfLatestToast()), 10000));

        type(otp, code);
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.okay) != null, 15000));
        ShadowDialog.getLatestDialog().findViewById(R.id.okay).performClick();

        Activity splash = AppRun.follow(otp, 5000);
        assertTrue(splash instanceof SplashNewUser);
        Activity main = AppRun.follow(splash, 30000);
        assertTrue(main instanceof MainActivity);
        assertFalse(new DBControllerWeather(app).getweather().isEmpty());
        assertFalse(new DBControllerGeneralnews(app).getgeneralnews().isEmpty());
        assertFalse(new DBControllerAdvisory(app).getadvisory().isEmpty());
        assertEquals(1, new DatabaseHandler(app).getRowCount());

        assertTrue(AppRun.follow(AppRun.launchApp(), 5000) instanceof MainActivity);
    }
}
