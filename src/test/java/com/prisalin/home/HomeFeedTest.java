package com.prisalin.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalin.AppRun;
import com.prisalin.dbconfig.DBControllerMain;
import com.prisalin.dggram.activity.ViewImageGram;
import com.prisalin.nalgir.MainActivity;
import com.prisalin.nalgir.R;
import com.prisalin.services.FirebaseMessagingService;
import com.prisalin.services.MonitorService;
import com.prisalin.slideactivity.SlidingAdvisoryActivity;
import com.prisalin.slideactivity.SlidingDairyActivity;
import com.prisalin.slideactivity.SlidingHomeActivity;
import com.prisalin.slideactivity.SlidingMarketReportActivity;
import com.prisalin.slideactivity.SlidingMyPageActivity;
import com.prisalin.slideactivity.SlidingNewsActivity;
import com.prisalin.slideactivity.SlidingWeatherActivity;
import com.prisalin.stubs.Backend;
import com.prisalin.weather.DBControllerWeather;
import com.prisalin.widgets.ExpandableTextView;
import com.prisalin.widgets.OnlyImageZoom;
import com.prisalin.widgets.ViewImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed (HomeFragment + HomeCustomAdapter00) and its notices, run from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    static final String LONG = "पेरणीपूर्वी जमिनीची नांगरट करून शेत तयार ठेवा. ";
    private Backend backend;
    private Application app;
    private String today;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        add("weather", "{id:'311',maxTemp:'33',minTemp:'21',weather:'हलका पाऊस',humidity:'70',village:'नळगीर',creationDate:'" + today + " 07:00:00',imagePath:'http://server.example/android_new/weather/icons/weather_rain.png'}");
        add("marketreport", "{id:'411',msgId:'M411',englishText:'" + LONG + LONG + LONG + LONG + "',creationDate:'" + today + " 09:00:00',image:'http://app-backend.example/KrushiKing/ajax/upload/report1.png',mrtitle:'सोयाबीन'}");
        add("marketreport", "{id:'412',msgId:'M412',englishText:'कांदा दर वाढले.',creationDate:'" + today + " 09:10:00',image:'',mrtitle:'कांदा'}");
        add("cropadvisory", "{id:'511',msgId:'C511',englishText:'बियाणे प्रक्रिया करा.',creationDate:'" + today + " 08:00:00',image:'http://advisory-host.example/KrushiKing/ajax/upload/advisory1.png',mrtitle:'बीजप्रक्रिया'}");
        add("cropadvisory", "{id:'512',msgId:'C512',englishText:'तण काढा.',creationDate:'" + today + " 08:10:00',image:'',mrtitle:'तण'}");
        add("news", "{id:'611',messageId:'N611',message:'ग्रामसभा उद्या.',cur_date:'" + today + " 10:00:00',imageUrl:'',referenceTitle:'ग्रामसभा',GNewsftlcount:''}");
        add("news", "{id:'612',messageId:'N612',message:'आरोग्य शिबिर.',cur_date:'" + today + " 10:10:00',imageUrl:'http://news-backend.example/app/ajax/upload/news1.png',referenceTitle:'शिबिर',GNewsftlcount:'news1.pdf'}");
        add("dairy", "{id:'711',msgId:'D711',message:'दूध दर ३६.',creationDate:'" + today + " 06:00:00',image:'',title:'दूध'}");
        add("dairy", "{id:'712',msgId:'D712',message:'लसीकरण शिबिर.',creationDate:'" + today + " 06:10:00',image:'http://app-backend.example/KrushiKing/ajax/upload/dairy1.png',title:'लसीकरण'}");
        add("village", "{id:'841',messageId:'V841',referenceTitle:'ग्राम सूचना',message:'पाणी बंद.',imageUrl:'village1.png',cur_date:'" + today + " 11:00:00'}");
        add("school", "{id:'851',messageId:'S851',referenceTitle:'शाळा',message:'प्रवेश सुरू.',imageUrl:'',cur_date:'" + today + " 12:00:00'}");
        add("hospital", "{id:'861',messageId:'H861',referenceTitle:'दवाखाना',message:'लसीकरण.',imageUrl:'',cur_date:'" + today + " 13:00:00'}");
        add("scheme", "{id:'871',messageId:'G871',referenceTitle:'योजना',message:'अर्ज करा.',imageUrl:'',cur_date:'" + today + " 14:00:00'}");
        add("mynotify", "{id:'91',notify:'*नवीन* सूचना',creationDate:'" + today + " 16:00:00',image:'http://www.service.example/KrushiKing/ajax/upload/notify1.png'}");
    }

    private void add(String kind, String json) throws Exception {
        backend.add(kind, new JSONObject(json));
    }

    /** A signed-in start: the prefs and user row the sign-in leaves, then the launcher. */
    private MainActivity start() throws Exception {
        AppRun.signIn(app, null);
        return (MainActivity) AppRun.follow(AppRun.launchApp(), 5000);
    }

    /** Opens the drawer's home item; returns the feed's list. */
    private ListView home(Activity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        AppRun.pump(300);
        ListView list = main.findViewById(android.R.id.list);
        assertNotNull(list);
        return list;
    }

    private Intent started(Class<?> type) {
        Intent started = null;
        for (Intent i : shadowOf(app).getAllStartedServices())
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) started = i;
        return started;
    }

    /** Waits for this service to be started, then runs it as Android would. */
    private void run(Class<? extends Service> type) {
        assertTrue(type.getSimpleName() + " not started", AppRun.waitFor(() -> started(type) != null, 15000));
        Robolectric.buildService(type, started(type)).create().startCommand(0, 1);
    }

    /** The home screen's repeating alarm that targets this class, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarm(Class<?> target) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && target.getName().equals(i.getComponent().getClassName())) return a;
        }
        return null;
    }

    /** Fires that alarm; the system hands a broadcast to the manifest receiver it names (Robolectric matches only filters). */
    private void fire(Class<?> target) throws Exception {
        ShadowAlarmManager.ScheduledAlarm a = alarm(target);
        assertNotNull("no alarm for " + target.getSimpleName(), a);
        if (shadowOf(a.operation).isBroadcastIntent()) ((BroadcastReceiver) target.newInstance()).onReceive(app, shadowOf(a.operation).getSavedIntent());
        else shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(a);
    }

    /** A push of this type, handed to the app's messaging service; runs the service it starts. */
    private void push(String type, Class<? extends Service> service) {
        Robolectric.buildService(FirebaseMessagingService.class, new Intent().putExtra("type", type)).create().startCommand(0, 1);
        run(service);
    }

    private boolean stored(String title, int n) {
        int c = 0;
        for (HashMap<String, String> r : new DBControllerMain(app).getAllData()) if (title.equals(r.get("title"))) c++;
        return c >= n;
    }

    /** Fills the feed the way the app does: the home screen's new-data checks and notices alarm, and the modules' pushes. */
    private MainActivity feed() throws Exception {
        MainActivity main = start();
        home(main);
        fire(SimpleBcMyPage.class);
        run(MyServiceNotify.class);
        run(com.prisalin.generalnews.MyServiceGeneralnews.class);
        run(com.prisalin.dairy.MyServiceDairy.class);
        push("1", com.prisalin.weather.MyServiceWeather.class);
        push("3", com.prisalin.marketreport.MyServiceCropadvisory.class);
        push("6", com.prisalin.cropadvisory.MyServiceAdvisory.class);
        push("21", com.prisalin.dggram.services.MyServiceVillageNotify.class);
        push("22", com.prisalin.dggram.services.MyServiceSchoolNotify.class);
        push("23", com.prisalin.dggram.services.MyServiceHospital.class);
        push("24", com.prisalin.dggram.services.MyServiceGovScheme.class);
        assertTrue(AppRun.waitFor(() -> stored("GENERAL NEWS", 2) && stored("DAIRY", 2) && stored("WEATHER FORECAST", 1)
                && stored("CROP ADVISORY", 2) && stored("ADVISORY", 2) && stored("DgGram Village", 1) && stored("DgGram_School", 1)
                && stored("DgGram_Hospital", 1) && stored("DgGram_GovScheme", 1) && stored("welcome", 1), 30000) || fail(new DBControllerMain(app).getAllData()));
        return main;
    }

    private static boolean fail(Object state) {
        throw new AssertionError(String.valueOf(state));
    }

    /** The position of the row with this title whose map has key=value. */
    private static int row(ListView list, String title, String key, String value) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            @SuppressWarnings("unchecked") Map<String, String> r = (Map<String, String>) a.getItem(i);
            if (title.equals(r.get("title")) && value.equals(r.get(key))) return i;
        }
        throw new AssertionError("no " + title + " row with " + key + "=" + value);
    }

    private static Map<String, String> byMId(List<HashMap<String, String>> rows, String mId) {
        for (Map<String, String> r : rows) if (mId.equals(r.get("mId"))) return r;
        throw new AssertionError("no row " + mId + " in " + rows);
    }

    /** The form last posted with this tag (the stand-in keeps every test's posts). */
    private Map<String, String> last(String tag) {
        List<Map<String, String>> forms = backend.posted(tag);
        return forms.get(forms.size() - 1);
    }

    private static View view(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps a row's image: the first tap downloads it, the next opens this viewer; returns the viewer's intent. */
    private Intent zoom(Activity main, View row, String name, Class<? extends Activity> viewer) {
        File image = new File(Environment.getExternalStorageDirectory(), "Krushi King/Krushiking Image/" + name);
        row.findViewById(R.id.newsimageView).performClick();
        assertTrue(AppRun.waitFor(() -> image.length() == new File("stubs/files", name).length(), 15000));
        row.findViewById(R.id.newsimageView).performClick();
        Intent zoom = shadowOf(main).getNextStartedActivity();
        assertEquals(viewer.getName(), zoom.getComponent().getClassName());
        return zoom;
    }

    private void sharesImage(Intent viewer, String name) throws Exception {
        Activity shown = AppRun.start(viewer);
        shown.findViewById(R.id.layout_share).performClick();
        Intent sent = shared(shown);
        assertEquals("image/*", sent.getType());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Krushi King/Krushiking Image/" + name).getAbsolutePath(),
                ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    private Intent shared(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void feedShowsEachRowKindAndRunsTheNewDataChecks() throws Exception {
        MainActivity main = feed();
        assertEquals("T1001", last("checkNewsData1").get("trialId"));
        assertEquals("T1001", last("checkDairyInfo").get("trialId"));
        ListView list = home(main);
        String d = new SimpleDateFormat("dd MMM").format(new Date());

        View welcome = view(list, row(list, "welcome", "mId", "91"));
        assertEquals("नवीन सूचना", text(welcome, R.id.txtwelcome));
        assertNotNull(welcome.findViewById(R.id.newsimageView));
        View w = view(list, row(list, "WEATHER FORECAST", "mId", "311"));
        assertEquals("हलका पाऊस", text(w, R.id.status));
        assertEquals(d, text(w, R.id.datetime));
        View report = view(list, row(list, "CROP ADVISORY", "mId", "411"));
        assertEquals("सोयाबीन", text(report, R.id.text_title));
        assertTrue(text(report, R.id.message).endsWith("अधिक पहा"));
        assertNotNull(report.findViewById(R.id.newsimageView));
        assertEquals("कांदा", text(view(list, row(list, "CROP ADVISORY", "mId", "412")), R.id.text_title));
        assertNotNull(view(list, row(list, "ADVISORY", "mId", "511")).findViewById(R.id.newsimageView));
        assertEquals("तण काढा.", text(view(list, row(list, "ADVISORY", "mId", "512")), R.id.message));
        View news = view(list, row(list, "GENERAL NEWS", "mId", "611"));
        assertEquals("ग्रामसभा", text(news, R.id.text_title));
        assertEquals(View.GONE, news.findViewById(R.id.txt_pdfname).getVisibility());
        View pdf = view(list, row(list, "GENERAL NEWS", "mId", "612"));
        assertEquals("news1.pdf", text(pdf, R.id.txt_pdfname));
        assertNotNull(pdf.findViewById(R.id.img_download));
        assertEquals("दूध", text(view(list, row(list, "DAIRY", "mId", "711")), R.id.text_title));
        assertNotNull(view(list, row(list, "DAIRY", "mId", "712")).findViewById(R.id.newsimageView));
        assertEquals(app.getString(R.string.lable_aboutVillage), text(view(list, row(list, "DgGram Village", "messageIdg", "V841")), R.id.text_type));
        assertEquals(app.getString(R.string.str_school), text(view(list, row(list, "DgGram_School", "messageIdg", "S851")), R.id.text_type));
        assertEquals(app.getString(R.string.str_arogya), text(view(list, row(list, "DgGram_Hospital", "messageIdg", "H861")), R.id.text_type));
        assertEquals(app.getString(R.string.str_yojana), text(view(list, row(list, "DgGram_GovScheme", "messageIdg", "G871")), R.id.text_type));
    }

    @Test
    public void rowTapOpensTheModuleOfItsKind() throws Exception {
        MainActivity main = feed();
        ListView list = home(main);
        Object[][] taps = {{"WEATHER FORECAST", "311", SlidingWeatherActivity.class}, {"DAIRY", "711", SlidingDairyActivity.class},
                {"CROP ADVISORY", "412", SlidingMarketReportActivity.class}, {"GENERAL NEWS", "611", SlidingNewsActivity.class},
                {"welcome", "91", SlidingMyPageActivity.class}, {"ADVISORY", "512", SlidingAdvisoryActivity.class}};
        for (Object[] t : taps) {
            int pos = row(list, (String) t[0], "mId", (String) t[1]);
            list.performItemClick(view(list, pos), pos, pos);
            assertEquals(((Class<?>) t[2]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void rowActionsExpandShareLikeZoomAndOpenThePdf() throws Exception {
        MainActivity main = feed();
        ListView list = home(main);
        String d = new SimpleDateFormat("dd MMM").format(new Date());

        // expand and collapse a long text
        View report = view(list, row(list, "CROP ADVISORY", "mId", "411"));
        ExpandableTextView message = report.findViewById(R.id.message);
        message.performClick();
        assertTrue(AppRun.waitFor(message::isExpanded, 10000));
        assertTrue(message.getText().toString().startsWith(LONG + LONG + LONG + LONG.trim()));
        message.performClick();
        assertTrue(AppRun.waitFor(() -> !message.isExpanded(), 10000));
        assertTrue(message.getText().toString().endsWith("अधिक पहा"));

        // share the text
        report.findViewById(R.id.sharetextView).performClick();
        String sent = shared(main).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.contains("*सोयाबीन*") && sent.contains(d + " 09:00"));

        // like: the count rises, the stand-in records it, the local rows are marked
        View w = view(list, row(list, "WEATHER FORECAST", "mId", "311"));
        w.findViewById(R.id.likeTextView).performClick();
        assertEquals("1", text(w, R.id.totallcount));
        assertEquals(app.getString(R.string.msg_like), ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.waitFor(() -> "1".equals(byMId(new DBControllerWeather(app).getweather(), "311").get("totallikecount")), 15000));
        assertEquals("311", last("weatherlike").get("message"));
        assertEquals("L", byMId(new DBControllerMain(app).getAllData(), "311").get("like"));
        int newsLikes = backend.posted("generalnewslike").size();
        view(list, row(list, "GENERAL NEWS", "mId", "612")).findViewById(R.id.likeTextView).performClick();
        assertTrue(AppRun.waitFor(() -> backend.posted("generalnewslike").size() > newsLikes, 15000));
        assertEquals("612", last("generalnewslike").get("messageId"));
        assertEquals("L", byMId(new DBControllerMain(app).getAllData(), "612").get("like"));

        // zoom an image: downloaded first, then the viewer, whose share attaches the file
        sharesImage(zoom(main, report, "report1.png", ViewImageActivity.class), "report1.png");
        sharesImage(zoom(main, view(list, row(list, "DgGram Village", "messageIdg", "V841")), "village1.png", ViewImageGram.class), "village1.png");
        assertTrue(zoom(main, view(list, row(list, "welcome", "mId", "91")), "notify1.png", OnlyImageZoom.class).getStringExtra("outputFile").endsWith("notify1.png"));

        // open the news PDF: downloaded first, then shown
        view(list, row(list, "GENERAL NEWS", "mId", "612")).findViewById(R.id.txt_pdfname).performClick();
        File pdf = new File(Environment.getExternalStorageDirectory(), "Krushi King/Krushiking PDF/news1.pdf");
        assertTrue(AppRun.waitFor(() -> pdf.exists() && shadowOf(main).peekNextStartedActivity() != null, 15000));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void homeAlarmsPostTheWelcomeAndMyPageNoticesAndStartTheMonitor() throws Exception {
        MainActivity main = start();
        home(main);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // first-run welcome notices: one a firing, then the alarm stops
        for (Class<? extends Service> notice : new Class[]{ServiceNotify1.class, ServiceNotify2.class, ServiceNotify3.class}) {
            fire(WelcomeNotify.class);
            run(notice);
            Notification n = shadowOf(nm).getNotification(9007);
            assertEquals(SlidingHomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        assertEquals(3, app.getSharedPreferences("MyPref", 0).getInt("visitCount", 0));
        fire(WelcomeNotify.class);
        assertNull(alarm(WelcomeNotify.class));
        Activity opened = AppRun.start(shadowOf(shadowOf(nm).getNotification(9007).contentIntent).getSavedIntent());
        AppRun.pump(500);
        ListView list = opened.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertNotNull(view(list, 0).findViewById(R.id.txtwelcome));

        // "my page" notices from the stand-in
        fire(SimpleBcMyPage.class);
        run(MyServiceNotify.class);
        String last = backend.items("mynotify").get(backend.items("mynotify").size() - 1).getString("notify");
        assertTrue(AppRun.waitFor(() -> last.equals(String.valueOf(shadowOf(nm).getNotification(9007).extras.getCharSequence(Notification.EXTRA_TEXT))), 15000));
        assertEquals("*नवीन* सूचना", byMId(new DBControllerMain(app).getAllData(), "91").get("notify"));
        assertEquals(6, new com.prisalin.mypage.DBcontrollerMyNotification(app).getmydata().size());
        Intent tap = shadowOf(shadowOf(nm).getNotification(9007).contentIntent).getSavedIntent();
        assertEquals("pageRefresh", tap.getStringExtra("methodName"));
        assertTrue(AppRun.start(tap) instanceof MainActivity);

        // the monitor alarm starts the monitor service
        fire(MonitorService.class);
        run(MonitorService.class);
    }

    @Test
    public void likedRowsStayWholeAndTheirLikesReachTheirTables() throws Exception {
        MainActivity main = feed();
        ListView list = home(main);
        view(list, row(list, "DAIRY", "mId", "712")).findViewById(R.id.likeTextView).performClick();
        View dairy = view(list, row(list, "DAIRY", "mId", "712"));
        assertEquals("लसीकरण", text(dairy, R.id.text_title));
        assertNotNull(dairy.findViewById(R.id.newsimageView));
        dairy.findViewById(R.id.sharetextView).performClick();
        assertTrue(shared(main).getStringExtra(Intent.EXTRA_TEXT).contains("*लसीकरण*"));

        view(list, row(list, "GENERAL NEWS", "mId", "612")).findViewById(R.id.likeTextView).performClick();
        View news = view(list, row(list, "GENERAL NEWS", "mId", "612"));
        assertEquals("news1.pdf", text(news, R.id.txt_pdfname));
        assertEquals(View.VISIBLE, news.findViewById(R.id.likedTextView).getVisibility());

        view(list, row(list, "CROP ADVISORY", "mId", "412")).findViewById(R.id.likeTextView).performClick();
        assertEquals("0", text(view(list, row(list, "CROP ADVISORY", "mId", "412")), R.id.gennewfriendcnt));
        view(list, row(list, "ADVISORY", "mId", "512")).findViewById(R.id.likeTextView).performClick();
        assertEquals("L", byMId(new com.prisalin.cropadvisory.DBControllerCropAdvisory(app).getadvisory(), "512").get("like"));

        // a weather row already liked sends its own id
        view(list, row(list, "WEATHER FORECAST", "mId", "311")).findViewById(R.id.likeTextView).performClick();
        assertTrue(AppRun.waitFor(() -> "L".equals(byMId(new DBControllerMain(app).getAllData(), "311").get("like")), 15000));
        list = home(main);
        int weatherLikes = backend.posted("weatherlike").size();
        view(list, row(list, "WEATHER FORECAST", "mId", "311")).findViewById(R.id.likeTextView).performClick();
        assertTrue(AppRun.waitFor(() -> backend.posted("weatherlike").size() > weatherLikes, 15000));
        assertEquals("311", last("weatherlike").get("message"));
        AppRun.assertPostedOverHttps(backend);
    }

    @Test
    public void shortTextsCollapseAndSharesCarryTheirOwnRowsDate() throws Exception {
        MainActivity main = feed();
        ListView list = home(main);
        String d = new SimpleDateFormat("dd MMM").format(new Date());
        for (String[] r : new String[][]{{"CROP ADVISORY", "412"}, {"DAIRY", "711"}}) {
            ExpandableTextView message = view(list, row(list, r[0], "mId", r[1])).findViewById(R.id.message);
            String shown = message.getText().toString();
            message.performClick();
            assertTrue(AppRun.waitFor(message::isExpanded, 10000));
            message.performClick();
            assertTrue(AppRun.waitFor(() -> !message.isExpanded(), 10000));
            assertEquals(shown, message.getText().toString());
        }

        View report = view(list, row(list, "CROP ADVISORY", "mId", "412"));
        View school = view(list, row(list, "DgGram_School", "messageIdg", "S851"));
        view(list, row(list, "WEATHER FORECAST", "mId", "311"));
        report.findViewById(R.id.sharetextView).performClick();
        assertTrue(shared(main).getStringExtra(Intent.EXTRA_TEXT).contains(d + " 09:10"));
        school.findViewById(R.id.sharetextView).performClick();
        assertTrue(shared(main).getStringExtra(Intent.EXTRA_TEXT).contains(d + " 12:00"));
    }
}
