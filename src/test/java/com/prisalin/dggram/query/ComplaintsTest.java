package com.prisalin.dggram.query;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prisalin.AppRun;
import com.prisalin.nalgir.MainActivity;
import com.prisalin.nalgir.R;
import com.prisalin.stubs.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Complaints: the user's list (drawer item and QueryActivity) and asking one, text or with a photo, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ComplaintsTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // signed in as the start-up leaves a registered user (seed user 9000000001)
        AppRun.signIn(app, null);
    }

    private MainActivity launch() throws Exception {
        return (MainActivity) AppRun.follow(AppRun.launchApp(), 20000);
    }

    /** Taps the drawer's complaint item and waits until the new list shows rows or its "not asked yet" view. */
    private View complaints(MainActivity main) {
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_compalint, 0);
        View[] list = new View[1];
        assertTrue(AppRun.waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
            list[0] = f == before || f == null ? null : f.getView();
            return list[0] != null && shown(list[0]);
        }, 60000));
        return list[0];
    }

    private static boolean shown(View list) {
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildCount() > 0
                || list.findViewById(R.id.layout_not_ask).getVisibility() == View.VISIBLE;
    }

    private static View row(View list, String complaintNo) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycler_view);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (text(rv.getChildAt(i), R.id.complaint_no).equals(complaintNo)) return rv.getChildAt(i);
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean photoShown(View row) {
        ImageView photo = (ImageView) row.findViewById(R.id.query_image);
        return photo.getVisibility() == View.VISIBLE && photo.getDrawable() != null;
    }

    /** Opens the form from the list's button and waits for the categories the stand-in holds. */
    private AskQueryActivity ask(MainActivity main) throws Exception {
        complaints(main).findViewById(R.id.fab_askQuetion).performClick();
        AskQueryActivity ask = (AskQueryActivity) AppRun.follow(main, 20000);
        Spinner spinner = (Spinner) ask.findViewById(R.id.MainCategoryspinner);
        assertTrue(AppRun.waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3, 60000));
        spinner.setSelection(1);
        AppRun.pump(300);
        return ask;
    }

    private static void fill(Activity ask, String description) {
        ((EditText) ask.findViewById(R.id.edit_vasti)).setText("शिवाजी नगर");
        ((EditText) ask.findViewById(R.id.edit_description)).setText(description);
        ((EditText) ask.findViewById(R.id.edit_fullname)).setText("सुनील जाधव");
        ((EditText) ask.findViewById(R.id.edit_ward_no)).setText("4");
    }

    /** Confirms the form's dialog and waits until the form closes with its message. */
    private void confirmAndWait(AskQueryActivity ask, int button) {
        ask.findViewById(button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(ask::isFinishing, 60000));
        assertEquals(app.getString(R.string.msg_complaint), ShadowToast.getTextOfLatestToast());
    }

    private static File png(File f) throws Exception {
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, x < 30 ? 0x2e7d32 : 0xfbc02d);
        ImageIO.write(img, "png", f);
        return f;
    }

    @Test
    public void myComplaintsShowSolvedAndPendingAndThePhotoSavedShowsLocallyNextTime() throws Exception {
        MainActivity main = launch();
        View list = complaints(main);
        View solved = row(list, "1001"), pending = row(list, "1002");
        assertEquals("पाणी", text(solved, R.id.maincategory));
        assertEquals("दुरुस्ती केली.", text(solved, R.id.query_solution));
        assertEquals(View.VISIBLE, solved.findViewById(R.id.imageView_solved).getVisibility());
        assertEquals("02 Jun 11:00", text(solved, R.id.resolve_date));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.imageView_pending).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.query_solution).getVisibility());
        assertEquals("02 Jun 09:30", text(pending, R.id.resolve_date));
        assertEquals(2, new DBControllerQueryDetails(app).getQueryData().size());

        assertTrue(AppRun.waitFor(() -> photoShown(solved), 60000));
        solved.findViewById(R.id.download_img).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "Krushi King/Query Image/complaint1.png");
        assertTrue(AppRun.waitFor(saved::isFile, 60000));

        View again = row(complaints(main), "1001");
        assertEquals(View.INVISIBLE, again.findViewById(R.id.download_img).getVisibility());
        assertTrue(photoShown(again));
    }

    @Test
    public void textComplaintIsRefusedWithoutDescriptionThenPostedAndListed() throws Exception {
        MainActivity main = launch();
        AskQueryActivity ask = ask(main);
        fill(ask, "");
        ask.findViewById(R.id.btnUploadTextQuery).performClick();
        assertEquals(app.getString(R.string.hint_complaint), ((EditText) ask.findViewById(R.id.edit_description)).getError().toString());
        assertTrue(backend.posted("sendTextQuery").isEmpty());

        fill(ask, "गटार तुंबले आहे, स्वच्छता करावी.");
        confirmAndWait(ask, R.id.btnUploadTextQuery);
        Map<String, String> sent = backend.posted("sendTextQuery").get(0);
        assertEquals("2", sent.get("cat_id"));
        assertEquals("9000000001", sent.get("mobileNumber"));

        String no = backend.items("complaints").get(0).getString("complaint_no");
        View added = row(complaints(main), no);
        assertEquals("रस्ते", text(added, R.id.maincategory));
        assertEquals("गटार तुंबले आहे, स्वच्छता करावी.", text(added, R.id.dialogQueryQuestion));
        assertEquals(View.VISIBLE, added.findViewById(R.id.imageView_pending).getVisibility());
        assertEquals(View.GONE, added.findViewById(R.id.query_image).getVisibility());
    }

    /** The phone's media store: a file it scans (the camera's output) gets a content uri; a picked image's uri gives its file path. */
    public static class MediaStoreHost extends ContentProvider {
        static String path;

        static void register(String picked) {
            path = picked;
            Robolectric.buildContentProvider(MediaStoreHost.class).create("media");
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            path = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static ShadowActivity.IntentForResult pick(AskQueryActivity ask, int option) {
        ask.findViewById(R.id.img_gridImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return shadowOf(ask).getNextStartedActivityForResult();
    }

    @Test
    public void galleryPhotoComplaintIsUploadedStoredWithItsImageAndListedWithIt() throws Exception {
        MediaStoreHost.register(png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "gutter.png")).getPath());
        MainActivity main = launch();
        AskQueryActivity ask = ask(main);
        fill(ask, "रस्त्यावर मोठा खड्डा पडला आहे.");
        ShadowActivity.IntentForResult picker = pick(ask, R.id.textViewGallery);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(ask).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(View.INVISIBLE, ask.findViewById(R.id.btnUploadTextQuery).getVisibility());

        confirmAndWait(ask, R.id.btnUploadImageQuery);
        JSONObject stored = backend.items("complaints").get(0);
        assertEquals("gutter.png", stored.getString("image"));
        assertEquals("रस्ते", stored.getString("category_name"));

        View added = row(complaints(main), stored.getString("complaint_no"));
        assertTrue(AppRun.waitFor(() -> photoShown(added), 60000));
        assertEquals(View.VISIBLE, added.findViewById(R.id.download_img).getVisibility());
    }

    @Test
    public void cameraPhotoComplaintIsUploadedWithItsFileName() throws Exception {
        MediaStoreHost.register(null);
        MainActivity main = launch();
        AskQueryActivity ask = ask(main);
        fill(ask, "पथदिव्याचा खांब वाकला आहे.");
        ShadowActivity.IntentForResult camera = pick(ask, R.id.TextViewCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        String photo = png(new File(MediaStoreHost.path)).getName();
        shadowOf(ask).receiveResult(camera.intent, Activity.RESULT_OK, null);

        confirmAndWait(ask, R.id.btnUploadImageQuery);
        assertEquals(photo, backend.posted("post_image_query.php").get(0).get("filename"));
        assertEquals(photo, backend.items("complaints").get(0).getString("image"));
    }

    @Test
    public void queryActivityListsTheSameComplaints() throws Exception {
        Activity screen = AppRun.start(new Intent(app, QueryActivity.class));
        View list = screen.findViewById(android.R.id.content);
        assertTrue(AppRun.waitFor(() -> row(list, "1001") != null && row(list, "1002") != null, 60000));
        assertEquals("पथदिवा बंद आहे.", text(row(list, "1002"), R.id.dialogQueryQuestion));
        AppRun.assertPostedOverHttps(backend);
    }

    @Test
    public void listRulesNoneOfflineAndReusedRows() throws Exception {
        backend.items("complaints").clear();
        MainActivity main = launch();
        View none = complaints(main);
        assertEquals(View.VISIBLE, none.findViewById(R.id.layout_not_ask).getVisibility());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_data_available)));

        // offline: the list cached by an earlier visit and the notice
        backend.load(System.getProperty("stubs.data", "stubs/data.json"));
        complaints(main);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View cached = complaints(main);
        assertNotNull(row(cached, "1001"));
        assertEquals(app.getString(R.string.internet_disable), ShadowToast.getTextOfLatestToast());

        // a row holder reused for a complaint without a photo shows no photo or download icon
        RecyclerView rv = (RecyclerView) cached.findViewById(R.id.recycler_view);
        CustomQueryAdapter adapter = (CustomQueryAdapter) rv.getAdapter();
        CustomQueryAdapter.MyViewHolder holder = adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.query_image.getVisibility());
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.query_image.getVisibility());
        assertFalse(holder.download_img.getVisibility() == View.VISIBLE);
    }

    /** Confirms the form's dialog and waits for the message of a send that fails; the form stays open. */
    private static void failAndWait(AskQueryActivity ask, int button, String message) {
        int toasts = ShadowToast.shownToastCount();
        ask.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowToast.shownToastCount() > toasts, 30000));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
    }

    @Test
    public void failedSendsKeepTheFormAndSaySo() throws Exception {
        MainActivity main = launch();
        AskQueryActivity ask = ask(main);
        fill(ask, "गटार तुंबले आहे, स्वच्छता करावी.");
        backend.fail("post_text_query.php");
        failAndWait(ask, R.id.btnUploadTextQuery, app.getString(R.string.str_serverError));

        // a picked picture that cannot be read (here: missing) is not sent
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "gutter.png");
        MediaStoreHost.register(picture.getPath());
        shadowOf(ask).receiveResult(pick(ask, R.id.textViewGallery).intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        failAndWait(ask, R.id.btnUploadImageQuery, "Sorry! Failed to read image");
        assertTrue(backend.posted("post_image_query.php").isEmpty());

        png(picture);
        backend.fail("post_image_query.php");
        failAndWait(ask, R.id.btnUploadImageQuery, app.getString(R.string.str_serverError));
        assertEquals(1, backend.posted("post_image_query.php").size());
    }

    @Test
    public void cameraWithoutItsFolderSaysSoAndItsPhotoOutlivesARecreatedForm() throws Exception {
        // the photo's folder cannot be made: its name is taken by a link to nowhere
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Path folder = Files.createSymbolicLink(new File(pictures, "Android File Upload").toPath(), new File(pictures, "gone").toPath());
        ActivityController<AskQueryActivity> form = Robolectric.buildActivity(AskQueryActivity.class).setup();
        assertNull(pick(form.get(), R.id.TextViewCamera));
        assertEquals("Sorry! Failed to capture image", ShadowToast.getTextOfLatestToast());

        // the system recreates the form while the camera runs; the photo still reaches it
        Files.delete(folder);
        MediaStoreHost.register(null);
        ShadowActivity.IntentForResult camera = pick(form.get(), R.id.TextViewCamera);
        png(new File(MediaStoreHost.path));
        form.recreate();
        form.get().onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertEquals(View.INVISIBLE, form.get().findViewById(R.id.btnUploadTextQuery).getVisibility());
    }
}
