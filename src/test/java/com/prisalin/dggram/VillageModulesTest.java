package com.prisalin.dggram;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prisalin.AppRun;
import com.prisalin.dggram.activity.MahasulPaymentActivity;
import com.prisalin.dggram.activity.TabVillageActivity;
import com.prisalin.dggram.activity.ViewImageGram;
import com.prisalin.dggram.activity.ViewRationCardActivity;
import com.prisalin.dggram.activity.VillageBodyActivity;
import com.prisalin.dggram.activity.VillageCertificateActivity;
import com.prisalin.dggram.activity.VillageCommityActivity;
import com.prisalin.dggram.activity.VillageContactActivity;
import com.prisalin.dggram.activity.VillagePaymentActivity;
import com.prisalin.dggram.activity.VillageWorkerActivity;
import com.prisalin.dggram.certificate.CertificateActivity;
import com.prisalin.dggram.certificate.DBControllerCertificate;
import com.prisalin.dggram.config.ConnectionUrl;
import com.prisalin.dggram.config.DBControllerVillageBOdy;
import com.prisalin.dggram.gallary.GalleryCategoryActivity;
import com.prisalin.nalgir.MainActivity;
import com.prisalin.nalgir.R;
import com.prisalin.nalgir.YouTubeActivity;
import com.prisalin.stubs.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The village modules of the "my village" grid and the contact list, each reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class VillageModulesTest {
    static final Class<?>[] SCREENS = {TabVillageActivity.class, VillageBodyActivity.class, VillageWorkerActivity.class,
            ViewRationCardActivity.class, CertificateActivity.class, MahasulPaymentActivity.class,
            GalleryCategoryActivity.class, YouTubeActivity.class, VillagePaymentActivity.class};
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Launches the app for the signed-in seed user, as the start-up leaves one, up to the main screen. */
    static MainActivity mainScreen() throws Exception {
        AppRun.signIn(RuntimeEnvironment.getApplication(), null);
        MainActivity main = (MainActivity) AppRun.follow(AppRun.launchApp(), 10000);
        AppRun.pump(300);
        return main;
    }

    static RecyclerView.ViewHolder cell(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        assertTrue(AppRun.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null, 10000));
        return grid.findViewHolderForAdapterPosition(position);
    }

    static RecyclerView grid(AppCompatActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMyVillage) {
                return (RecyclerView) f.getView();
            }
        }
        throw new AssertionError("no village grid");
    }

    /** Signs in, taps the grid cell of this screen code and starts the screen it opens. */
    static Activity openModule(int code) throws Exception {
        MainActivity main = mainScreen();
        cell(grid(main), code - 1).itemView.performClick();
        return AppRun.follow(main, 5000);
    }

    @SuppressWarnings("unchecked")
    static <T> T waitForNonNull(java.util.function.Supplier<T> s, long ms) {
        Object[] got = new Object[1];
        assertTrue(AppRun.waitFor(() -> (got[0] = s.get()) != null, ms));
        return (T) got[0];
    }

    static Intent chosen(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(off ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void gridShowsTheNineModulesAndEachTapOpensItsScreen() throws Exception {
        MainActivity main = mainScreen();
        RecyclerView grid = grid(main);
        String[] names = app.getResources().getStringArray(R.array.village_modules);
        assertEquals(9, grid.getAdapter().getItemCount());
        for (int i = 0; i < 9; i++) {
            RecyclerView.ViewHolder h = cell(grid, i);
            assertEquals(names[i], ((TextView) h.itemView.findViewById(R.id.title)).getText().toString());
            (i % 2 == 0 ? h.itemView : h.itemView.findViewById(R.id.thumbnail)).performClick();
            assertEquals(SCREENS[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void villageInformationRowsExpandShareAndDownloadThenZoomTheImage() throws Exception {
        Activity village = openModule(1);
        ListView list = waitForNonNull(() -> {
            ListView l = village.findViewById(R.id.list_village_info);
            return l != null && l.getAdapter() != null ? l : null;
        }, 15000);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("गावाचा इतिहास", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
        TextView message = row.findViewById(R.id.message);
        message.performClick();
        AppRun.pump(1500);
        message.performClick();
        AppRun.pump(1500);
        assertTrue(message.getText().toString().startsWith("नळगीर हे"));

        row.findViewById(R.id.sharetextView).performClick();
        assertTrue(chosen(village).getStringExtra(Intent.EXTRA_TEXT).contains("*गावाचा इतिहास*"));

        Activity viewer = downloadThenZoom(village, row, "village1.png");
        viewer.findViewById(R.id.layout_share).performClick();
        Intent shared = chosen(viewer);
        assertEquals("file", ((android.net.Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("नळगीर हे"));
    }

    /** Taps a row's image: the first tap saves it to the app's image folder, the next opens it in the viewer. */
    static Activity downloadThenZoom(Activity host, View row, String name) throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "Krushi King/Krushiking Image/" + name);
        saved.delete();
        row.findViewById(R.id.newsimageView).performClick();
        assertTrue(AppRun.waitFor(() -> saved.length() > 0, 15000));
        AppRun.pump(300);
        row.findViewById(R.id.newsimageView).performClick();
        Intent zoom = shadowOf(host).getNextStartedActivity();
        assertEquals(ViewImageGram.class.getName(), zoom.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), zoom.getStringExtra("outputFile"));
        return AppRun.start(zoom);
    }

    @Test
    public void committeeAndWorkersListsShowWithPhotosAndTheDesignationFilter() throws Exception {
        Activity body = openModule(2);
        RecyclerView members = body.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder first = waitForNonNull(() -> members.getAdapter() == null ? null : members.findViewHolderForAdapterPosition(0), 15000);
        assertEquals(3, members.getAdapter().getItemCount());
        assertEquals(3, new DBControllerVillageBOdy(app).getVillageCommity().size());
        assertEquals("रमेश पाटील", ((TextView) first.itemView.findViewById(R.id.txt_name)).getText().toString());
        assertTrue(AppRun.waitFor(() -> ((ImageView) first.itemView.findViewById(R.id.img_photo)).getDrawable() != null, 15000));

        Activity workers = openModule(3);
        RecyclerView rows = workers.findViewById(R.id.recycler_view);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3, 15000));
        Spinner designation = workers.findViewById(R.id.spinner_category);
        designation.setSelection(3);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1, 5000));
        RecyclerView.ViewHolder only = cell(rows, 0);
        assertEquals("शिपाई", ((TextView) only.itemView.findViewById(R.id.txt_designation)).getText().toString());
        designation.setSelection(2);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter() == null, 5000));
        assertEquals(app.getString(R.string.no_data_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rationCardPageLoadsForATwelveDigitAadhaarOnly() throws Exception {
        Activity ration = openModule(4);
        EditText aadhaar = ration.findViewById(R.id.edit_adharCard);
        aadhaar.setText("12345678901");
        ration.findViewById(R.id.btn_ViewAdhar).performClick();
        assertEquals(app.getString(R.string.str_adhar_validation), ShadowToast.getTextOfLatestToast());
        aadhaar.setText("123456789012");
        ration.findViewById(R.id.btn_ViewAdhar).performClick();
        String url = shadowOf((WebView) ration.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://") && url.endsWith("/ration/17/123456789012"));
        assertTrue(fetch(url).contains("123456789012"));
    }

    @Test
    public void certificatesAreStoredShownAndOpenTheirPageOnlyOnline() throws Exception {
        Activity certs = openModule(5);
        RecyclerView rows = certs.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder first = waitForNonNull(() -> rows.getAdapter() == null ? null : rows.findViewHolderForAdapterPosition(0), 15000);
        assertEquals(3, new DBControllerCertificate(app).getVillageData().size());
        assertEquals("रहिवासी दाखला", ((TextView) first.itemView.findViewById(R.id.certificate_name)).getText().toString());

        tap(rows, first.itemView);
        Intent open = shadowOf(certs).getNextStartedActivity();
        assertEquals(VillageCertificateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("रहिवासी दाखला", open.getStringExtra("title"));
        Activity page = AppRun.start(open);
        assertEquals("http://portal.example/DGGram/index.php/Android/document/1",
                shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

        offline(true);
        tap(rows, first.itemView);
        assertEquals(null, shadowOf(certs).getNextStartedActivity());
        assertEquals(app.getString(R.string.internet_disable), ShadowToast.getTextOfLatestToast());
        SwipeRefreshLayout swipe = certs.findViewById(R.id.swipeRefreshLayout);
        pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
        offline(false);
    }

    @Test
    public void certificatesRefreshedToNoneLeaveNoRows() throws Exception {
        Activity certs = openModule(5);
        RecyclerView rows = certs.findViewById(R.id.recycler_view);
        View first = waitForNonNull(() -> rows.getAdapter() == null ? null : rows.findViewHolderForAdapterPosition(0), 15000).itemView;
        backend.items("certificates").clear();
        SwipeRefreshLayout swipe = certs.findViewById(R.id.swipeRefreshLayout);
        pullToRefresh(swipe);
        assertTrue(AppRun.waitFor(() -> !swipe.isRefreshing(), 15000));
        AppRun.pump(300);
        assertEquals(0, rows.getChildCount());
        tap(rows, first);
        assertEquals(null, shadowOf(certs).getNextStartedActivity());
    }

    /** Pulls the list down, as the user does at its top. */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static void tap(RecyclerView rows, View child) {
        long t = SystemClock.uptimeMillis();
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.pump(200);
    }

    @Test
    public void villageTaxShowsItsGatewayNotice() throws Exception {
        Activity tax = openModule(6);
        assertEquals(View.VISIBLE, tax.findViewById(R.id.txt_villagegateway).getVisibility());
    }

    @Test
    public void galleryAndVideoPagesShowTheVillagesItems() throws Exception {
        Activity gallery = openModule(7);
        String url = shadowOf((WebView) gallery.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertEquals(ConnectionUrl.VIEW_GALLERY + "17", url);
        assertTrue(fetch(url).contains("ग्रामसभा २०२४"));

        Activity videos = openModule(8);
        url = shadowOf((WebView) videos.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertEquals(ConnectionUrl.VIEW_VIDEO + "17", url);
        assertTrue(fetch(url).contains("स्वच्छता मोहीम चित्रफीत"));
    }

    @Test
    public void eachPaymentAndLinkRowOpensItsPage() throws Exception {
        Activity links = openModule(9);
        int[] rows = {R.id.layout_mecbBill, R.id.layout_mobileRecharge, R.id.layout_msrtc_payment, R.id.layout_railway,
                R.id.layout_aroplain, R.id.layout_incometaxt, R.id.layout_mahav_gov, R.id.layout_mah_turiest,
                R.id.layout_mahabhilekh, R.id.layout_voting_portal, R.id.layout_rto_portal, R.id.layout_zp_portal};
        String[] hosts = {"wss.mahadiscom.in", "paytm.com", "public.msrtcors.com", "www.irctc.co.in", "www.airindia.in",
                "www.incometaxindia.gov.in", "www.maharashtra.gov.in", "www.maharashtratourism.gov.in",
                "mahabhulekh.maharashtra.gov.in", "www.nvsp.in", "sarathi.nic.in", "www.punezp.org"};
        Intent open = null;
        for (int i = 0; i < rows.length; i++) {
            links.findViewById(rows[i]).performClick();
            open = shadowOf(links).getNextStartedActivity();
            assertEquals(VillageCommityActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(hosts[i], android.net.Uri.parse(open.getStringExtra("url")).getHost());
            assertFalse(open.getStringExtra("title").isEmpty());
        }
        Activity page = AppRun.start(open);
        assertEquals(ConnectionUrl.ZP_PUNE, shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertNotNull(fetch(ConnectionUrl.ZP_PUNE));
    }

    @Test
    public void contactsFromTheOptionsMenuListAndFilterAsOneTypes() throws Exception {
        MainActivity main = mainScreen();
        shadowOf(main).clickMenuItem(R.id.action_contact);
        Activity contacts = AppRun.follow(main, 5000);
        assertTrue(contacts instanceof VillageContactActivity);
        ListView list = contacts.findViewById(R.id.list_contact);
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null, 15000));
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) contacts.findViewById(R.id.edit_search)).setText("सरपंच");
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
        assertEquals("रमेश पाटील", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_name)).getText().toString());
    }
}
