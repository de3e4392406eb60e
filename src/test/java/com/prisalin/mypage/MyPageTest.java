package com.prisalin.mypage;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.prisalin.AppRun;
import com.prisalin.home.MyServiceNotify;
import com.prisalin.home.SimpleBcMyPage;
import com.prisalin.nalgir.MainActivity;
import com.prisalin.nalgir.R;
import com.prisalin.services.FirebaseMessagingService;
import com.prisalin.stubs.Backend;
import com.prisalin.widgets.OnlyImageZoom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My page (drawer item): the stored notices and friends, and the friends push (type 11). */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the start of this service that the app asked for, as the system would. */
    private Service runStarted(Class<? extends Service> type) {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started.getComponent() == null || !started.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
    }

    @Test
    public void friendsPushAndNoticesShowOnMyPageAndItsImageZoomsAfterDownload() throws Exception {
        MainActivity main = AppRun.mainScreen();
        // a failed fetch ends the service and leaves the next push free to fetch
        backend.fail("get_friendsnumnotify.php");
        Robolectric.buildService(FirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("type", "11")));
        Service failed = runStarted(FriendsNumberService.class);
        assertTrue(AppRun.waitFor(() -> shadowOf(failed).isStoppedBySelf(), 15000));
        Robolectric.buildService(FirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("type", "11")));
        runStarted(FriendsNumberService.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppRun.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 15000));
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.tab_myPage), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("प्रकाश"));
        assertEquals(1, backend.posted("updatefriendstatus.php").size());
        AppRun.assertPostedOverHttps(backend);

        new SimpleBcMyPage().onReceive(app, new Intent());
        runStarted(MyServiceNotify.class);
        assertTrue(AppRun.waitFor(() -> new DBcontrollerMyNotification(app).getmydata().size() == 4, 15000));
        // a second fetch that brings nothing new posts no notification
        nm.cancelAll();
        new SimpleBcMyPage().onReceive(app, new Intent());
        Service again = runStarted(MyServiceNotify.class);
        assertTrue(AppRun.waitFor(() -> shadowOf(again).isStoppedBySelf(), 15000));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        AppRun.openDrawer(main, R.id.nav_myPage);
        ListView list = (ListView) main.findViewById(R.id.list_mypage);
        shadowOf(list).populateItems();
        assertEquals(4, list.getChildCount());
        View notice = null;
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.newsimageView) != null) notice = row;
            for (int id : new int[]{R.id.txtwelcome, R.id.firstname, R.id.mobileNumber, R.id.start_date}) {
                TextView t = (TextView) row.findViewById(id);
                if (t != null) shown.append(t.getText()).append('|');
            }
        }
        for (String s : new String[]{"आपले प्रोफाइल पूर्ण करा.", "नवीन बाजार अहवाल उपलब्ध.", "सचिन", "9000000202", "02 Jun, 24"}) {
            assertTrue(shown + " lacks " + s, shown.toString().contains(s));
        }

        File saved = new File(Environment.getExternalStorageDirectory(), "Krushi King/Krushiking Image/notify1.png");
        notice.findViewById(R.id.newsimageView).performClick();
        assertTrue(AppRun.waitFor(saved::isFile, 15000));
        notice.findViewById(R.id.newsimageView).performClick();
        Intent zoom = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlyImageZoom.class.getName(), zoom.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), zoom.getStringExtra("outputFile"));
    }
}
