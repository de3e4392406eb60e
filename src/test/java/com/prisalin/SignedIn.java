package com.prisalin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.design.widget.NavigationView;

import com.prisalin.nalgir.MainActivity;
import com.prisalin.nalgir.MainScreenTest;
import com.prisalin.nalgir.R;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seeded user (9000000001, T1001 in stubs/data.json) as the start-up leaves them signed in. */
public final class SignedIn {
    public static final String MOBILE = "9000000001";

    private SignedIn() {
    }

    /** Leaves the sign-in state (MainScreenTest.signIn), launches the app and returns the main screen. */
    public static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        MainScreenTest.signIn(app, null);
        Activity main = AppRun.follow(AppRun.launchApp(), 10000);
        assertTrue(main instanceof MainActivity);
        return (MainActivity) main;
    }

    /** Taps a drawer item of the main screen. */
    public static void open(MainActivity main, int navId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        AppRun.pump(300);
    }
}
