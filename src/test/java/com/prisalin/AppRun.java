package com.prisalin;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.prisalin.dbconfig.DatabaseHandler;
import com.prisalin.nalgir.MainActivity;
import com.prisalin.nalgir.R;
import com.prisalin.stubs.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Plays the host's part in tests: the backend stand-in, the launcher, activity starts and the main looper. */
public final class AppRun {
    /** The stand-in's seeded user (stubs/data.json). */
    public static final String MOBILE = "9000000001";
    private static Backend backend;

    private AppRun() {
    }

    /** The backend stand-in (started once per JVM), with the shipped data loaded afresh. */
    public static Backend backend() throws Exception {
        if (backend == null) {
            backend = Backend.start();
        } else {
            backend.load(System.getProperty("stubs.data", "stubs/data.json"));
        }
        return backend;
    }

    /** The state the sign-in leaves for the seeded user (and a name, as the profile saves it). */
    public static void signIn(Context app, String firstName) {
        app.getSharedPreferences("MyPref", 0).edit().putString("loggedIn1", "true").putString("otpSubmit1", "yes")
                .putString("info1", "filled").putString("trialId", "T1001").putString("mobileNumber", MOBILE)
                .putString("language", "mr").commit();
        DatabaseHandler db = new DatabaseHandler(app);
        db.addUserMobile(MOBILE, "mr");
        if (firstName != null) {
            db.addUser(firstName, "", "", "", "", "", "mr", MOBILE, "", "", "", "", "", "", "", "", "");
        }
    }

    /** Grants the runtime permissions the app asks for, as a user who allows them. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Grants the app's permissions, signs in, launches the app and returns its main screen. */
    public static MainActivity mainScreen() throws Exception {
        grantPermissions();
        signIn(RuntimeEnvironment.getApplication(), null);
        MainActivity main = (MainActivity) follow(launchApp(), 10000);
        pump(300);
        return main;
    }

    /** Taps a drawer item of the main screen. */
    public static void openDrawer(Activity main, int navId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        pump(300);
    }

    /** Lets the app run for about ms of real time, advancing the main looper's clock as it goes. */
    public static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Pumps until the condition holds or about ms of real time have passed; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pump(60);
        }
        return true;
    }

    /** Launches the manifest's MAIN/LAUNCHER activity as the launcher does. */
    public static Activity launchApp() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(main);
    }

    /** Delivers a broadcast to the receivers the manifest declares for it, as the system does. */
    public static void deliver(Intent intent) throws Exception {
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance())
                    .onReceive(RuntimeEnvironment.getApplication(), intent);
        }
        pump(200);
    }

    /** Creates, starts and resumes the activity an intent names. */
    public static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one, then starts that one. */
    public static Activity follow(Activity from, long ms) throws Exception {
        final Intent[] next = new Intent[1];
        if (!waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, ms)) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(next[0]);
    }

    /** Asserts that every form the app posted to the stand-in so far came over https. */
    public static void assertPostedOverHttps(Backend backend) {
        assertEquals("posted over plain http", Collections.emptyList(), backend.posted("").stream()
                .filter(p -> !"https".equals(p.get("_scheme"))).map(p -> p.get("_path")).distinct().collect(Collectors.toList()));
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
