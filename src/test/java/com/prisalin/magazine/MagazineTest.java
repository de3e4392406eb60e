package com.prisalin.magazine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.prisalin.AppRun;
import com.prisalin.nalgir.CheckOutMagazine;
import com.prisalin.nalgir.MainActivity;
import com.prisalin.nalgir.PayMentGateWay;
import com.prisalin.nalgir.R;
import com.prisalin.stubs.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Magazine (drawer item) and its checkout: cash on delivery, online through the payment stand-in, refusals. */
@RunWith(RobolectricTestRunner.class)
public class MagazineTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        app = RuntimeEnvironment.getApplication();
    }

    private static Activity checkout(MainActivity main) throws Exception {
        AppRun.openDrawer(main, R.id.nav_magazine);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
        assertTrue(shown instanceof MagazineFragment);
        shown.getView().findViewById(R.id.btn_subscribe).performClick();
        Activity checkout = AppRun.follow(main, 5000);
        assertTrue(checkout instanceof CheckOutMagazine);
        return checkout;
    }

    private static void tick(Activity a, int id) {
        ((RadioButton) a.findViewById(id)).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean alertSays(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && text.equals(shadowOf(d).getMessage().toString());
    }

    @Test
    public void cashOrderSendsPeriodAndAmountAndShowsAlert() throws Exception {
        MainActivity main = AppRun.mainScreen();
        Activity checkout = checkout(main);
        assertEquals(AppRun.MOBILE, ((EditText) checkout.findViewById(R.id.edit_mobileNumber)).getText().toString());
        tick(checkout, R.id.radioThreeYear);
        type(checkout, R.id.edit_email, "ram@example.com");
        checkout.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppRun.waitFor(() -> alertSays(app.getString(R.string.dilog_magazineReq)), 15000));
        Map<String, String> sent = backend.posted("PaymentRequest").get(0);
        assertEquals("Cash", sent.get("paymentMethod"));
        assertEquals("3", sent.get("serviceValidity"));
        assertEquals("2160", sent.get("amount"));
        assertEquals("ram@example.com", sent.get("email"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(checkout::isFinishing, 5000));
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
        shown.onResume();
        assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.txt_magazine_status).getVisibility());
    }

    @Test
    public void onlinePaymentResetsPeriodToOneYearAndRunsTheFailurePath() throws Exception {
        Activity checkout = checkout(AppRun.mainScreen());
        tick(checkout, R.id.radioFiveYear);
        tick(checkout, R.id.radioOnline);
        assertTrue(((RadioButton) checkout.findViewById(R.id.radioOneYr)).isChecked());
        assertFalse(((RadioButton) checkout.findViewById(R.id.radioFiveYear)).isChecked());

        checkout.findViewById(R.id.submit_btn).performClick();
        Intent pay = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PayMentGateWay.class.getName(), pay.getComponent().getClassName());
        ArrayList<String> fields = pay.getStringArrayListExtra("post_val");
        assertEquals("620", fields.get(fields.indexOf("amount") + 1));
        Activity gateway = AppRun.start(pay);
        assertTrue(gateway.isFinishing());
        shadowOf(checkout).receiveResult(pay, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());

        assertTrue(AppRun.waitFor(() -> !backend.posted("PaymentFail").isEmpty(), 15000));
        Map<String, String> sent = backend.posted("PaymentFail").get(0);
        assertEquals("Credit", sent.get("paymentMethod"));
        assertEquals("1", sent.get("serviceValidity"));
        assertEquals("620", sent.get("amount"));
        assertTrue(alertSays(app.getString(R.string.str_msg_order_failed)));
        assertTrue(backend.posted("PaymentRequest").isEmpty());
    }

    @Test
    public void badEmailOrMobileIsRefused() throws Exception {
        Activity checkout = checkout(AppRun.mainScreen());
        EditText email = (EditText) checkout.findViewById(R.id.edit_email);
        EditText mobile = (EditText) checkout.findViewById(R.id.edit_mobileNumber);
        type(checkout, R.id.edit_email, "ram.example.com");
        checkout.findViewById(R.id.submit_btn).performClick();
        assertEquals(app.getString(R.string.str_invalid_email), email.getError().toString());

        type(checkout, R.id.edit_email, "ram@example.com");
        type(checkout, R.id.edit_mobileNumber, "90000");
        checkout.findViewById(R.id.submit_btn).performClick();
        assertEquals(app.getString(R.string.str_invalid_mobile), mobile.getError().toString());
        AppRun.pump(500);
        assertTrue(backend.posted("magazine_checkout.php").isEmpty());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }
}
