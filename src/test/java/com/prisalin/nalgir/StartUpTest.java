package com.prisalin.nalgir;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.provider.Settings;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
        AppRun.grantPermissions();
    }

    private Activity login(String number) throws Exception {
        Activity login = AppRun.follow(AppRun.launchApp(), 5000);
        assertTrue(login instanceof LoginActivity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.pump(500);
        ((EditText) login.findViewById(R.id.mobilenumber)).setText(number);
        login.findViewById(R.id.numbersubmit).performClick();
        return login;
    }

    /** The question dialog on screen (not a progress dialog), or null. */
    private static AlertDialog question() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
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

        AppRun.deliver(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("code " + code)}));
        EditText field = otp.findViewById(R.id.edtOtp);
        assertTrue(AppRun.waitFor(() -> code.equals(field.getText().toString()), 5000));
        otp.findViewById(R.id.otpsubmit).performClick();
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
        // the helpline numbers filed into the phone book (the shadow keeps the last contact's three rows)
        assertEquals(3, shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size());
        AppRun.assertPostedOverHttps(backend);

        assertTrue(AppRun.follow(AppRun.launchApp(), 5000) instanceof MainActivity);
    }

    @Test
    public void registeredNumberLoadsItsDataAndReachesMainScreen() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "seed-device-1");
        Activity login = login("9000000001");
        assertTrue(AppRun.waitFor(() -> question() != null, 15000));
        question().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity splash = AppRun.follow(login, 15000);
        assertTrue(splash instanceof SplashLoading);
        assertTrue(AppRun.follow(splash, 30000) instanceof MainActivity);
        assertFalse(new DBControllerGeneralnews(app).getgeneralnews().isEmpty());
        assertEquals(1, backend.posted("insert_data_unistall_user.php").size());
        AppRun.assertPostedOverHttps(backend);

        assertTrue(AppRun.follow(AppRun.launchApp(), 5000) instanceof MainActivity);
    }

    @Test
    public void numberInUseOnAnotherDeviceIsMovedHereWithSmsCode() throws Exception {
        Activity login = login("9000000001");
        assertTrue(AppRun.waitFor(() -> question() != null, 15000));
        question().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity otp = AppRun.follow(login, 15000);
        assertTrue(otp instanceof VerifyDeviceOtp);

        type(otp, "12345".substring(0, 4).equals(backend.smsCode("9000000001")) ? "4321" : "1234");
        assertTrue(AppRun.waitFor(() -> app.getString(R.string.otp_invalid).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("चुकीचा")); // says the code is wrong
        type(otp, backend.smsCode("9000000001"));
        Activity splash = AppRun.follow(otp, 15000);
        assertTrue(splash instanceof SplashLoading);
        assertTrue(AppRun.follow(splash, 30000) instanceof MainActivity);
        assertEquals("9000000001", new DatabaseHandler(app).getUserDetails().get("mobile_no"));
        assertEquals("T1001", app.getSharedPreferences("MyPref", 0).getString("trialId", null));
        AppRun.assertPostedOverHttps(backend);

        assertTrue(AppRun.follow(AppRun.launchApp(), 5000) instanceof MainActivity);
    }

    @Test
    public void signInLeftHalfWayStartsAgainAtLogin() throws Exception {
        app.getSharedPreferences("MyPref", 0).edit().putString("loggedIn1", "true").putString("otpSubmit1", "yes")
                .putString("mobileNumber", "9876500005").commit();
        assertTrue(AppRun.follow(AppRun.launchApp(), 5000) instanceof LoginActivity);
        app.getSharedPreferences("MyPref", 0).edit().clear().putString("changeDevice1", "already").commit();
        assertTrue(AppRun.follow(AppRun.launchApp(), 5000) instanceof LoginActivity);
    }

    /** The server-error alert on screen, or null. */
    private AlertDialog serverError() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && app.getString(R.string.str_serverError).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void failedSmsAndInsertRepliesAtSignInAreShownAndGoNoFurther() throws Exception {
        backend.fail("sms_gateway.php");
        Activity login = login("9876500002"); // a new number's code
        assertTrue(AppRun.waitFor(() -> serverError() != null, 15000));
        assertNull(shadowOf(login).getNextStartedActivity());
        serverError().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.pump(200);

        backend.fail("sms_gateway.php");
        login = login("9000000001"); // in use on another device: the code for the move
        assertTrue(AppRun.waitFor(() -> question() != null, 15000));
        question().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> serverError() != null, 15000));
        assertNull(shadowOf(login).getNextStartedActivity());
        serverError().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.pump(200);

        backend.fail("insert_data_unistall_user.php");
        login = login("9000000001");
        assertTrue(AppRun.waitFor(() -> question() != null, 15000));
        question().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity otp = AppRun.follow(login, 15000);
        type(otp, backend.smsCode("9000000001"));
        assertTrue(AppRun.waitFor(() -> app.getString(R.string.str_serverError).equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertNull(app.getSharedPreferences("MyPref", 0).getString("otpSubmit1", null));

        app.getSharedPreferences("MyPref", 0).edit().clear().commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "seed-device-1");
        backend.fail("insert_data_unistall_user.php");
        login = login("9000000001"); // registered here: its earlier data
        assertTrue(AppRun.waitFor(() -> question() != null, 15000));
        question().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> serverError() != null, 15000));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsCodeGoesToAChangedNumberAndFailedSmsRepliesAreShown() throws Exception {
        Activity otp = AppRun.follow(login("9876500003"), 15000);
        otp.findViewById(R.id.resendOtp).performClick();
        Dialog resend = ShadowDialog.getLatestDialog();
        resend.findViewById(R.id.bttun_edit).performClick();
        ((EditText) resend.findViewById(R.id.edit_mobile)).setText("9876500004");
        ShadowToast.reset();
        resend.findViewById(R.id.btn_resend).performClick();
        assertTrue(AppRun.waitFor(() -> app.getString(R.string.otp_sent).equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertEquals("9876500004", new DatabaseHandler(app).getUserDetails().get("mobile_no"));

        backend.fail("sms_gateway.php");
        backend.fail("updateMobileotp.php");
        ShadowToast.reset();
        otp.findViewById(R.id.resendOtp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bttun_ok).performClick();
        assertTrue(AppRun.waitFor(() -> app.getString(R.string.str_serverError).equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertNull(shadowOf(otp).getNextStartedActivity());
        backend.fail("sms_gateway.php");
        ShadowToast.reset();
        otp.findViewById(R.id.resendOtp).performClick();
        resend = ShadowDialog.getLatestDialog();
        resend.findViewById(R.id.bttun_edit).performClick();
        ((EditText) resend.findViewById(R.id.edit_mobile)).setText("9876500006");
        resend.findViewById(R.id.btn_resend).performClick();
        assertTrue(AppRun.waitFor(() -> app.getString(R.string.str_serverError).equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertEquals("9876500004", new DatabaseHandler(app).getUserDetails().get("mobile_no"));

        type(otp, backend.smsCode("9876500004"));
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.okay) != null, 15000));
        assertEquals("9876500004", app.getSharedPreferences("MyPref", 0).getString("mobileNumber", null));

        // a closed code screen no longer listens for the SMS
        ActivityController<VerifyOtp> closed = Robolectric.buildActivity(VerifyOtp.class).setup();
        BroadcastReceiver listener = closed.get().broadcastReceiver;
        closed.pause().stop().destroy();
        assertFalse(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.getBroadcastReceiver() == listener));
    }

    @Test
    public void splashesGoOnPastAFailedWeatherReplyAndAskForWritingContacts() throws Exception {
        AppRun.signIn(app, null);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        for (Class<? extends Activity> type : Arrays.asList(SplashNewUser.class, SplashLoading.class)) {
            backend.fail("weatherHome");
            Activity splash = AppRun.start(new Intent(app, type));
            ShadowActivity shadow = shadowOf(splash);
            assertTrue(type.getSimpleName(), AppRun.waitFor(() -> shadow.getLastRequestedPermission() != null, 30000));
            assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions)
                    .contains(Manifest.permission.WRITE_CONTACTS));
            splash.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                    shadow.getLastRequestedPermission().requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            assertTrue(AppRun.follow(splash, 5000) instanceof MainActivity);
        }
    }

    /** A GSM SMS-DELIVER PDU carrying the text in the default 7-bit alphabet (digits, lower case, space). */
    private static byte[] smsPdu(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x55, 0x05, 0x00, 0x00, 0x62, 0x21, (byte) 0x81, 0x11, 0x00, 0x00, 0x00};
        pdu.write(head, 0, head.length);
        pdu.write(text.length());
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            acc |= c << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(acc);
        }
        return pdu.toByteArray();
    }
}
