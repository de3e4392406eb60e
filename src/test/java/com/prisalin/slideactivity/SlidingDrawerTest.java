package com.prisalin.slideactivity;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.prisalin.AppRun;
import com.prisalin.cropadvisory.CropAdvisoryFragment;
import com.prisalin.dairy.FragmentDairy;
import com.prisalin.generalnews.NewsFragment;
import com.prisalin.home.HomeFragment;
import com.prisalin.marketreport.MarketReportFragment;
import com.prisalin.mypage.MyPageFragment;
import com.prisalin.nalgir.MainScreenTest;
import com.prisalin.nalgir.R;
import com.prisalin.weather.WeatherFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** The drawer and header of each Sliding*Activity host: the user's name and language, each item's screen, Back. */
@RunWith(RobolectricTestRunner.class)
public class SlidingDrawerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppRun.backend();
        app = RuntimeEnvironment.getApplication();
        AppRun.signIn(app, "सुनील");
    }

    @Test
    public void eachHostShowsUserAndOpensEachScreen() throws Exception {
        Object[][] hosts = {{SlidingHomeActivity.class, HomeFragment.class}, {SlidingAdvisoryActivity.class, CropAdvisoryFragment.class},
                {SlidingDairyActivity.class, FragmentDairy.class}, {SlidingMarketReportActivity.class, MarketReportFragment.class},
                {SlidingMyPageActivity.class, MyPageFragment.class}, {SlidingNewsActivity.class, NewsFragment.class},
                {SlidingWeatherActivity.class, WeatherFragment.class}};
        for (Object[] h : hosts) {
            AppCompatActivity a = (AppCompatActivity) AppRun.start(new Intent(app, (Class<?>) h[0]));
            AppRun.pump(300);
            assertSame(a.getLocalClassName(), h[1], a.getSupportFragmentManager().findFragmentById(R.id.mainFrame).getClass());
            TextView name = ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.txt_name);
            assertEquals(a.getLocalClassName(), "सुनील", name.getText().toString());
            assertEquals("mr", a.getResources().getConfiguration().locale.getLanguage());
            MainScreenTest.drawerOpensEachScreen(a);
        }
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesIt() throws Exception {
        Class<?>[] hosts = {SlidingHomeActivity.class, SlidingAdvisoryActivity.class, SlidingDairyActivity.class, SlidingMarketReportActivity.class,
                SlidingMyPageActivity.class, SlidingNewsActivity.class, SlidingWeatherActivity.class};
        for (Class<?> h : hosts) {
            AppCompatActivity a = (AppCompatActivity) AppRun.start(new Intent(app, h));
            DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
            for (int id : new int[]{R.id.nav_weather, R.id.nav_home}) {
                AppRun.openDrawer(a, id);
                Fragment shown = a.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
                drawer.openDrawer(GravityCompat.START, false);
                a.onBackPressed();
                AppRun.pump(300);
                assertSame(a.getLocalClassName(), shown, a.getSupportFragmentManager().findFragmentById(R.id.mainFrame));
                assertFalse(a.getLocalClassName(), a.isFinishing());
            }
        }
    }
}
