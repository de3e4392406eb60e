package com.prisalin.services;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.prisalin.AppRun;
import com.prisalin.cropadvisory.MyServiceAdvisory;
import com.prisalin.dairy.MyServiceDairy;
import com.prisalin.dggram.services.MyServiceGovScheme;
import com.prisalin.dggram.services.MyServiceHospital;
import com.prisalin.dggram.services.MyServiceSchoolNotify;
import com.prisalin.dggram.services.MyServiceVillageNotify;
import com.prisalin.generalnews.MyServiceGeneralnews;
import com.prisalin.home.HomeFragment;
import com.prisalin.marketreport.MyServiceCropadvisory;
import com.prisalin.mypage.FriendsNumberService;
import com.prisalin.nalgir.R;
import com.prisalin.slideactivity.SlidingHomeActivity;
import com.prisalin.weather.MyServiceWeather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes, delivered as the push service hands them to the app's FirebaseMessagingService, and the notification they end in. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppRun.backend();
        app = RuntimeEnvironment.getApplication();
        AppRun.signIn(app, null);
    }

    private static void push(String type) {
        Robolectric.buildService(FirebaseMessagingService.class, new Intent().putExtra("type", type)).create().startCommand(0, 1);
    }

    @Test
    public void eachPushTypeStartsItsService() {
        Object[][] routes = {{"1", MyServiceWeather.class}, {"3", MyServiceCropadvisory.class}, {"4", MyServiceGeneralnews.class},
                {"6", MyServiceAdvisory.class}, {"11", FriendsNumberService.class}, {"12", MyServiceDairy.class},
                {"21", MyServiceVillageNotify.class}, {"22", MyServiceSchoolNotify.class}, {"23", MyServiceHospital.class},
                {"24", MyServiceGovScheme.class}};
        for (Object[] r : routes) {
            push((String) r[0]);
            assertEquals((String) r[0], ((Class<?>) r[1]).getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        push("2");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void newsPushPostsNotificationThatOpensSlidingHome() throws Exception {
        push("4");
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MyServiceGeneralnews.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppRun.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 20000));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.news_notehead), shadowOf(n).getContentTitle().toString());

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SlidingHomeActivity.class.getName(), tap.getComponent().getClassName());
        Activity home = AppRun.start(tap);
        AppRun.pump(300);
        assertSame(HomeFragment.class, ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.mainFrame).getClass());
    }
}
