package com.prisalin.feeds;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalin.AppRun;
import com.prisalin.cropadvisory.DBControllerCropAdvisory;
import com.prisalin.cropadvisory.MyServiceAdvisory;
import com.prisalin.dairy.DBControllerDairy;
import com.prisalin.dairy.MyServiceDairy;
import com.prisalin.dbconfig.DBControllerMain;
import com.prisalin.generalnews.DBControllerGeneralnews;
import com.prisalin.generalnews.MyServiceGeneralnews;
import com.prisalin.marketreport.DBControllerAdvisory;
import com.prisalin.marketreport.MyServiceCropadvisory;
import com.prisalin.nalgir.R;
import com.prisalin.stubs.Backend;
import com.prisalin.weather.DBControllerWeather;
import com.prisalin.weather.MyServiceWeather;
import com.prisalin.widgets.ExpandableTextView;
import com.prisalin.widgets.ViewImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News, weather, market report, crop advisory and dairy: each job run from the drawer of a signed-in app. */
@RunWith(RobolectricTestRunner.class)
public class FeedModulesTest {

    /** The five modules: drawer item, kind at the stand-in and its text field, local row text key, sync service, push type, status call, notification head, run flag. */
    enum Mod {
        NEWS(R.id.nav_news, "news", "message", "message", R.id.deletemsg, MyServiceGeneralnews.class, "4", "updatestausGn", R.string.news_notehead, "status01"),
        WEATHER(R.id.nav_weather, "weather", "weather", "status", 0, MyServiceWeather.class, "1", "updatestausWs", R.string.weather, "wstatus"),
        MARKET(R.id.nav_marketReport, "marketreport", "englishText", "message", R.id.gennewfriendslike, MyServiceCropadvisory.class, "3", "updtstatusmarketreport.php", R.string.marreport_notehead, "mstatus"),
        CROP(R.id.nav_cropAdvisory, "cropadvisory", "englishText", "message", R.id.gennewfriendslike, MyServiceAdvisory.class, "6", "updtstatucropadvsory.php", R.string.cropadvisory_notehead, "cstatus"),
        DAIRY(R.id.nav_dairy, "dairy", "message", "dmessage", R.id.gennewfriendslike, MyServiceDairy.class, "12", "updatedairystatus.php", R.string.dairy_notehead, "dstatus");

        final int nav, delete, head;
        final String kind, text, rowText, push, status, flag;
        final Class<?> service;

        Mod(int nav, String kind, String text, String rowText, int delete, Class<?> service, String push, String status, int head, String flag) {
            this.nav = nav; this.kind = kind; this.text = text; this.rowText = rowText; this.delete = delete;
            this.service = service; this.push = push; this.status = status; this.head = head; this.flag = flag;
        }

        /** The module's local table, as its screen reads it. */
        List<HashMap<String, String>> rows(Context c) {
            switch (this) {
                case NEWS: return new DBControllerGeneralnews(c).getgeneralnews();
                case WEATHER: return new DBControllerWeather(c).getweather();
                case MARKET: return new DBControllerAdvisory(c).getadvisory();
                case CROP: return new DBControllerCropAdvisory(c).getadvisory();
                default: return new DBControllerDairy(c).getDairy();
            }
        }
    }

    private Backend backend;
    private Application app;
    private NetworkInfo network;
    private int seq = 3000;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        network = connectivity().getActiveNetworkInfo();
    }

    // ------------------------------------------------------------------ the user's path

    /** The app as the start-up leaves a signed-in user, launched to its main screen. */
    private Activity signedIn() throws Exception {
        AppRun.signIn(app, null);
        return AppRun.follow(AppRun.launchApp(), 10000);
    }


    /** Taps the module's drawer item and returns its list. */
    private ListView open(Activity main, Mod m) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(m.nav, 0);
        AppRun.pump(300);
        return (ListView) main.findViewById(android.R.id.list);
    }

    /** Opens the module and waits for its list to show n rows. */
    private ListView shown(Activity main, Mod m, int n) {
        ListView list = open(main, m);
        assertTrue(m + " shows " + n + " rows", AppRun.waitFor(() -> count(list) == n && list.getChildCount() > 0, 20000));
        return list;
    }

    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        AppRun.pump(100);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void online(boolean on) {
        shadowOf(connectivity()).setActiveNetworkInfo(on ? network : null);
    }

    /** The text of the snackbar now shown on the screen, or null. */
    private static String snackbar(View v) {
        if (v.getId() == android.support.design.R.id.snackbar_text && v.isShown()) {
            return ((TextView) v).getText().toString();
        }
        String found = null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = snackbar(((ViewGroup) v).getChildAt(i));
                found = s != null ? s : found;
            }
        }
        return found;
    }

    /** Publishes a new item of the module at the stand-in, a copy of its first with a new id, text and today's date. */
    private void publish(Mod m, String text) throws Exception {
        JSONObject o = new JSONObject(backend.items(m.kind).get(0).toString());
        String id = String.valueOf(++seq), now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (String f : new String[]{"msgId", "messageId"}) if (o.has(f)) o.put(f, "X" + id);
        for (String f : new String[]{"cur_date", "creationDate"}) if (o.has(f)) o.put(f, now);
        for (String f : new String[]{"image", "imageUrl", "GNewsftlcount"}) if (o.has(f)) o.put(f, "");
        if (o.has("referenceTitle")) o.put("referenceTitle", text);
        backend.add(m.kind, o.put("id", id).put(m.text, text));
    }

    /** The started service of this class, skipping the others the app started. */
    private Intent startedService(Class<?> type) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    private static String shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    // ------------------------------------------------------------------ 1. the list

    @Test
    public void listIsFetchedStoredAndShownThenShownFromCacheOffline() throws Exception {
        Activity main = signedIn();
        for (Mod m : Mod.values()) {
            online(false);
            ListView list = open(main, m);
            assertTrue(m + " no data", AppRun.waitFor(() -> app.getString(R.string.no_data_available).equals(snackbar(list.getRootView())), 10000));
            assertEquals(0, count(list));

            online(true);
            shown(main, m, 3);
            assertEquals(3, m.rows(app).size());
            if (m == Mod.DAIRY) assertEquals("दूध दर", m.rows(app).get(0).get("dtitle"));

            online(false);
            ListView cached = open(main, m);
            assertEquals(m + " from cache", 3, count(cached));
            assertTrue(m + " offline", AppRun.waitFor(() -> app.getString(R.string.internet_disable).equals(snackbar(cached.getRootView())), 10000));
            online(true);
        }
        AppRun.assertPostedOverHttps(backend);
    }

    @Test
    public void scrollingToTheEndFetchesTheNextPageByOffset() throws Exception {
        Activity main = signedIn();
        for (Mod m : new Mod[]{Mod.NEWS, Mod.MARKET, Mod.CROP, Mod.DAIRY}) {
            for (int i = 0; i < 10; i++) publish(m, "पान " + i);
            ListView list = shown(main, m, 10);
            list.setSelection(9);
            assertTrue(m + " next page", AppRun.waitFor(() -> count(list) == 13, 20000));
            assertEquals(13, m.rows(app).size());
            assertTrue(backend.posted(m.kind.equals("dairy") ? "get_offsetdairy.php" : m.kind.equals("news") ? "getNewsOnOffset"
                    : m.kind.equals("marketreport") ? "getMarketReportOffset" : "getCropAdvisoryOffset").stream().anyMatch(p -> "11".equals(p.get("offset"))));
        }
    }

    private static void toEnd(ListView list) {
        list.setSelection(0);
        AppRun.pump(300);
        list.setSelection(9);
    }

    @Test
    public void pullToRefreshFetchesAgainOnlyForWeather() throws Exception {
        Activity main = signedIn();
        for (Mod m : Mod.values()) {
            shown(main, m, 3);
            publish(m, "नवीन माहिती");
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_container1);
            pull(swipe);
            assertTrue(m + " spinner ends", AppRun.waitFor(() -> !swipe.isRefreshing(), 15000));
            AppRun.pump(2000);
            assertEquals(m.toString(), m == Mod.WEATHER ? 4 : 3, count((ListView) main.findViewById(android.R.id.list)));
        }
    }

    /** A finger pulling the list down from its top; the release's animation, which Robolectric does not draw, would then call the listener. */
    private static void pull(SwipeRefreshLayout v) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int y = 40; y <= 600; y += 40) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue(v.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
    }

    // ------------------------------------------------------------------ 2. row actions

    @Test
    public void tappingTheTextExpandsAndCollapsesItWithStarsInBold() throws Exception {
        Activity main = signedIn();
        for (Mod m : new Mod[]{Mod.NEWS, Mod.MARKET, Mod.CROP, Mod.DAIRY}) {
            publish(m, "आज *ठळक* बातमी");
            ExpandableTextView text = (ExpandableTextView) row(shown(main, m, 4), 0).findViewById(R.id.message);
            Spanned shownText = (Spanned) text.getText();
            StyleSpan[] bold = shownText.getSpans(0, shownText.length(), StyleSpan.class);
            assertEquals(m + " bold", 1, bold.length);
            assertEquals(Typeface.BOLD, bold[0].getStyle());
            assertEquals("ठळक", shownText.subSequence(shownText.getSpanStart(bold[0]), shownText.getSpanEnd(bold[0])).toString());

            text.performClick();
            assertTrue(m + " expands", AppRun.waitFor(text::isExpanded, 10000));
            text.performClick();
            assertTrue(m + " collapses", AppRun.waitFor(() -> !text.isExpanded(), 10000));
            assertEquals("आज ठळक बातमी", text.getText().toString());
        }
    }

    @Test
    public void shareSendsTheItemAsText() throws Exception {
        Activity main = signedIn();
        for (Mod m : Mod.values()) {
            ListView list = shown(main, m, 3);
            HashMap<String, String> first = m.rows(app).get(0);
            tap(row(list, 0), R.id.sharetextView);
            String text = shared(shadowOf(main).getNextStartedActivity());
            assertTrue(m + ": " + text, text.contains(first.get(m.rowText).trim()) && text.endsWith(app.getString(R.string.sharebody)));
        }
    }

    @Test
    public void likeCountsUpAtTheStandInAndInTheTableAndKeepsTheCounts() throws Exception {
        Activity main = signedIn();
        for (Mod m : Mod.values()) {
            ListView list = shown(main, m, 3);
            int countId = m == Mod.WEATHER ? R.id.totallcount : R.id.gennewtcnt;
            tap(row(list, 0), R.id.likeTextView);
            assertEquals("1", ((TextView) row(list, 0).findViewById(countId)).getText().toString());
            assertTrue(m + " liked", AppRun.waitFor(() -> "L".equals(m.rows(app).get(0).get(m == Mod.DAIRY ? "dlike" : "like")), 15000));
            HashMap<String, String> stored = m.rows(app).get(0);
            assertEquals(m + " stored count", "1", stored.get(m == Mod.WEATHER ? "totallikecount" : m == Mod.NEWS ? "GNewstlcount" : m == Mod.DAIRY ? "dlikeCount" : "cADTcnt"));
            if (m != Mod.NEWS && m != Mod.WEATHER) {
                ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                AppRun.pump(300);
                assertEquals(m + " keeps its count", "1", ((TextView) row(list, 0).findViewById(countId)).getText().toString());
            }
        }
        AppRun.assertPostedOverHttps(backend);
    }

    @Test
    public void likeOfAnImageRowSendsTheUsersNumber() throws Exception {
        Activity main = signedIn();
        for (Mod m : new Mod[]{Mod.MARKET, Mod.CROP}) {
            String image = backend.items(m.kind).get(0).getString("image");
            for (int i = 0; i < 10; i++) {
                publish(m, "चित्र " + i);
                backend.items(m.kind).get(0).put("image", image);
            }
            String tag = m == Mod.MARKET ? "advisorylike" : "CropAdvisorylike";
            ListView list = shown(main, m, 10);
            tap(row(list, 0), R.id.likeTextView);
            assertTrue(m + " like sent", AppRun.waitFor(() -> !backend.posted(tag).isEmpty(), 10000));
            assertEquals(m.toString(), AppRun.MOBILE, backend.posted(tag).get(0).get("mobileNumber"));
        }
    }

    @Test
    public void deleteDropsTheItemAtTheStandInTheTableAndTheList() throws Exception {
        Activity main = signedIn();
        for (Mod m : new Mod[]{Mod.NEWS, Mod.MARKET, Mod.CROP, Mod.DAIRY}) {
            ListView list = shown(main, m, 3);
            String text = m.rows(app).get(0).get(m.rowText);
            long deletes = rowActionsPosted();
            tap(row(list, 0), m.delete);
            assertTrue(m + " row goes", AppRun.waitFor(() -> count(list) == 2, 15000));
            assertTrue(m.rows(app).stream().noneMatch(r -> text.equals(r.get(m.rowText))));
            assertEquals(deletes + 1, rowActionsPosted());
        }
        AppRun.assertPostedOverHttps(backend);
    }

    @Test
    public void offlineLikeAndDeleteOnlyTellTheUser() throws Exception {
        Activity main = signedIn();
        for (Mod m : Mod.values()) {
            ListView list = shown(main, m, 3);
            online(false);
            long posts = rowActionsPosted();
            if (m != Mod.WEATHER) {
                tap(row(list, 0), m.delete);
                assertEquals(app.getString(R.string.internet_disable), ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            if (m != Mod.DAIRY) {
                tap(row(list, 0), R.id.likeTextView);
                assertEquals(app.getString(R.string.internet_disable), ShadowToast.getTextOfLatestToast());
            }
            AppRun.pump(1000);
            assertEquals(m.toString(), 3, m.rows(app).size());
            assertEquals(3, count(list));
            assertEquals(posts, rowActionsPosted());
            online(true);
        }
    }

    private long rowActionsPosted() {
        return backend.posted("").stream().filter(p -> String.valueOf(p.get("tag")).toLowerCase().matches(".*(like|delete).*")).count();
    }

    @Test
    public void tappingTheImageDownloadsItThenZoomsItWithItsShare() throws Exception {
        Activity main = signedIn();
        File folder = new File(Environment.getExternalStorageDirectory(), "Krushi King/Krushiking Image");
        String[] files = {"news1.png", null, "report1.png", "advisory1.png", "dairy1.png"};
        for (Mod m : new Mod[]{Mod.NEWS, Mod.MARKET, Mod.CROP, Mod.DAIRY}) {
            ListView list = shown(main, m, 3);
            File image = new File(folder, files[m.ordinal()]);
            tap(row(list, 0), R.id.newsimageView);
            assertTrue(m + " downloaded", AppRun.waitFor(image::isFile, 15000));
            tap(row(list, 0), R.id.newsimageView);
            Intent zoom = shadowOf(main).getNextStartedActivity();
            assertEquals(ViewImageActivity.class.getName(), zoom.getComponent().getClassName());
            assertEquals(image.getAbsolutePath(), zoom.getStringExtra("outputFile"));
            Activity viewer = AppRun.start(zoom);
            viewer.findViewById(R.id.layout_share).performClick();
            String text = shared(shadowOf(viewer).getNextStartedActivity());
            assertTrue(m + ": " + text, text.contains(zoom.getStringExtra("title")));
        }
    }

    @Test
    public void newsPdfIsDownloadedThenOpened() throws Exception {
        Activity main = signedIn();
        Intent view = new Intent(Intent.ACTION_VIEW).setType("application/pdf");
        ResolveInfo reader = new ResolveInfo();
        reader.activityInfo = new android.content.pm.ActivityInfo();
        reader.activityInfo.packageName = "pdf.reader";
        reader.activityInfo.name = "pdf.reader.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, reader);
        ListView list = shown(main, Mod.NEWS, 3);
        File pdf = new File(Environment.getExternalStorageDirectory(), "Krushi King/Krushiking PDF/news1.pdf");
        for (int i = 0; i < 2; i++) {
            tap(row(list, 0), R.id.txt_pdfname);
            Intent[] opened = new Intent[1];
            assertTrue(AppRun.waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null, 15000));
            assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
            assertEquals("application/pdf", opened[0].getType());
            assertTrue(pdf.isFile() && opened[0].getData().getPath().equals(pdf.getAbsolutePath()));
        }
    }

    // ------------------------------------------------------------------ 3. the sync

    @Test
    public void newDataCheckOnOpeningStartsTheModulesService() throws Exception {
        Activity main = signedIn();
        String[] checks = {"checkNewsData1", null, "checkMarketReport", "checkAdvisoryReport", "checkDairyInfo"};
        for (Mod m : new Mod[]{Mod.NEWS, Mod.MARKET, Mod.CROP, Mod.DAIRY}) {
            int before = backend.posted(checks[m.ordinal()]).size();
            shown(main, m, 3);
            assertTrue(AppRun.waitFor(() -> backend.posted(checks[m.ordinal()]).size() > before, 10000));
            AppRun.pump(1000);
            startedService(Object.class);
            publish(m, "नवीन माहिती आली");
            shown(main, m, 3);
            Intent[] started = new Intent[1];
            assertTrue(m + " service", AppRun.waitFor(() -> (started[0] = startedService(m.service)) != null, 10000));
        }
    }

    @Test
    public void pushStartsTheServiceThatStoresNotifiesAndReports() throws Exception {
        Activity main = signedIn();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Mod m : Mod.values()) {
            shown(main, m, 3);
            String text = "नवीन " + m.kind + " सूचना";
            publish(m, text);
            int reports = backend.posted(m.status).size();
            startedService(Object.class);
            Robolectric.buildService(com.prisalin.services.FirebaseMessagingService.class,
                    new Intent().putExtra("type", m.push)).create().startCommand(0, 1);
            Intent started = startedService(m.service);
            assertNotNull(m + " started", started);
            Robolectric.buildService(m.service.asSubclass(android.app.Service.class), started).create().startCommand(0, 1);
            assertTrue(m + " notified", AppRun.waitFor(() -> {
                List<Notification> all = shadowOf(notifications).getAllNotifications();
                return !all.isEmpty() && text.equals(shadowOf(all.get(0)).getContentText().toString())
                        && app.getString(m.head).equals(shadowOf(all.get(0)).getContentTitle().toString());
            }, 20000));
            assertTrue(m + " stored", m.rows(app).stream().anyMatch(r -> text.equals(r.get(m.rowText))));
            assertTrue(m + " home", new DBControllerMain(app).getAllData().stream().anyMatch(r -> text.equals(r.get("status"))));
            assertTrue(m + " reported", backend.posted(m.status).size() > reports);
            assertTrue(m + " flag cleared", AppRun.waitFor(() -> app.getSharedPreferences("MyPref", 0).getString(m.flag, null) == null, 20000));
            notifications.cancelAll();
        }
        AppRun.assertPostedOverHttps(backend);
    }

    @Test
    public void serviceStartedWhileARunIsFlaggedSendsNothing() throws Exception {
        AppRun.signIn(app, null);
        for (Mod m : Mod.values()) {
            app.getSharedPreferences("MyPref", 0).edit().putString(m.flag, "true").commit();
            int posts = backend.posted("").size();
            Robolectric.buildService(m.service.asSubclass(android.app.Service.class)).create().startCommand(0, 1);
            AppRun.pump(2000);
            assertEquals(m.toString(), posts, backend.posted("").size());
        }
    }

    @Test
    public void serviceRunEndsWhenItsFetchFailsOrItsTitleIsShort() throws Exception {
        AppRun.signIn(app, null);
        String[] fetches = {"generalnewsnotify", "fullweather", "cropadvisory11", "cropAdvisoryNotify", "dairyNotification"};
        for (Mod m : Mod.values()) {
            backend.fail(fetches[m.ordinal()]);
            Robolectric.buildService(m.service.asSubclass(android.app.Service.class)).create().startCommand(0, 1);
            assertTrue(m + " failed fetch", AppRun.waitFor(() -> !backend.posted(fetches[m.ordinal()]).isEmpty(), 10000));
            assertTrue(m + " flag cleared", AppRun.waitFor(() -> app.getSharedPreferences("MyPref", 0).getString(m.flag, null) == null, 5000));
            assertEquals(m.toString(), 0, backend.posted(m.status).size());
        }
        publish(Mod.WEATHER, "ऊन");
        Robolectric.buildService(MyServiceWeather.class).create().startCommand(0, 1);
        assertTrue(AppRun.waitFor(() -> !backend.posted("updatestausWs").isEmpty(), 10000));
        assertTrue("short title", AppRun.waitFor(() -> app.getSharedPreferences("MyPref", 0).getString(Mod.WEATHER.flag, null) == null, 5000));
    }

    @Test
    public void failedWeatherRefreshKeepsTheCachedRows() throws Exception {
        Activity main = signedIn();
        shown(main, Mod.WEATHER, 3);
        int fetches = backend.posted("fullweather").size();
        backend.fail("fullweather");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_container1);
        pull(swipe);
        assertTrue(AppRun.waitFor(() -> !swipe.isRefreshing(), 15000));
        assertTrue(AppRun.waitFor(() -> backend.posted("fullweather").size() > fetches, 10000));
        AppRun.pump(1000);
        assertEquals(3, Mod.WEATHER.rows(app).size());
        assertEquals(3, count((ListView) main.findViewById(android.R.id.list)));
    }

    @Test
    public void pagingGoesOnAfterAnOfflineScrollOrAFailedPage() throws Exception {
        Activity main = signedIn();
        for (Mod m : new Mod[]{Mod.NEWS, Mod.MARKET, Mod.CROP, Mod.DAIRY}) {
            String page = m == Mod.NEWS ? "getNewsOnOffset" : m == Mod.DAIRY ? "getDairyOffset" : m == Mod.MARKET ? "getMarketReportOffset" : "getCropAdvisoryOffset";
            for (int i = 0; i < 10; i++) publish(m, "पान " + i);
            ListView list = shown(main, m, 10);
            int asked = backend.posted(page).size();
            online(false);
            list.setSelection(9);
            AppRun.pump(500);
            online(true);
            backend.fail(page);
            toEnd(list);
            assertTrue(m + " asks online", AppRun.waitFor(() -> backend.posted(page).size() == asked + 1, 10000));
            AppRun.pump(1000);
            assertEquals(m.toString(), 10, count(list));
            toEnd(list);
            assertTrue(m + " asks again", AppRun.waitFor(() -> count(list) == 13, 15000));
        }
    }

    @Test
    public void likedRowsStayLikedWhenDrawnAgainEachWithItsOwnCount() throws Exception {
        Activity main = signedIn();
        for (Mod m : new Mod[]{Mod.NEWS, Mod.WEATHER}) {
            ListView list = shown(main, m, 3);
            int countId = m == Mod.WEATHER ? R.id.totallcount : R.id.gennewtcnt;
            String countKey = m == Mod.WEATHER ? "totallikecount" : "GNewstlcount";
            BaseAdapter adapter = (BaseAdapter) list.getAdapter();
            adapter.getView(0, null, list).findViewById(R.id.likeTextView).performClick();
            adapter.getView(1, null, list).findViewById(R.id.likeTextView).performClick();
            assertTrue(m + " both liked", AppRun.waitFor(() -> "L".equals(m.rows(app).get(0).get("like")) && "L".equals(m.rows(app).get(1).get("like")), 15000));
            for (int i = 0; i < 2; i++) {
                View drawn = adapter.getView(i, null, list);
                assertEquals(m + " stored " + i, "1", m.rows(app).get(i).get(countKey));
                assertEquals(m + " shown " + i, "1", ((TextView) drawn.findViewById(countId)).getText().toString());
                assertEquals(View.INVISIBLE, drawn.findViewById(R.id.likeTextView).getVisibility());
            }
        }
    }

    @Test
    public void failedLikeOrDeleteLeavesTheTableAsItWas() throws Exception {
        Activity main = signedIn();
        for (Mod m : new Mod[]{Mod.NEWS, Mod.WEATHER, Mod.DAIRY}) {
            ListView list = shown(main, m, 3);
            String like = m == Mod.NEWS ? "generalnewslike" : m == Mod.WEATHER ? "weatherlike" : "setLike";
            String countKey = m == Mod.WEATHER ? "totallikecount" : m == Mod.NEWS ? "GNewstlcount" : "dlikeCount";
            String before = m.rows(app).get(0).get(countKey);
            backend.fail(like);
            tap(row(list, 0), R.id.likeTextView);
            assertTrue(AppRun.waitFor(() -> !backend.posted(like).isEmpty(), 10000));
            AppRun.pump(1000);
            assertEquals(m + " count", before, m.rows(app).get(0).get(countKey));
            if (m != Mod.WEATHER) {
                String tag = m == Mod.NEWS ? "generalnewsdelete" : "DairyDelete";
                backend.fail(tag);
                tap(row(list, 0), m.delete);
                assertTrue(AppRun.waitFor(() -> !backend.posted(tag).isEmpty(), 10000));
                AppRun.pump(1000);
                assertEquals(m + " table", 3, m.rows(app).size());
                assertEquals(m + " list", 3, count(list));
            }
        }
    }
}
