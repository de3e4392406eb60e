package com.prisalin.dggram;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.prisalin.AppRun;
import com.prisalin.dbconfig.DBControllerMain;
import com.prisalin.dggram.config.AvailableData;
import com.prisalin.dggram.hospital.DBControllerHospital;
import com.prisalin.dggram.hospital.FragmentHospitalNotify;
import com.prisalin.dggram.scheme.DBControllerGovSheme;
import com.prisalin.dggram.scheme.GovSchemeFragment;
import com.prisalin.dggram.school.DBControllerSchoolNotify;
import com.prisalin.dggram.school.SchoolInfoNotification;
import com.prisalin.dggram.services.MyServiceGovScheme;
import com.prisalin.dggram.services.MyServiceHospital;
import com.prisalin.dggram.services.MyServiceSchoolNotify;
import com.prisalin.dggram.services.MyServiceVillageNotify;
import com.prisalin.dggram.village.DBContrllerVillageNotify;
import com.prisalin.dggram.village.FragmentVillageNotify;
import com.prisalin.nalgir.MainActivity;
import com.prisalin.nalgir.R;
import com.prisalin.services.FirebaseMessagingService;
import com.prisalin.stubs.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four notice lists (village, school, hospital, government schemes) and their background sync. */
@RunWith(RobolectricTestRunner.class)
public class VillageNoticesTest {
    private Backend backend;
    private Application app;

    /** One notice list: its stand-in kind, how the user opens it, its fragment, seed image and share heading. */
    static final class Notices {
        final String kind; final int drawerItem; final Class<? extends Fragment> fragment; final String image; final int heading;

        Notices(String kind, int drawerItem, Class<? extends Fragment> fragment, String image, int heading) {
            this.kind = kind; this.drawerItem = drawerItem; this.fragment = fragment; this.image = image; this.heading = heading;
        }
    }

    static final Notices[] LISTS = {
            new Notices("village", 0, FragmentVillageNotify.class, "village1.png", R.string.share_villageinfo),
            new Notices("school", R.id.nav_school, SchoolInfoNotification.class, "school1.png", R.string.share_schoolinfo),
            new Notices("hospital", R.id.nav_hospital, FragmentHospitalNotify.class, "hospital1.png", R.string.share_hospital_info),
            new Notices("scheme", R.id.nav_yojana, GovSchemeFragment.class, "scheme1.png", R.string.share_share_gov_scheme)};

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private JSONObject notice(String kind, int n, String image) throws Exception {
        return new JSONObject().put("id", kind + n).put("messageId", kind + "M" + n).put("referenceTitle", "सूचना " + kind + " " + n)
                .put("message", "संदेश " + n).put("imageUrl", image)
                .put("cur_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000L * (100 - n))));
    }

    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return f;
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static String title(ListView list, int position) {
        return ((HashMap<?, ?>) list.getAdapter().getItem(position)).get("referenceTitle").toString();
    }

    @Test
    public void eachNoticeListFetchesPagesRefreshesExpandsSharesAndZooms() throws Exception {
        for (Notices n : LISTS) {
            for (int i = 1; i <= 18; i++) backend.add(n.kind, notice(n.kind, i, ""));
            MainActivity main = VillageModulesTest.mainScreen();
            FragmentActivity host = main;
            if (n.drawerItem == 0) {
                VillageModulesTest.cell(VillageModulesTest.grid(main), 0).itemView.performClick();
                host = (FragmentActivity) AppRun.follow(main, 5000);
                ((ViewPager) host.findViewById(R.id.viewpager)).setCurrentItem(1);
            } else {
                ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(n.drawerItem, 0);
            }
            FragmentActivity screen = host;
            ListView list = VillageModulesTest.waitForNonNull(() -> {
                Fragment f = find(screen.getSupportFragmentManager().getFragments(), n.fragment);
                return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(android.R.id.list);
            }, 10000);
            assertTrue(n.kind, AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10, 15000));

            // paging goes on page after page (21 notices: 10 + 10 + 1), then stops at the end
            assertTrue(n.kind, AppRun.waitFor(() -> {
                list.setSelection(list.getCount() - 1);
                return list.getAdapter().getCount() == 21;
            }, 30000));
            AppRun.waitFor(() -> {
                list.setSelection(list.getCount() - 1);
                return false;
            }, 2000);
            assertEquals(n.kind, 21, list.getAdapter().getCount());
            assertEquals(n.kind, "सूचना " + n.kind + " 18", title(list, 0));

            // pull-to-refresh fetches the first page afresh, with a new notice on top
            backend.add(n.kind, notice(n.kind, 19, n.image));
            VillageModulesTest.pullToRefresh((SwipeRefreshLayout) list.getParent());
            assertTrue(n.kind, AppRun.waitFor(() -> list.getAdapter().getCount() == 10 && title(list, 0).endsWith(" 19"), 15000));

            // a short message expands and collapses again; share sends the notice's text
            View row = list.getAdapter().getView(1, null, list);
            TextView message = row.findViewById(R.id.message);
            message.performClick();
            AppRun.pump(1500);
            message.performClick();
            AppRun.pump(1500);
            assertEquals("संदेश 18", message.getText().toString());
            row.findViewById(R.id.sharetextView).performClick();
            String text = VillageModulesTest.chosen(host).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.startsWith(app.getString(n.heading)) && text.contains("*सूचना " + n.kind + " 18*"));

            // the image row downloads its picture, then opens it in the viewer, which shares it
            Activity viewer = VillageModulesTest.downloadThenZoom(host, list.getAdapter().getView(0, null, list), n.image);
            viewer.findViewById(R.id.layout_share).performClick();
            Intent shared = VillageModulesTest.chosen(viewer);
            assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(n.heading)));
            assertEquals("file", ((android.net.Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        }
        AppRun.assertPostedOverHttps(backend);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSyncWhoseRequestFailsClearsItsRunFlagSoTheNextStartFetches() throws Exception {
        app.getSharedPreferences("MyPref", 0).edit().putString("trialId", "T1001").commit();
        // each sync's run flag, fetch tag and status tag, in the order of SYNCS
        String[][] runs = {{"dgGram_village", "getVillageNotifyInfo", "updateVillageStatus"}, {"dgGram_school", "getSchoolNotifyInfo", "updateSchoolStatus"},
                {"dgGram_hospitl", "getHospitalNotifyInfo", "updateHospitalStatus"}, {"dgGram_gov", "getGovSchemeNotify", "updateGovShemeStatus"}};
        for (int k = 0; k < runs.length; k++) {
            String[] run = runs[k];
            Class<? extends Service> service = (Class<? extends Service>) SYNCS[k][2];
            // the fetch fails, then the status report fails, then a start goes through
            for (String failing : new String[]{run[1], run[2], null}) {
                if (failing != null) backend.fail(failing);
                int fetches = backend.posted(run[1]).size();
                Service s = Robolectric.buildService(service).create().startCommand(0, 1).get();
                assertTrue(run[0] + " after " + failing, AppRun.waitFor(() ->
                        app.getSharedPreferences("MyPref", 0).getString(run[0], null) == null && shadowOf(s).isStoppedBySelf(), 15000));
                assertEquals(run[0], fetches + 1, backend.posted(run[1]).size());
            }
        }
    }

    @Test
    public void hospitalAndSchemeImageRowsCollapseAndListsPageOnAfterOfflineAndKeepTheirCacheOnAFailedRefresh() throws Exception {
        for (Notices n : new Notices[]{LISTS[2], LISTS[3]}) {
            for (int i = 1; i <= 17; i++) backend.add(n.kind, notice(n.kind, i, ""));
            backend.add(n.kind, notice(n.kind, 18, n.image));
            MainActivity main = VillageModulesTest.mainScreen();
            ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(n.drawerItem, 0);
            ListView list = VillageModulesTest.waitForNonNull(() -> {
                Fragment f = find(main.getSupportFragmentManager().getFragments(), n.fragment);
                return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(android.R.id.list);
            }, 10000);
            assertTrue(n.kind, AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10, 15000));

            // a short image row expands and collapses again
            TextView message = list.getAdapter().getView(0, null, list).findViewById(R.id.message);
            message.performClick();
            AppRun.pump(1500);
            message.performClick();
            AppRun.pump(1500);
            assertEquals(n.kind, "संदेश 18", message.getText().toString());

            // the end reached offline asks nothing; reached again online, the next page comes with its first row in view
            VillageModulesTest.offline(true);
            list.setSelection(9);
            AppRun.pump(500);
            VillageModulesTest.offline(false);
            list.setSelection(9);
            assertTrue(n.kind, AppRun.waitFor(() -> list.getAdapter().getCount() == 20, 15000));
            assertTrue(n.kind, list.getFirstVisiblePosition() > 0);

            // a refresh the stand-in fails keeps the cached notices
            backend.fail(n.kind.equals("hospital") ? "getFullHospitalInfo" : "getFullGovSchemeInfo");
            Adapter before = list.getAdapter();
            VillageModulesTest.pullToRefresh((SwipeRefreshLayout) list.getParent());
            assertTrue(n.kind, AppRun.waitFor(() -> list.getAdapter() != before, 15000));
            assertEquals(n.kind, 20, list.getAdapter().getCount());
        }
    }

    /** One sync: the availability check's tag, the push type, the service, its module table and notification title. */
    private static final Object[][] SYNCS = {
            {"village", 21, MyServiceVillageNotify.class, (Function<Context, List<?>>) c -> new DBContrllerVillageNotify(c).getVillageData(),
                    (Consumer<AvailableData>) a -> a.checkVillageData("T1001"), R.string.lable_aboutVillage, "DgGram Village"},
            {"school", 22, MyServiceSchoolNotify.class, (Function<Context, List<?>>) c -> new DBControllerSchoolNotify(c).getSchoolData(),
                    (Consumer<AvailableData>) a -> a.checkSchoolData("T1001"), R.string.str_school, "DgGram_School"},
            {"hospital", 23, MyServiceHospital.class, (Function<Context, List<?>>) c -> new DBControllerHospital(c).getHospitalData(),
                    (Consumer<AvailableData>) a -> a.checkHospitalData("T1001"), R.string.str_arogya, "DgGram_Hospital"},
            {"scheme", 24, MyServiceGovScheme.class, (Function<Context, List<?>>) c -> new DBControllerGovSheme(c).getGovSchemeData(),
                    (Consumer<AvailableData>) a -> a.checkGovSchemeData("T1001"), R.string.str_yojana, "DgGram_GovScheme"}};

    @Test
    @SuppressWarnings("unchecked")
    public void checksAndPushesStartTheSyncWhichStoresTheNewNoticesAndNotifies() throws Exception {
        app.getSharedPreferences("MyPref", 0).edit().putString("trialId", "T1001").commit();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Object[] s : SYNCS) {
            String kind = (String) s[0];
            Class<? extends Service> service = (Class<? extends Service>) s[2];
            for (int round = 0; round < 2; round++) {
                backend.add(kind, notice(kind, 50 + round, ""));
                if (round == 0) {
                    ((Consumer<AvailableData>) s[4]).accept(new AvailableData(app));
                } else {
                    Robolectric.buildService(FirebaseMessagingService.class).create().get()
                            .onMessageReceived(new RemoteMessage(Collections.singletonMap("type", String.valueOf(s[1]))));
                }
                Intent started = VillageModulesTest.waitForNonNull(() -> shadowOf(app).getNextStartedService(), 15000);
                assertEquals(kind, service.getName(), started.getComponent().getClassName());
                nm.cancelAll();
                Robolectric.buildService(service, started).create().startCommand(0, 1);
                assertTrue(kind, AppRun.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1, 15000));
                Notification shown = shadowOf(nm).getAllNotifications().get(0);
                assertEquals(kind, app.getString((Integer) s[5]), shadowOf(shown).getContentTitle().toString());
                String want = "सूचना " + kind + " " + (50 + round), body = "संदेश " + (50 + round);
                if (round == 1) {
                    assertEquals(kind, want, shadowOf(shown).getContentText().toString());
                }
                assertTrue(kind, ((Function<Context, List<?>>) s[3]).apply(app).stream().anyMatch(r -> want.equals(((HashMap<?, ?>) r).get("referenceTitle"))));
                assertTrue(kind, new DBControllerMain(app).getAllData().stream().anyMatch(r -> s[6].equals(r.get("title")) && body.equals(r.get("status"))));
            }
        }
        AppRun.assertPostedOverHttps(backend);
    }
}
