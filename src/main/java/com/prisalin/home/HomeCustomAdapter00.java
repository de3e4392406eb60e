/*
 * Turns a list of string maps into feed rows for a list view. getView reads each map's "title"
 * value to pick one of ten content kinds, and for most kinds chooses between an image layout and a
 * text-only layout before filling views and attaching click handlers. Every text branch runs the
 * same steps: '*' pairs become bold tags, line breaks and double spaces become HTML, and text at
 * or past Config.TEXT_LIMIT is cut and followed by a blue label until the expandable view opens.
 * Images are read from a folder on external storage when a copy exists; otherwise Picasso shows
 * them and a tap starts ImageDownloadKrk. Like taps write an id field first and then call a
 * private sender that reads it, and some also rewrite local database rows.
 */
package com.prisalin.home;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.MediaController;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.cropadvisory.DBControllerCropAdvisory;
import com.prisalin.dairy.DBControllerDairy;
import com.prisalin.dbconfig.DBControllerMain;
import com.prisalin.generalnews.DBControllerGeneralnews;
import com.prisalin.library.Config;
import com.prisalin.marketreport.DBControllerAdvisory;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.weather.DBControllerWeather;
import com.prisalin.widgets.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.prisalin.dggram.activity.ViewImageGram;
import com.prisalin.functions.ImageDownloadKrk;
import com.prisalin.functions.PdfFunction;
import com.prisalin.nalgir.R;
import com.prisalin.widgets.ExpandableTextView;
import com.prisalin.widgets.OnlyImageZoom;
import com.prisalin.widgets.ViewImageActivity;
import com.squareup.picasso.Picasso;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.widget.VideoView;
import com.prisalin.library.UserFunctions;

/**
 * Views hold no state between calls: each getView call builds a new ViewHolder for the row it
 * binds. Request parameters reach the sender methods through the instance fields below, because
 * those methods take no arguments.
 */
public class HomeCustomAdapter00 extends BaseAdapter {
    int lastPosition = 0;
    /**
     * Static, so every instance of the adapter shares it. getView fetches it again from the
     * current activity on every call before inflating, so whichever adapter ran last sets its
     * value.
     */
    private static LayoutInflater mInflater = null;
    int position1 = 0;
    /**
     * Read only by marketRateLike and generalNewsLike, which open the "MyPref" preferences and
     * take "trialId" from them just before sending.
     */
    private SharedPreferences pref;
    ArrayList<String> CAfriendName = new ArrayList<String>();
    Uri vidUri;
    MediaController vidControl;
    /**
     * mydate and dateStr are scratch fields shared by all rows. Each branch and several click
     * handlers overwrite them, and when a parse fails dateStr keeps the text that an earlier row
     * left in it.
     */
    String mydate = "";
    String dateStr = null;
    /**
     * These controller fields are assigned fresh instances inside like handlers and inside
     * weatherlikeCallBack. They only hold the most recent instance; nothing else keeps a
     * controller between calls.
     */
    DBControllerMain controller;
    DBControllerWeather controller1;

    DBControllerGeneralnews controller2;

    DBControllerAdvisory controller5;
    /**
     * The senders take no arguments, so the ids reach them through these fields: id1 is read by
     * setLikeToServer, setQueryLikeCount and weatherlikeCallBack, id2 by setMarketReportLike and
     * cropAdvisoryExpert, id3 by generalNewsLike and id4 by marketRateLike. Each like handler
     * writes its id before calling the sender.
     */
    String id, id1, id2, id3, id4;
    /**
     * likeCount is set from the server reply in weatherlikeCallBack and then stored in both
     * weather tables. likeCount1 holds the tapped weather row's count as text before it is parsed
     * and raised by one.
     */
    String likeCount, likeCount1;
    /**
     * Both values are copied from HomeFragment's static fields once, in the constructor, so later
     * changes to those fields are not seen by an adapter that already exists.
     */
    int visitCount1;
    String currentDate;
    /**
     * Looked up again whenever a weather, advisory, dairy or news row is bound, so these fields
     * reflect the network state at the time of the latest bind.
     */
    ConnectivityManager connMgr;
    NetworkInfo networkInfo;
    /**
     * Weather like taps use it in two ways: isConnectedToInternet decides whether setLikeToServer
     * runs, and internetConnection is called instead when there is no connection.
     */
    private ConnectionDetector connectionDetector;
    String prefDate;
    String msgId;
    /**
     * One AQuery instance carries every like request. Each sender passes either likeCallBack1 or
     * weatherlikeCallBack as the reply handler.
     */
    private AQuery aQuery;
    /**
     * A new dialog replaces this one on each tap that starts a download. Its cancel listener is
     * bound to the ImageDownloadKrk task started in that same tap.
     */
    ProgressDialog mProgressDialog;
    DBControllerDairy controller6;
    /**
     * Written by getView when weather, crop advisory, advisory and dairy rows are bound, and read
     * as the "mobileNumber" parameter by the senders. At send time it therefore holds the number
     * from the row that was bound most recently.
     */
    String mobileNumber;
    String mobileNumberq = " ";

    /**
     * Created in the constructor and public. getView does not use it: images there come from
     * Picasso or BitmapFactory.
     */
    public ImageLoader imageLoader;

    ArrayAdapter<String> CAadapter;

    Dialog dialog_full_preview;

    /**
     * Path of the cached image or PDF that the current bind or tap is working on. Other rows
     * overwrite it, so each branch and each click handler builds it again from the name it
     * captured before reading it.
     */
    String outputFile;
    private Activity activity;
    /**
     * Held by reference, not copied. Like taps replace entries with set, so the caller's list sees
     * the new maps and later getView calls read them.
     */
    ArrayList<HashMap<String, String>> usersList;

    /**
     * Filled from preferences right before each request in marketRateLike and generalNewsLike.
     * When the key is absent, getString returns the null default.
     */
    String trialId = "";
    String VID_URL = " http://media-host.example/android/upload/uploads/";
    /**
     * Base for downloads started from welcome, crop advisory, advisory, dairy and general news
     * image taps. The file name taken from the row's image URL is appended to it.
     */
    String REPORT_URL = "http://www.media-host.example/KrushiKing/ajax/upload/";

    /**
     * Keeps the activity and the list by reference and builds the image loader, AQuery and the
     * connection helper from the activity. Resources, preferences and network access all go
     * through that activity later on.
     */
    public HomeCustomAdapter00(Activity activity,
                               ArrayList<HashMap<String, String>> usersList) {
        this.activity = activity;
        this.usersList = usersList;

        imageLoader = new ImageLoader(this.activity);
        // A one-time snapshot of HomeFragment's static values, taken when the adapter is built.
        visitCount1 = HomeFragment.visitCount1;
        currentDate = HomeFragment.currentDate;

        aQuery = new AQuery(this.activity);
        connectionDetector = new ConnectionDetector(this.activity);
    }

    /**
     * Counts the list live. Entries the caller adds, or entries replaced by like taps, appear
     * after the next data-set refresh.
     */
    @Override
    public int getCount() {
        return usersList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's HashMap typed as Object; callers cast it back to read keys such as
        // "title" or "status".
        return usersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf compares maps by content, so two rows with equal maps get the same id. For
        // example, identical maps at positions 0 and 3 both give id 0, and a unique row gets its
        // own position.
        return usersList.indexOf(getItem(position));
    }


    /**
     * Reply handler for every sender except the weather one. It only logs the reply and the status
     * code, so the UI and the databases do not depend on what the server answers.
     */
    AjaxCallback<JSONObject> likeCallBack1 = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject response, AjaxStatus status) {
            super.callback(url, response, status);

            Log.e("NewsAdapter", "Response " + response + "Status code :" + status.getCode());

        }
    };

    // Stores the weather like count from the server in both local databases
    AjaxCallback<JSONObject> weatherlikeCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject response, AjaxStatus status) {
            super.callback(url, response, status);

            Log.e("NewsAdapter", "Response " + response + "Status code :" + status.getCode());

            // A null reply skips parsing, but the two database writes after this block still run
            // with whatever likeCount held before.
            if (response != null) {
                try {
                    JSONArray categories = response.getJSONArray("weatherLikeCount");

                    // Each entry overwrites likeCount, so with several entries the last one wins.
                    // Entries with counts 4 and then 7 leave "7".
                    for (int ii = 0; ii < categories.length(); ii++) {

                        JSONObject catObj = (JSONObject) categories.get(ii);

                        likeCount = catObj.get("likecount").toString();


                    }
                } catch (Exception e) {
                    // A missing "weatherLikeCount" array, a missing "likecount" key or a wrong
                    // element type stops parsing here; likeCount keeps its earlier value.
                    e.printStackTrace();

                }
            }
            // Both controllers are built from the activity on each reply. id1 holds the row id
            // written by the latest weather like tap, which is the tap that sent this request
            // unless another tap has run since.
            controller = new DBControllerMain(activity);
            controller1 = new DBControllerWeather(activity);
            // The same id and count go to the weather table and to the main feed table, so both
            // keep the same like count for that message.
            controller1.updateLike(id1, likeCount);
            controller.updateLikeWeather(id1, likeCount);


        }
    };





    /**
     * Builds a row for one list entry by matching its "title" value. Known titles are "welcome",
     * "WEATHER FORECAST", "CROP ADVISORY", "ADVISORY", "DAIRY", "GENERAL NEWS" and four DgGram
     * kinds. Each branch inflates a fresh layout, fills it from the map and attaches share, like,
     * image and expand handlers where its layout has them.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Fetched from the current activity on every call before any inflate, which sets the
        // shared static field for this adapter.
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Starts as the recycled view, but every matched branch replaces it with a newly inflated
        // layout. If the title matches no branch, or an exception occurs before inflation, the
        // method returns convertView as it was passed in, which may be null.
        View vi = convertView;
        // A new holder for every call. The click handlers below capture this instance, so each
        // handler acts on the views of the row it was created with.
        final ViewHolder holder = new ViewHolder();
        // One try covers the whole binding. A null title, a missing key read with equals or
        // length, or a failed cast prints a stack trace, and the method returns vi in whatever
        // state it had reached.
        try {
            // A map without "title" returns null here; calling equals on it throws, and the outer
            // catch handles it.
            if (usersList.get(position).get("title").equals("welcome")) {
                // Chooses the welcome image layout only when "nimage" is non-null and non-empty.
                // The equals("") test and the length() > 0 test express the same condition.
                if (usersList.get(position).get("nimage") != null && !usersList.get(position).get("nimage").equals("") && usersList.get(position).get("nimage").length() > 0) {
                    vi = mInflater.inflate(R.layout.welcome_image, parent, false);
                    holder.welcome = (TextView) vi.findViewById(R.id.txtwelcome);
                    holder.image = (ImageView) vi.findViewById(R.id.newsimageView);
                    holder.gnimgdownload = (ImageView) vi.findViewById(R.id.img_download);
                    vi.setTag(holder);
                    // Reads the welcome text from "notify". If the key is missing, the indexOf
                    // call below throws and the row falls through to the outer catch.
                    String msg = usersList.get(position).get("notify");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    // The loop ends once indexOf finds no '*'. The last pass calls replaceFirst on
                    // a string with no match, which changes nothing. Even passes open a tag and
                    // odd passes close one, so "a *b* c" becomes "a <b>b</b> c". In a replacement
                    // string a backslash escapes the next character, so "<\\b>" yields "<b>".
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    // Html drops plain line breaks and folds runs of spaces, so newlines become
                    // <br> and double spaces become "&nbsp; " before parsing.
                    holder.welcome.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));

                    String urlStr = usersList.get(position).get("nimage");
                    // Keeps everything after the last '/': a URL ending in "x/y/photo.jpg" gives
                    // "photo.jpg". With no '/', lastIndexOf returns -1, the start index becomes 0
                    // and the whole string is kept.
                    final String imgName = urlStr.substring(urlStr.lastIndexOf('/') + 1, urlStr.length());
                    // Builds the local cache path for that name in the image folder on external
                    // storage. Rows with the same file name share one cached copy.
                    outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Krushi King/Krushiking Image/" + imgName;
                    File file = new File(outputFile);

                    // If a copy exists on disk, it is decoded and shown and the download icon is
                    // hidden. Otherwise Picasso loads the remote URL into the view and the icon
                    // keeps the visibility set in the layout.
                    if (file.exists()) {

                        holder.gnimgdownload.setVisibility(View.INVISIBLE);
                        // BitmapFactory.decodeFile returns null for a file it cannot decode, and
                        // setImageBitmap(null) then leaves the view empty.
                        Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                        holder.image.setImageBitmap(bmp);

                    } else {

                        Picasso.with(this.activity).load(usersList.get(position).get("nimage")).into(holder.image);

                    }

                    // A tap either opens the cached copy full screen or starts a download of it.
                    // The handler captures imgName and position, so it does not depend on the
                    // shared fields.
                    holder.image.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Built again inside the tap because other rows may have overwritten
                            // the shared outputFile since this row was bound.
                            outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/Krushi King/Krushiking Image/" + imgName;

                            final File file = new File(outputFile);

                            // A file downloaded after the row was bound is found here, so the next
                            // tap opens it even though the row still shows the Picasso copy.
                            if (file.exists()) {

                                holder.gnimgdownload.setVisibility(View.INVISIBLE);
                                // OnlyImageZoom receives just the cached path under "outputFile";
                                // no title, date or text goes with it.
                                Intent i = new Intent(HomeCustomAdapter00.this.activity, OnlyImageZoom.class);
                                i.putExtra("outputFile", outputFile);
                                activity.startActivity(i);
                            } else {

                                // In the welcome row the icon is hidden on both paths. The
                                // advisory and dairy rows instead make it visible when a download
                                // starts.
                                holder.gnimgdownload.setVisibility(View.INVISIBLE);
                                mProgressDialog = new ProgressDialog(activity);
                                mProgressDialog.setIndeterminate(true);
                                mProgressDialog.setProgressStyle(-3);
                                mProgressDialog.setCancelable(true);

                                // The task receives the activity, the row position and the file
                                // name. The address it fetches is REPORT_URL plus that name, not
                                // the full "nimage" URL shown in the row.
                                final ImageDownloadKrk downloadTask = new ImageDownloadKrk(activity, position, imgName);
                                downloadTask.execute(REPORT_URL + imgName);
                                // Cancelling the dialog cancels the task with interruption
                                // allowed. Both objects come from the same tap, so a later tap's
                                // dialog is bound to a different task.
                                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        downloadTask.cancel(true);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Text-only welcome row. It does the same '*' conversion and HTML
                    // substitutions as the image variant, without the image or download controls.
                    vi = mInflater.inflate(R.layout.welcome001, parent, false);
                    holder.welcome = (TextView) vi.findViewById(R.id.txtwelcome);
                    vi.setTag(holder);
                    // Reads "notify" again for this layout. A null value throws on the first
                    // indexOf, which the outer catch handles.
                    String msg = usersList.get(position).get("notify");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    holder.welcome.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                }
            } else if (usersList.get(position).get("title").equals("WEATHER FORECAST")) {

                // Unlike the other kinds, the weather row has no expandable text and no local
                // image cache.
                vi = mInflater.inflate(R.layout.weathertab1, parent, false);
                connMgr = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connMgr.getActiveNetworkInfo();

                // The layout holds two data fields, a status line, a date, humidity, place, share
                // and like controls, an icon and two counts. Every one of these is looked up
                // before any is filled.
                holder.actualdata1 = (TextView) vi.findViewById(R.id.actualdata1);
                holder.actualdata2 = (TextView) vi.findViewById(R.id.actualdata2);
                holder.status = (TextView) vi.findViewById(R.id.status);
                holder.creationDate = (TextView) vi.findViewById(R.id.datetime);
                holder.humidity = (TextView) vi.findViewById(R.id.humidity);
                holder.village = (TextView) vi.findViewById(R.id.location12);
                holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                holder.like = (TextView) vi.findViewById(R.id.likeTextView);
                holder.liked = (TextView) vi.findViewById(R.id.likedTextView);
                holder.weatherImage = (ImageView) vi.findViewById(R.id.imageView2);
                holder.tlikecountw = (TextView) vi.findViewById(R.id.flikecount);
                holder.tflikecountw = (TextView) vi.findViewById(R.id.totallcount);
                holder.friendslikew = (TextView) vi.findViewById(R.id.friendslike);
                holder.wtitle = (TextView) vi.findViewById(R.id.textViewTitle);
                vi.setTag(holder);

                // Values go in as stored in the map. A missing key yields null, and
                // TextView.setText shows null as empty text.
                holder.actualdata1.setText(usersList.get(position).get("actualdata1"));
                holder.actualdata2.setText(usersList.get(position).get("actualdata2"));
                holder.status.setText(usersList.get(position).get("status"));
                holder.humidity.setText(usersList.get(position).get("humidity"));
                holder.village.setText(usersList.get(position).get("village"));
                // tlikecountw and tflikecountw are separate counts. Only tflikecountw is raised by
                // a like tap and recoloured once liked.
                holder.tlikecountw.setText(usersList.get(position).get("tlikecountw"));
                holder.tflikecountw.setText(usersList.get(position).get("tflikecountw"));
                // Picasso loads the weather icon from "imagePath" on every bind; weather icons are
                // never cached in the external image folder.
                Picasso.with(this.activity).load(usersList.get(position).get("imagePath")).into(holder.weatherImage);
                holder.wtitle.setVisibility(View.VISIBLE);
                // Only the date part is parsed ("yyyy-MM-dd") and shown as day plus short month
                // name in the device's default locale. The other branches parse a full timestamp
                // and also show hours and minutes.
                mydate = usersList.get(position).get("creationDate");
                DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd");
                Date outputDf1 = null;
                try {
                    outputDf1 = inputF1.parse(mydate);
                    dateStr = new SimpleDateFormat("dd MMM").format(outputDf1);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                // Shows dateStr even when the parse above failed; in that case the text comes from
                // whichever row last set the shared field.
                holder.creationDate.setText(dateStr);
                // Sets the shared number that setLikeToServer sends, before either like path can
                // run.
                mobileNumber = usersList.get(position).get("mobileNumber");

                // A liked row shows the liked marker and the coloured count at once. Both this
                // path and the else path still attach a share handler and a like handler.
                if (usersList.get(position).get("like").equals("L")) {
                    holder.like.setVisibility(View.INVISIBLE);
                    holder.liked.setVisibility(View.VISIBLE);
                    holder.tflikecountw.setTextColor(activity.getResources().getColor(R.color.liked_color));
                    // Stores the position in the share view's tag, where the handler reads it back
                    // as post. Because it is set right here, post always equals position for this
                    // row.
                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Reads back the Integer stored by setTag; it is auto-unboxed when
                            // used as the list index below.
                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // The village name is wrapped in '*' so apps that treat '*' as bold
                            // markup show it in bold. The date is the one this row shows.
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_weather) + " *" +
                                    usersList.get(post).get("village").trim() + "*\n " + holder.creationDate.getText() + "\n \n" +
                                    activity.getString(R.string.minmm) + usersList.get(post).get("actualdata2") +
                                    activity.getString(R.string.degree) + "\n " +
                                    activity.getString(R.string.maxmm) + usersList.get(post).get("actualdata1") +
                                    activity.getString(R.string.degree) + "\n " +
                                    activity.getString(R.string.humidity) + usersList.get(post).get("humidity") + "%\n\n" +
                                    usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            // The chooser lets the user pick a target app each time instead of
                            // using a remembered default.
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));


                        }
                    });

                    // The like tag is set the same way as the share tag, so post and position both
                    // name this row inside the handler.
                    holder.like.setTag(position);
                    holder.like.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            // The views update before any network call, so the tap shows at once
                            // whether or not a request follows.
                            holder.like.setVisibility(View.INVISIBLE);
                            holder.liked.setVisibility(View.VISIBLE);
                            holder.tflikecountw.setTextColor(activity.getResources().getColor(R.color.liked_color));

                            // id1 must be written before setLikeToServer runs: the sender reads it
                            // as the "message" parameter, and weatherlikeCallBack later uses it as
                            // the database key.
                            id1 = usersList.get(post).get("mId");
                            // Uses position, which here equals post because of the tag set above;
                            // both name the tapped row.
                            likeCount1 = usersList.get(position).get("tflikecountw");

                            // Worked example: "12" parses to 12 and shows as "13". A value that is
                            // not a number throws NumberFormatException; this code runs later on a
                            // click, so the try in getView does not cover it.
                            int w = Integer.parseInt(likeCount1);
                            w = w + 1;
                            // Only the view shows the raised count. The row's map keeps the old
                            // "tflikecountw", so rebinding the row shows the stored value.
                            holder.tflikecountw.setText(Integer.toString(w));
                            // Without a connection the count still rises on screen but no request
                            // is sent, and connectionDetector.internetConnection is called
                            // instead.
                            if (connectionDetector.isConnectedToInternet()) {
                                Toast.makeText(activity.getApplicationContext(), R.string.msg_like, Toast.LENGTH_LONG).show();
                                setLikeToServer();

                            } else {
                                connectionDetector.internetConnection();
                            }
                        }

                    });

                } else {

                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // The share text has the same shape as above: label, the village name
                            // wrapped in '*', the shown date, minimum, maximum, humidity with '%',
                            // status and the closing resource text.
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_weather) + " *" +
                                    usersList.get(post).get("village").trim() + "*\n " + holder.creationDate.getText() + "\n \n" +
                                    activity.getString(R.string.minmm) + usersList.get(post).get("actualdata2") +
                                    activity.getString(R.string.degree) + "\n " +
                                    activity.getString(R.string.maxmm) + usersList.get(post).get("actualdata1") +
                                    activity.getString(R.string.degree) + "\n " +
                                    activity.getString(R.string.humidity) + usersList.get(post).get("humidity") + "%\n\n" +
                                    usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });

                    holder.like.setTag(position);
                    holder.like.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            holder.like.setVisibility(View.INVISIBLE);
                            holder.liked.setVisibility(View.VISIBLE);
                            holder.tflikecountw.setTextColor(activity.getResources().getColor(R.color.liked_color));

                            // id1 again carries the row's message id to setLikeToServer and then
                            // to weatherlikeCallBack.
                            id1 = usersList.get(post).get("mId");
                            likeCount1 = usersList.get(position).get("tflikecountw");

                            int w = Integer.parseInt(likeCount1);
                            w = w + 1;
                            holder.tflikecountw.setText(Integer.toString(w));
                            if (connectionDetector.isConnectedToInternet()) {
                                Toast.makeText(activity.getApplicationContext(), R.string.msg_like, Toast.LENGTH_LONG).show();
                                setLikeToServer();

                            } else {
                                connectionDetector.internetConnection();
                            }
                        }

                    });
                }
            } else if (usersList.get(position).get("title").equals("CROP ADVISORY")) {
                connMgr = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connMgr.getActiveNetworkInfo();
                String urlStr;
                final String imgName;
                // The image layout is chosen only for a non-null, non-empty "image" value; the
                // empty-string and length tests are the same condition.
                if (usersList.get(position).get("image") != null && !usersList.get(position).get("image").equals("") && usersList.get(position).get("image").length() > 0) {
                    vi = mInflater.inflate(R.layout.market_rates, parent, false);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.creationDate = (TextView) vi.findViewById(R.id.cur_date);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.like = (TextView) vi.findViewById(R.id.likeTextView);
                    holder.liked = (TextView) vi.findViewById(R.id.likedTextView);
                    holder.tlikecountc = (TextView) vi.findViewById(R.id.gennewtcnt);
                    holder.tflikecountc = (TextView) vi.findViewById(R.id.gennewfriendcnt);
                    holder.friendslikec = (TextView) vi.findViewById(R.id.gennewfriendslike);
                    holder.mrtitle = (TextView) vi.findViewById(R.id.text_title);
                    holder.mrImage = (ImageView) vi.findViewById(R.id.newsimageView);
                    holder.img_download = (ImageView) vi.findViewById(R.id.img_download);
                    // The holder is attached as the view's tag, although getView never reads a tag
                    // back from convertView.
                    vi.setTag(holder);

                    // tlikecountc shows the stored total. It is the count recoloured once the row
                    // is liked; unlike the weather row, no number changes here.
                    holder.tlikecountc.setText(usersList.get(position).get("tlikecountc"));
                    holder.tflikecountc.setText(usersList.get(position).get("tflikecountc"));
                    holder.mrtitle.setText(usersList.get(position).get("mrtitle"));
                     // The full timestamp "yyyy-MM-dd HH:mm:ss" becomes day, short month, hour and
                     // minute through the "dd MMM HH:mm" pattern.
                     mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;

                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    // Set from the shared dateStr, which keeps an older row's text if this parse
                    // failed.
                    holder.creationDate.setText(dateStr);

                    // Each bind sets a 1000 ms animation with overshoot for expand and collapse.
                    // The views are newly inflated, so these settings do not carry over from an
                    // earlier row.
                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());
                    // "status" holds the message body. If it is null, indexOf throws and the outer
                    // catch ends the bind.
                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    // Measured after the bold tags are inserted, so each '*' counts as its tag's
                    // length. A raw 98-character text with one '*' pair becomes 103 characters
                    // long, because "<b>" adds 2 and "</b>" adds 3, and so reaches a limit of 100.
                    int len = msg.length();

                    // At or above the limit, only the first Config.TEXT_LIMIT characters show,
                    // followed by the blue bold label. A text exactly at the limit shows whole and
                    // still gets the label.
                    if (len >= Config.TEXT_LIMIT) {

                        // API 24 added Html.fromHtml with a flags argument. FROM_HTML_MODE_LEGACY
                        // keeps the older one-argument behaviour, and earlier versions use the
                        // one-argument form.
                        if (Build.VERSION.SDK_INT >= 24) {
                            // substring(0, Config.TEXT_LIMIT) keeps that many characters: with a
                            // limit of 100, indices 0 to 99.
                            String first = msg.substring(0, Config.TEXT_LIMIT);
                            holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                    "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));

                        } else {
                            String first = msg.substring(0, Config.TEXT_LIMIT);
                            holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                    "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                        }

                    } else {

                        if (Build.VERSION.SDK_INT >= 24) {
                            holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                        }

                    }
                    // Stores the position on the message view. The tap handler below uses the
                    // captured holder rather than the tag.
                    holder.txt_message.setTag(position);
                    // A tap toggles the expandable view; the expand listener then swaps between
                    // the full and the cut text.
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    // Captured as final so the listener can rebuild the full and the cut forms
                    // from the converted text without running the '*' loop again.
                    final String finMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        // Expanding shows the whole converted message with the same line-break and
                        // space substitutions as the first bind.
                        public void onExpand(ExpandableTextView view) {

                            if (Build.VERSION.SDK_INT >= 24) {
                                holder.txt_message.setText(Html.fromHtml(finMsg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                holder.txt_message.setText(Html.fromHtml(finMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                            }
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {
                            // A text shorter than the limit was never cut, so collapsing leaves it
                            // alone; the return also keeps the substring below within range.
                            if (finMsg.length() < Config.TEXT_LIMIT) return;
                            if (Build.VERSION.SDK_INT >= 24) {
                                String first = finMsg.substring(0, Config.TEXT_LIMIT);
                                holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                        "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));

                            } else {
                                String first = finMsg.substring(0, Config.TEXT_LIMIT);
                                holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                        "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });
                    // The image name is taken only inside this branch, where "image" is known to
                    // be non-empty.
                    urlStr = usersList.get(position).get("image");
                    imgName = urlStr.substring(urlStr.lastIndexOf('/') + 1, urlStr.length());
                    outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Krushi King/Krushiking Image/" + imgName;
                    File file = new File(outputFile);

                    // A cached copy wins over the network; without one Picasso loads the "image"
                    // URL and the download icon stays visible.
                    if (file.exists()) {

                        holder.img_download.setVisibility(View.INVISIBLE);
                        Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                        holder.mrImage.setImageBitmap(bmp);

                    } else {

                        Picasso.with(this.activity).load(usersList.get(position).get("image")).into(holder.mrImage);

                    }

                    // The tag stores the position, but the handler reads position and imgName from
                    // the enclosing call instead.
                    holder.mrImage.setTag(position);
                    holder.mrImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Built again on each tap because other rows may have changed the
                            // shared outputFile since binding.
                            outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/Krushi King/Krushiking Image/" + imgName;

                            File file = new File(outputFile);

                            // A cached image opens the viewer with the row's details; a missing
                            // one starts a download, and the next tap then opens it.
                            if (file.exists()) {

                                holder.img_download.setVisibility(View.INVISIBLE);
                                // The date is parsed again here because dateStr is shared and may
                                // hold another row's text by the time of the tap.
                                mydate = usersList.get(position).get("creationDate");
                                DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date outputDf1 = null;

                                try {
                                    outputDf1 = inputF1.parse(mydate);
                                    dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // toString on a String returns the same value. A missing "mrtitle"
                                // or "status" throws here, inside the click, outside the try in
                                // getView.
                                String tit = usersList.get(position).get("mrtitle").toString();
                                String msg = usersList.get(position).get("status").toString();
                                // ViewImageActivity receives a module number, a type label, the
                                // date, the title, the message and the cached path. Crop advisory
                                // sends module 2 with the title_advisory label.
                                Intent i = new Intent(activity, ViewImageActivity.class);
                                i.putExtra("module", 2);
                                i.putExtra("type", activity.getString(R.string.title_advisory));
                                i.putExtra("date", dateStr);
                                i.putExtra("title", tit);
                                i.putExtra("message", msg);
                                i.putExtra("outputFile", outputFile);

                                activity.startActivity(i);

                            } else {

                                // Unlike the welcome row, this row makes the download icon visible
                                // while a download starts.
                                holder.img_download.setVisibility(View.VISIBLE);
                                mProgressDialog = new ProgressDialog(activity);
                                mProgressDialog.setIndeterminate(true);
                                mProgressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                mProgressDialog.setCancelable(true);

                                // The task receives the row position and the cached file name, and
                                // fetches REPORT_URL plus that name.
                                final ImageDownloadKrk downloadTask = new ImageDownloadKrk(
                                        activity, position, imgName);
                                downloadTask.execute(REPORT_URL + imgName);
                                mProgressDialog
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                downloadTask.cancel(true);
                                            }
                                        });
                            }
                        }
                    });
                    // The share tag lets the handler read the row back as post; it equals position
                    // here.
                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            // Parsed again at tap time so the shared text carries this row's date,
                            // not the last one bound.
                            mydate = usersList.get(position).get("creationDate");
                            DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date outputDf1 = null;

                            try {
                                outputDf1 = inputF1.parse(mydate);
                                dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // The share text is: label, date, the title wrapped in '*', the status
                            // body and the closing resource text. Title and body come from the
                            // same row because post equals position.
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_advisory) + " \n " + dateStr + "\n*" +
                                    usersList.get(position).get("mrtitle").trim() + "*\n\n" + usersList.get(post).get("status") + "\n\n" +
                                    activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });

                    // Sets the shared number before any like tap here can call
                    // setMarketReportLike.
                    mobileNumber = usersList.get(position).get("mobileNumber");

                    // A liked row shows the liked state and gets no like handler, so tapping the
                    // like control does nothing more.
                    if (usersList.get(position).get("like").equals("L")) {
                        holder.like.setVisibility(View.INVISIBLE);
                        holder.liked.setVisibility(View.VISIBLE);
                        holder.tlikecountc.setTextColor(activity.getResources().getColor(R.color.liked_color));
                    } else {

                        // Only rows not yet liked get the handler. After a tap the map carries
                        // "L", so a rebind takes the branch above.
                        holder.like.setTag(position);
                        holder.like.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                holder.like.setVisibility(View.INVISIBLE);
                                holder.liked.setVisibility(View.VISIBLE);
                                Integer post = (Integer) arg0.getTag();
                                holder.like.setVisibility(View.INVISIBLE);
                                holder.liked.setVisibility(View.VISIBLE);
                                holder.tlikecountc.setTextColor(activity.getResources().getColor(R.color.liked_color));
                                // id2 must be written before setMarketReportLike, which sends it
                                // as the "message" parameter.
                                id2 = usersList.get(post).get("mId");

                                // The replacement map starts from the row's own map, so the keys
                                // not listed below, such as the like counts, are kept.
                                HashMap<String, String> map = new HashMap<String, String>(usersList.get(post));
                                map.put("like", "L");
                                map.put("mId", usersList.get(post).get("mId"));
                                map.put("Id", usersList.get(post).get("Id"));
                                map.put("title", usersList.get(post).get("title"));
                                map.put("mobileNumber", usersList.get(post).get("mobileNumber"));
                                map.put("status", usersList.get(post).get("status"));
                                map.put("creationDate", usersList.get(post).get("creationDate"));
                                map.put("audioUrl", usersList.get(post).get("audioUrl"));
                                map.put("fileUrlPhoto", usersList.get(post).get("fileUrlPhoto"));
                                map.put("image", usersList.get(post).get("image"));
                                map.put("mrtitle", usersList.get(post).get("mrtitle"));

                                // Replacing the entry makes later binds see "like" set to "L" and
                                // show the liked state without a handler.
                                usersList.set(post, map);
                                // Sends the "advisorylike" request with id2 and the shared mobile
                                // number; the reply is only logged.
                                setMarketReportLike();

                                // The toast appears whether or not the request succeeds, because
                                // setMarketReportLike only queues it.
                                Toast.makeText(activity.getApplicationContext(), R.string.msg_like,
                                        Toast.LENGTH_LONG).show();

                                // The main table update takes a long positional argument list.
                                // Filled here: id, number, title, status, date, the "L" flag, mId,
                                // audio, photo, image and title; every other slot is passed null.
                                controller = new DBControllerMain(activity);
                                controller.update(usersList.get(post).get("Id"),
                                        usersList.get(post).get("mobileNumber"),
                                        usersList.get(post).get("title"), null, null, null, null,
                                        usersList.get(post).get("status"),
                                        usersList.get(post).get("creationDate"), null, null, null, "L",
                                        usersList.get(post).get("mId"), null, null, null, null, null,
                                        usersList.get(post).get("audioUrl"),
                                        usersList.get(post).get("fileUrlPhoto"), null, null, null, null,
                                        null, null, null, null, usersList.get(post).get("image"),
                                        usersList.get(post).get("mrtitle"), null, null, null);

                                // The crop advisory table gets the same row with "L", so both
                                // stores mark this message as liked.
                                controller5 = new DBControllerAdvisory(activity);
                                controller5.update1(usersList.get(post).get("Id"), usersList.get(post)
                                                .get("mobileNumber"), usersList.get(post).get("mId"),
                                        usersList.get(post).get("status"), usersList.get(post)
                                                .get("creationDate"), usersList.get(post).get("image"),
                                        usersList.get(post).get("mrtitle"), "L");


                            }
                        });
                    }
                } else {
                    // Text-only crop advisory row: the same text, share and like handling as the
                    // image variant, with no image or download controls.
                    vi = mInflater.inflate(R.layout.simple_market_ratesadpt, parent,
                            false);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.creationDate = (TextView) vi.findViewById(R.id.cur_date);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.like = (TextView) vi.findViewById(R.id.likeTextView);
                    holder.liked = (TextView) vi.findViewById(R.id.likedTextView);
                    holder.tlikecountc = (TextView) vi.findViewById(R.id.gennewtcnt);
                    holder.tflikecountc = (TextView) vi.findViewById(R.id.gennewfriendcnt);
                    holder.friendslikec = (TextView) vi.findViewById(R.id.gennewfriendslike);
                    holder.mrtitle = (TextView) vi.findViewById(R.id.text_title);
                    vi.setTag(holder);

                    // The counts come from the same keys as the image variant, so the two layouts
                    // show the same figures.
                    holder.tlikecountc.setText(usersList.get(position).get("tlikecountc"));
                    holder.tflikecountc.setText(usersList.get(position).get("tflikecountc"));
                    holder.mrtitle.setText(usersList.get(position).get("mrtitle"));
                    mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;
                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    // Shows dateStr, which is stale if this row's parse failed.
                    holder.creationDate.setText(dateStr);

                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());
                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    int len = msg.length();

                    // Same limit rule as the image variant: at or past Config.TEXT_LIMIT
                    // characters after tag insertion, the text is cut and the label added.
                    if (len >= Config.TEXT_LIMIT) {

                        if (Build.VERSION.SDK_INT >= 24) {
                            holder.txt_message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                            .replace("  ", "&nbsp; ") +
                                            "<font color='#2b90e6'> <B>अधिक पहा</B></font>",
                                    Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            holder.txt_message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                            .replace("  ", "&nbsp; ") +
                                            "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                        }

                    } else {
                        if (Build.VERSION.SDK_INT >= 24) {
                            holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; "),
                                    Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>")
                                    .replace("  ", "&nbsp; ")));
                        }
                    }
                    holder.txt_message.setTag(position);
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    // Final copy of the converted text, used by both expand callbacks.
                    final String finMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        public void onExpand(ExpandableTextView view) {

                            if (Build.VERSION.SDK_INT >= 24) {
                                holder.txt_message.setText(Html.fromHtml(finMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")
                                        , Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                holder.txt_message.setText(Html.fromHtml(finMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                            }
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {
                            // Texts under the limit stay unchanged on collapse, which also keeps
                            // substring within range.
                            if (finMsg.length() < Config.TEXT_LIMIT) return;
                            if (Build.VERSION.SDK_INT >= 24) {
                                holder.txt_message.setText(Html.fromHtml(finMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                                .replace("  ", "&nbsp; ") +
                                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>",
                                        Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                holder.txt_message.setText(Html.fromHtml(finMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                                .replace("  ", "&nbsp; ") +
                                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });

                    // Sharing here uses the date text already shown in the row instead of parsing
                    // it again.
                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // The shared date comes from holder.creationDate, so it matches what
                            // the row shows even if dateStr has changed since.
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            activity.getString(R.string.share_advisory) + " \n "
                                                    + holder.creationDate.getText() + "\n*"
                                                    + usersList.get(position).get("mrtitle").trim() + "*\n\n"
                                                    + usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });

                    // Sets the shared number that setMarketReportLike sends for this row.
                    mobileNumber = usersList.get(position).get("mobileNumber");

                    // The "like" value decides whether the handler is attached at all; only "L"
                    // counts as liked.
                    if (usersList.get(position).get("like").equals("L")) {
                        holder.like.setVisibility(View.INVISIBLE);
                        holder.liked.setVisibility(View.VISIBLE);
                        holder.tlikecountc.setTextColor(activity.getResources().getColor(R.color.liked_color));
                    } else {

                        holder.like.setTag(position);
                        holder.like.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                holder.like.setVisibility(View.INVISIBLE);
                                holder.liked.setVisibility(View.VISIBLE);
                                holder.tlikecountc.setTextColor(activity.getResources().getColor(R.color.liked_color));
                                Integer post = (Integer) arg0.getTag();
                                holder.like.setVisibility(View.INVISIBLE);
                                holder.liked.setVisibility(View.VISIBLE);
                                // id2 is set before the sender runs, as in the image variant.
                                id2 = usersList.get(post).get("mId");

                                HashMap<String, String> map = new HashMap<String, String>(usersList.get(post));
                                map.put("like", "L");
                                map.put("mId", usersList.get(post).get("mId"));
                                map.put("Id", usersList.get(post).get("Id"));
                                map.put("title", usersList.get(post).get("title"));
                                map.put("mobileNumber", usersList.get(post).get("mobileNumber"));
                                map.put("status", usersList.get(post).get("status"));
                                map.put("creationDate", usersList.get(post).get("creationDate"));
                                map.put("audioUrl", usersList.get(post).get("audioUrl"));
                                map.put("fileUrlPhoto", usersList.get(post).get("fileUrlPhoto"));
                                map.put("image", usersList.get(post).get("image"));
                                map.put("mrtitle", usersList.get(post).get("mrtitle"));

                                // The new map replaces the entry in place; the maps of other rows
                                // are untouched.
                                usersList.set(post, map);
                                setMarketReportLike();

                                Toast.makeText(activity.getApplicationContext(), R.string.msg_like,
                                        Toast.LENGTH_LONG).show();

                                // The same positional update as the image variant, with "L" in the
                                // like slot.
                                controller = new DBControllerMain(activity);
                                controller.update(usersList.get(post).get("Id"),
                                        usersList.get(post).get("mobileNumber"),
                                        usersList.get(post).get("title"), null, null, null, null,
                                        usersList.get(post).get("status"),
                                        usersList.get(post).get("creationDate"), null, null, null, "L",
                                        usersList.get(post).get("mId"), null, null, null, null, null,
                                        usersList.get(post).get("audioUrl"),
                                        usersList.get(post).get("fileUrlPhoto"), null, null, null, null,
                                        null, null, null, null, usersList.get(post).get("image"),
                                        usersList.get(post).get("mrtitle"), null, null, null);

                                // DBControllerAdvisory gets the row again with "L" as its last
                                // argument.
                                controller5 = new DBControllerAdvisory(activity);
                                controller5.update1(usersList.get(post).get("Id"), usersList.get(post)
                                                .get("mobileNumber"), usersList.get(post).get("mId"),
                                        usersList.get(post).get("status"), usersList.get(post)
                                                .get("creationDate"), usersList.get(post).get("image"),
                                        usersList.get(post).get("mrtitle"), "L");

                            }
                        });
                    }
                }
            } else if (usersList.get(position).get("title").equals("ADVISORY")) {

                // The network lookup refreshes the shared fields; nothing in this branch reads
                // them.
                connMgr = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connMgr.getActiveNetworkInfo();
                String urlStr;
                final String imgName;
                // Same image test as crop advisory, on the "image" key.
                if (usersList.get(position).get("image") != null && !usersList.get(position).get("image").equals("") && usersList.get(position).get("image").length() > 0) {
                    vi = mInflater.inflate(R.layout.market_rates, parent, false);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.creationDate = (TextView) vi.findViewById(R.id.cur_date);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.like = (TextView) vi.findViewById(R.id.likeTextView);
                    holder.liked = (TextView) vi.findViewById(R.id.likedTextView);
                    holder.tlikecountc = (TextView) vi.findViewById(R.id.gennewtcnt);
                    holder.tflikecountc = (TextView) vi.findViewById(R.id.gennewfriendcnt);
                    holder.friendslikec = (TextView) vi.findViewById(R.id.gennewfriendslike);
                    holder.mrtitle = (TextView) vi.findViewById(R.id.text_title);
                    holder.mrImage = (ImageView) vi.findViewById(R.id.newsimageView);
                    holder.img_download = (ImageView) vi.findViewById(R.id.img_download);
                    vi.setTag(holder);

                    // The counts and title use the same keys as crop advisory.
                    holder.tlikecountc.setText(usersList.get(position).get("tlikecountc"));
                    holder.tflikecountc.setText(usersList.get(position).get("tflikecountc"));
                    holder.mrtitle.setText(usersList.get(position).get("mrtitle"));
                    mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;

                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    holder.creationDate.setText(dateStr);

                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());
                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    int len = msg.length();

                    if (len >= Config.TEXT_LIMIT) {

                        if (Build.VERSION.SDK_INT >= 24) {
                            holder.txt_message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                            .replace("  ", "&nbsp; ") +
                                            "<font color='#2b90e6'> <B>अधिक पहा</B></font>",
                                    Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            holder.txt_message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                            .replace("  ", "&nbsp; ") +
                                            "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                        }

                    } else {

                        if (Build.VERSION.SDK_INT >= 24) {
                            holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")
                                    , Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>")
                                    .replace("  ", "&nbsp; ")));
                        }
                    }
                    holder.txt_message.setTag(position);
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    // Final copy of the converted text, read later by the expand and collapse
                    // callbacks.
                    final String finMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        public void onExpand(ExpandableTextView view) {

                            if (Build.VERSION.SDK_INT >= 24) {
                                holder.txt_message.setText(Html.fromHtml(finMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")
                                        , Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                holder.txt_message.setText(Html.fromHtml(finMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                            }
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {
                            if (finMsg.length() < Config.TEXT_LIMIT) return;
                            if (Build.VERSION.SDK_INT >= 24) {
                                holder.txt_message.setText(Html.fromHtml(finMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                                .replace("  ", "&nbsp; ") +
                                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>",
                                        Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                holder.txt_message.setText(Html.fromHtml(finMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                                .replace("  ", "&nbsp; ") +
                                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });


                    // The file name is the last path segment of "image", which also names the
                    // cached copy.
                    urlStr = usersList.get(position).get("image");
                    imgName = urlStr.substring(urlStr.lastIndexOf('/') + 1, urlStr.length());
                    outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Krushi King/Krushiking Image/" + imgName;
                    File file = new File(outputFile);

                    if (file.exists()) {

                        holder.img_download.setVisibility(View.INVISIBLE);
                        Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                        holder.mrImage.setImageBitmap(bmp);

                    } else {

                        Picasso.with(this.activity).load(usersList.get(position).get("image")).into(holder.mrImage);

                    }

                    holder.mrImage.setTag(position);
                    // A tap opens the cached copy or starts a download, as in crop advisory.
                    holder.mrImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/Krushi King/Krushiking Image/" + imgName;

                            File file = new File(outputFile);

                            // Finding the file at tap time covers images downloaded after the row
                            // was bound.
                            if (file.exists()) {

                                holder.img_download.setVisibility(View.INVISIBLE);
                                mydate = usersList.get(position).get("creationDate");
                                DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date outputDf1 = null;

                                try {
                                    outputDf1 = inputF1.parse(mydate);
                                    dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                String tit = usersList.get(position).get("mrtitle").toString();
                                String msg = usersList.get(position).get("status").toString();
                                Intent i = new Intent(activity, ViewImageActivity.class);
                                i.putExtra("module", 2);
                                // Only the type label, title_expertAdv, differs from the crop
                                // advisory viewer call; the module number is the same 2.
                                i.putExtra("type", activity.getString(R.string.title_expertAdv));
                                i.putExtra("date", dateStr);
                                i.putExtra("title", tit);
                                i.putExtra("message", msg);
                                i.putExtra("outputFile", outputFile);

                                activity.startActivity(i);

                            } else {

                                // The download icon shows while the task runs, since the row has
                                // no cached copy yet.
                                holder.img_download.setVisibility(View.VISIBLE);
                                mProgressDialog = new ProgressDialog(activity);
                                mProgressDialog.setIndeterminate(true);
                                mProgressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                mProgressDialog.setCancelable(true);

                                final ImageDownloadKrk downloadTask = new ImageDownloadKrk(
                                        activity, position, imgName);
                                // The download address is REPORT_URL plus the file name, as in the
                                // other advisory rows.
                                downloadTask.execute(REPORT_URL + imgName);
                                mProgressDialog
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                downloadTask.cancel(true);
                                            }
                                        });
                            }
                        }
                    });
                    // Share for advisory rows; the label is share_expertcropadv.
                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            mydate = usersList.get(position).get("creationDate");
                            DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date outputDf1 = null;

                            try {
                                outputDf1 = inputF1.parse(mydate);
                                dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // The date is parsed again at tap time so the shared date is this
                            // row's own.
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            activity.getString(R.string.share_expertcropadv) + " \n "
                                                    + dateStr + "\n*"
                                                    + usersList.get(position).get("mrtitle").trim() + "*\n\n"
                                                    + usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });

                    // Sets the shared number read by cropAdvisoryExpert.
                    mobileNumber = usersList.get(position).get("mobileNumber");

                    // A liked row gets no like handler; an unliked row gets the one below.
                    if (usersList.get(position).get("like").equals("L")) {
                        holder.like.setVisibility(View.INVISIBLE);
                        holder.liked.setVisibility(View.VISIBLE);
                        holder.tlikecountc.setTextColor(activity.getResources().getColor(R.color.liked_color));
                    } else {

                        holder.like.setTag(position);
                        holder.like.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                holder.like.setVisibility(View.INVISIBLE);
                                holder.liked.setVisibility(View.VISIBLE);
                                Integer post = (Integer) arg0.getTag();
                                holder.like.setVisibility(View.INVISIBLE);
                                holder.liked.setVisibility(View.VISIBLE);
                                holder.tlikecountc.setTextColor(activity.getResources().getColor(R.color.liked_color));
                                // id2 is shared with the crop advisory rows. Each tap writes it
                                // right before its own sender reads it.
                                id2 = usersList.get(post).get("mId");

                                HashMap<String, String> map = new HashMap<String, String>(usersList.get(post));
                                map.put("like", "L");
                                map.put("mId", usersList.get(post).get("mId"));
                                map.put("Id", usersList.get(post).get("Id"));
                                map.put("title", usersList.get(post).get("title"));
                                map.put("mobileNumber", usersList.get(post).get("mobileNumber"));
                                map.put("status", usersList.get(post).get("status"));
                                map.put("creationDate", usersList.get(post).get("creationDate"));
                                map.put("audioUrl", usersList.get(post).get("audioUrl"));
                                map.put("fileUrlPhoto", usersList.get(post).get("fileUrlPhoto"));
                                map.put("image", usersList.get(post).get("image"));
                                map.put("mrtitle", usersList.get(post).get("mrtitle"));

                                // Copies the row, sets "L" and puts it back, so the next bind
                                // shows the liked state.
                                usersList.set(post, map);
                                // Sends the "CropAdvisorylike" request with id2 and the shared
                                // mobile number.
                                cropAdvisoryExpert();

                                Toast.makeText(activity.getApplicationContext(), R.string.msg_like,
                                        Toast.LENGTH_LONG).show();

                                // The main table update matches the crop advisory one, including
                                // the "L" slot.
                                controller = new DBControllerMain(activity);
                                controller.update(usersList.get(post).get("Id"),
                                        usersList.get(post).get("mobileNumber"),
                                        usersList.get(post).get("title"), null, null, null, null,
                                        usersList.get(post).get("status"),
                                        usersList.get(post).get("creationDate"), null, null, null, "L",
                                        usersList.get(post).get("mId"), null, null, null, null, null,
                                        usersList.get(post).get("audioUrl"),
                                        usersList.get(post).get("fileUrlPhoto"), null, null, null, null,
                                        null, null, null, null, usersList.get(post).get("image"),
                                        usersList.get(post).get("mrtitle"), null, null, null);

                                // Advisory likes are written to DBControllerCropAdvisory, not to
                                // DBControllerAdvisory.
                                new DBControllerCropAdvisory(activity).update1(usersList.get(post).get("Id"), usersList.get(post)
                                        .get("mobileNumber"), usersList.get(post).get("mId"), usersList.get(post).get("status"), usersList.get(post).get("creationDate"), usersList.get(post).get("image"), usersList.get(post).get("mrtitle"), "L");

                            }
                        });
                    }
                } else {
                    // Text-only advisory row, with the same handling as the image variant minus
                    // the image.
                    vi = mInflater.inflate(R.layout.simple_market_ratesadpt, parent,
                            false);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.creationDate = (TextView) vi.findViewById(R.id.cur_date);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.like = (TextView) vi.findViewById(R.id.likeTextView);
                    holder.liked = (TextView) vi.findViewById(R.id.likedTextView);
                    holder.tlikecountc = (TextView) vi.findViewById(R.id.gennewtcnt);
                    holder.tflikecountc = (TextView) vi.findViewById(R.id.gennewfriendcnt);
                    holder.friendslikec = (TextView) vi.findViewById(R.id.gennewfriendslike);
                    holder.mrtitle = (TextView) vi.findViewById(R.id.text_title);
                    vi.setTag(holder);

                    holder.tlikecountc.setText(usersList.get(position).get("tlikecountc"));
                    holder.tflikecountc.setText(usersList.get(position).get("tflikecountc"));
                    holder.mrtitle.setText(usersList.get(position).get("mrtitle"));
                    mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;
                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    holder.creationDate.setText(dateStr);

                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());
                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    int len = msg.length();

                    if (len >= Config.TEXT_LIMIT) {

                        if (Build.VERSION.SDK_INT >= 24) {
                            holder.txt_message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                            .replace("  ", "&nbsp; ") +
                                            "<font color='#2b90e6'> <B>अधिक पहा</B></font>",
                                    Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            holder.txt_message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                            .replace("  ", "&nbsp; ") +
                                            "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                        }

                    } else {
                        if (Build.VERSION.SDK_INT >= 24) {
                            holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; "),
                                    Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>")
                                    .replace("  ", "&nbsp; ")));
                        }
                    }
                    holder.txt_message.setTag(position);
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    // Final converted text for the expand callbacks.
                    final String finMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        public void onExpand(ExpandableTextView view) {

                            if (Build.VERSION.SDK_INT >= 24) {
                                holder.txt_message.setText(Html.fromHtml(finMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")
                                        , Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                holder.txt_message.setText(Html.fromHtml(finMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                            }
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {
                            if (finMsg.length() < Config.TEXT_LIMIT) return;
                            if (Build.VERSION.SDK_INT >= 24) {
                                holder.txt_message.setText(Html.fromHtml(finMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                                .replace("  ", "&nbsp; ") +
                                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>",
                                        Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                holder.txt_message.setText(Html.fromHtml(finMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                                .replace("  ", "&nbsp; ") +
                                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });

                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // Uses the date already shown in the row as the shared date.
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            activity.getString(R.string.share_expertcropadv) + " \n "
                                                    + holder.creationDate.getText() + "\n*"
                                                    + usersList.get(position).get("mrtitle").trim() + "*\n\n"
                                                    + usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });

                    mobileNumber = usersList.get(position).get("mobileNumber");

                    if (usersList.get(position).get("like").equals("L")) {
                        holder.like.setVisibility(View.INVISIBLE);
                        holder.liked.setVisibility(View.VISIBLE);
                        holder.tlikecountc.setTextColor(activity.getResources().getColor(R.color.liked_color));
                    } else {

                        holder.like.setTag(position);
                        holder.like.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                holder.like.setVisibility(View.INVISIBLE);
                                holder.liked.setVisibility(View.VISIBLE);
                                holder.tlikecountc.setTextColor(activity.getResources().getColor(R.color.liked_color));
                                Integer post = (Integer) arg0.getTag();
                                holder.like.setVisibility(View.INVISIBLE);
                                holder.liked.setVisibility(View.VISIBLE);
                                id2 = usersList.get(post).get("mId");

                                HashMap<String, String> map = new HashMap<String, String>(usersList.get(post));
                                map.put("like", "L");
                                map.put("mId", usersList.get(post).get("mId"));
                                map.put("Id", usersList.get(post).get("Id"));
                                map.put("title", usersList.get(post).get("title"));
                                map.put("mobileNumber", usersList.get(post).get("mobileNumber"));
                                map.put("status", usersList.get(post).get("status"));
                                map.put("creationDate", usersList.get(post).get("creationDate"));
                                map.put("audioUrl", usersList.get(post).get("audioUrl"));
                                map.put("fileUrlPhoto", usersList.get(post).get("fileUrlPhoto"));
                                map.put("image", usersList.get(post).get("image"));
                                map.put("mrtitle", usersList.get(post).get("mrtitle"));

                                usersList.set(post, map);
                                // Same sender as the image variant; id2 was written just above.
                                cropAdvisoryExpert();

                                Toast.makeText(activity.getApplicationContext(), R.string.msg_like,
                                        Toast.LENGTH_LONG).show();

                                controller = new DBControllerMain(activity);
                                controller.update(usersList.get(post).get("Id"),
                                        usersList.get(post).get("mobileNumber"),
                                        usersList.get(post).get("title"), null, null, null, null,
                                        usersList.get(post).get("status"),
                                        usersList.get(post).get("creationDate"), null, null, null, "L",
                                        usersList.get(post).get("mId"), null, null, null, null, null,
                                        usersList.get(post).get("audioUrl"),
                                        usersList.get(post).get("fileUrlPhoto"), null, null, null, null,
                                        null, null, null, null, usersList.get(post).get("image"),
                                        usersList.get(post).get("mrtitle"), null, null, null);

                                // Stores "L" for this row in the advisory table.
                                new DBControllerCropAdvisory(activity).update1(usersList.get(post).get("Id"), usersList.get(post)
                                        .get("mobileNumber"), usersList.get(post).get("mId"), usersList.get(post).get("status"), usersList.get(post).get("creationDate"), usersList.get(post).get("image"), usersList.get(post).get("mrtitle"), "L");

                            }
                        });
                    }
                }
            } else if (usersList.get(position).get("title").equals("DAIRY")) {

                connMgr = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connMgr.getActiveNetworkInfo();
                String urlStr;
                final String imgName;
                // The image layout is chosen only when "dimage" is non-null and non-empty.
                if (usersList.get(position).get("dimage") != null && !usersList.get(position).get("dimage").equals("") && usersList.get(position).get("dimage").length() > 0) {
                    vi = mInflater.inflate(R.layout.market_rates, parent, false);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.creationDate = (TextView) vi.findViewById(R.id.cur_date);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.like = (TextView) vi.findViewById(R.id.likeTextView);
                    holder.liked = (TextView) vi.findViewById(R.id.likedTextView);
                    holder.tlikecountc = (TextView) vi.findViewById(R.id.gennewtcnt);
                    holder.tflikecountc = (TextView) vi.findViewById(R.id.gennewfriendcnt);
                    holder.friendslikec = (TextView) vi.findViewById(R.id.gennewfriendslike);
                    holder.mrtitle = (TextView) vi.findViewById(R.id.text_title);
                    holder.mrImage = (ImageView) vi.findViewById(R.id.newsimageView);
                    holder.img_download = (ImageView) vi.findViewById(R.id.img_download);
                    vi.setTag(holder);

                    // The shown total comes from "dlikeCount", while the second count still reads
                    // "tflikecountc".
                    holder.tlikecountc.setText(usersList.get(position).get("dlikeCount"));
                    holder.tflikecountc.setText(usersList.get(position).get("tflikecountc"));
                    // The title is "dtitle"; the share text and the viewer call read the same key.
                    holder.mrtitle.setText(usersList.get(position).get("dtitle"));
                    mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;

                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    holder.creationDate.setText(dateStr);

                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());
                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    int len = msg.length();

                    if (len >= Config.TEXT_LIMIT) {

                        if (Build.VERSION.SDK_INT >= 24) {
                            holder.txt_message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                            .replace("  ", "&nbsp; ") +
                                            "<font color='#2b90e6'> <B>अधिक पहा</B></font>",
                                    Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            holder.txt_message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                            .replace("  ", "&nbsp; ") +
                                            "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                        }

                    } else {

                        if (Build.VERSION.SDK_INT >= 24) {
                            holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")
                                    , Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>")
                                    .replace("  ", "&nbsp; ")));
                        }
                    }
                    holder.txt_message.setTag(position);
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    // Final converted text, here named newMsg, used by both expand callbacks.
                    final String newMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        public void onExpand(ExpandableTextView view) {

                            if (Build.VERSION.SDK_INT >= 24) {
                                holder.txt_message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")
                                        , Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                holder.txt_message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                            }
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {
                            if (newMsg.length() < Config.TEXT_LIMIT) return;
                            if (Build.VERSION.SDK_INT >= 24) {
                                holder.txt_message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                                .replace("  ", "&nbsp; ") +
                                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>",
                                        Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                holder.txt_message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                                .replace("  ", "&nbsp; ") +
                                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });

                    // The cached name comes from the "dimage" URL.
                    urlStr = usersList.get(position).get("dimage");
                    imgName = urlStr.substring(urlStr.lastIndexOf('/') + 1, urlStr.length());
                    outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Krushi King/Krushiking Image/" + imgName;
                    File file = new File(outputFile);

                    if (file.exists()) {

                        holder.img_download.setVisibility(View.INVISIBLE);

                        Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                        holder.mrImage.setImageBitmap(bmp);

                    } else {

                        Picasso.with(this.activity).load(usersList.get(position).get("dimage")).into(holder.mrImage);

                    }
                    // The image gets no tag; the handler uses the captured position directly.
                    holder.mrImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            outputFile = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;

                            File file = new File(outputFile);

                            if (file.exists()) {

                                holder.img_download.setVisibility(View.INVISIBLE);
                                // A local mydate shadows the field here, but dateStr is still the
                                // shared field.
                                String mydate = usersList.get(position).get("creationDate");
                                DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date outputDf1 = null;

                                try {
                                    outputDf1 = inputF1.parse(mydate);
                                    dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Reads "dtitle" for the viewer title; a missing key throws inside
                                // the click.
                                String tit = usersList.get(position).get("dtitle").toString();
                                String msg = usersList.get(position).get("status").toString();
                                Intent i = new Intent(activity, ViewImageActivity.class);
                                // Dairy opens the viewer with module 3 and the title_deary label.
                                i.putExtra("module", 3);
                                i.putExtra("type", activity.getString(R.string.title_deary));
                                i.putExtra("date", dateStr);
                                i.putExtra("title", tit);
                                i.putExtra("message", msg);
                                i.putExtra("outputFile", outputFile);

                                activity.startActivity(i);

                            } else {

                                holder.img_download.setVisibility(View.VISIBLE);
                                mProgressDialog = new ProgressDialog(activity);
                                mProgressDialog.setIndeterminate(true);
                                mProgressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                mProgressDialog.setCancelable(true);

                                final ImageDownloadKrk downloadTask = new ImageDownloadKrk(
                                        activity, position, imgName);
                                // The download address is REPORT_URL plus the name from "dimage".
                                downloadTask.execute(REPORT_URL + imgName);
                                mProgressDialog
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                downloadTask.cancel(true);
                                            }
                                        });
                            }
                        }
                    });

                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // The share text uses the shown date, the "dtitle" title wrapped in
                            // '*', and the status body.
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            activity.getString(R.string.share_deary) + " \n "
                                                    + holder.creationDate.getText() + "\n*"
                                                    + usersList.get(position).get("dtitle").trim() + "*\n\n"
                                                    + usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });

                    mobileNumber = usersList.get(position).get("mobileNumber");

                    // A liked dairy row shows the liked state and gets no like handler.
                    if (usersList.get(position).get("like").equals("L")) {
                        holder.like.setVisibility(View.INVISIBLE);
                        holder.liked.setVisibility(View.VISIBLE);
                        holder.tlikecountc.setTextColor(activity.getResources().getColor(R.color.liked_color));
                        holder.share.setTag(position);
                    } else {

                        holder.like.setTag(position);
                        holder.like.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                holder.like.setVisibility(View.INVISIBLE);
                                holder.liked.setVisibility(View.VISIBLE);
                                Integer post = (Integer) arg0.getTag();
                                holder.like.setVisibility(View.INVISIBLE);
                                holder.liked.setVisibility(View.VISIBLE);
                                holder.tlikecountc.setTextColor(activity.getResources().getColor(R.color.liked_color));
                                // id2 is written here but no sender follows in this handler.
                                id2 = usersList.get(post).get("mId");

                                // The dairy like only updates the in-memory list. There is no
                                // server call, toast or database write.
                                HashMap<String, String> map = new HashMap<String, String>(usersList.get(post));
                                map.put("like", "L");
                                map.put("mId", usersList.get(post).get("mId"));
                                map.put("Id", usersList.get(post).get("Id"));
                                map.put("title", usersList.get(post).get("title"));
                                map.put("mobileNumber", usersList.get(post).get("mobileNumber"));
                                map.put("status", usersList.get(post).get("status"));
                                map.put("creationDate", usersList.get(post).get("creationDate"));
                                map.put("audioUrl", usersList.get(post).get("audioUrl"));
                                map.put("fileUrlPhoto", usersList.get(post).get("fileUrlPhoto"));
                                map.put("image", usersList.get(post).get("image"));
                                map.put("mrtitle", usersList.get(post).get("mrtitle"));

                                usersList.set(post, map);

                            }
                        });
                    }
                } else {
                    // Text-only dairy row, with the same keys and handlers as the image variant
                    // minus the image.
                    vi = mInflater.inflate(R.layout.simple_market_ratesadpt, parent,
                            false);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.creationDate = (TextView) vi.findViewById(R.id.cur_date);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.like = (TextView) vi.findViewById(R.id.likeTextView);
                    holder.liked = (TextView) vi.findViewById(R.id.likedTextView);
                    holder.tlikecountc = (TextView) vi.findViewById(R.id.gennewtcnt);
                    holder.tflikecountc = (TextView) vi.findViewById(R.id.gennewfriendcnt);
                    holder.friendslikec = (TextView) vi.findViewById(R.id.gennewfriendslike);
                    holder.mrtitle = (TextView) vi.findViewById(R.id.text_title);
                    vi.setTag(holder);

                    // The shown total is "dlikeCount", as in the image variant.
                    holder.tlikecountc.setText(usersList.get(position).get("dlikeCount"));
                    holder.tflikecountc.setText(usersList.get(position).get("tflikecountc"));
                    holder.mrtitle.setText(usersList.get(position).get("dtitle"));
                    mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;
                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    holder.creationDate.setText(dateStr);

                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());
                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    int len = msg.length();

                    if (len >= Config.TEXT_LIMIT) {

                        if (Build.VERSION.SDK_INT >= 24) {
                            holder.txt_message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                            .replace("  ", "&nbsp; ") +
                                            "<font color='#2b90e6'> <B>अधिक पहा</B></font>",
                                    Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            holder.txt_message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                            .replace("  ", "&nbsp; ") +
                                            "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                        }

                    } else {
                        if (Build.VERSION.SDK_INT >= 24) {
                            holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")
                                    , Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>")
                                    .replace("  ", "&nbsp; ")));
                        }
                    }
                    holder.txt_message.setTag(position);
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    // Final converted text for the expand callbacks.
                    final String newMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        public void onExpand(ExpandableTextView view) {

                            if (Build.VERSION.SDK_INT >= 24) {
                                holder.txt_message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; "),
                                        Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                holder.txt_message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                            }

                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {
                            if (newMsg.length() < Config.TEXT_LIMIT) return;
                            if (Build.VERSION.SDK_INT >= 24) {
                                holder.txt_message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                                .replace("  ", "&nbsp; ") +
                                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>",
                                        Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                holder.txt_message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                                                .replace("  ", "&nbsp; ") +
                                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });

                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // The share text uses the date shown in the row and the "dtitle"
                            // title.
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            activity.getString(R.string.share_deary) + " \n "
                                                    + holder.creationDate.getText() + "\n*"
                                                    + usersList.get(position).get("dtitle").trim() + "*\n\n"
                                                    + usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });

                    mobileNumber = usersList.get(position).get("mobileNumber");

                    // Only "L" counts as liked; any other value gets the handler below.
                    if (usersList.get(position).get("like").equals("L")) {
                        holder.like.setVisibility(View.INVISIBLE);
                        holder.liked.setVisibility(View.VISIBLE);
                        holder.tlikecountc.setTextColor(activity.getResources().getColor(R.color.liked_color));
                    } else {

                        holder.like.setTag(position);
                        holder.like.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                holder.like.setVisibility(View.INVISIBLE);
                                holder.liked.setVisibility(View.VISIBLE);
                                holder.tlikecountc.setTextColor(activity.getResources().getColor(R.color.liked_color));
                                Integer post = (Integer) arg0.getTag();
                                holder.like.setVisibility(View.INVISIBLE);
                                holder.liked.setVisibility(View.VISIBLE);
                                id2 = usersList.get(post).get("mId");

                                // The copy keeps every key of the row, so the explicit puts only
                                // restate values that are already there.
                                HashMap<String, String> map = new HashMap<String, String>(usersList.get(post));
                                map.put("like", "L");
                                map.put("mId", usersList.get(post).get("mId"));
                                map.put("Id", usersList.get(post).get("Id"));
                                map.put("title", usersList.get(post).get("title"));
                                map.put("mobileNumber", usersList.get(post).get("mobileNumber"));
                                map.put("status", usersList.get(post).get("status"));
                                map.put("creationDate", usersList.get(post).get("creationDate"));
                                // This copy restates "dimage" and "dtitle", where the image
                                // variant restates "image" and "mrtitle"; either way every key
                                // survives because the map starts as a copy.
                                map.put("dimage", usersList.get(post).get("dimage"));
                                map.put("dtitle", usersList.get(post).get("dtitle"));

                                // Only the list changes: no request, toast or database write
                                // follows.
                                usersList.set(post, map);

                            }
                        });
                    }
                }
            } else if (usersList.get(position).get("title").equals("GENERAL NEWS")) {

                connMgr = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connMgr.getActiveNetworkInfo();
                String urlStr;
                final String imgName;
                // The image layout is chosen when "unit" is non-null and non-empty.
                if (usersList.get(position).get("unit") != null && !usersList.get(position).get("unit").equals("") && usersList.get(position).get("unit").length() > 0) {
                    // The image layout adds a PDF name field and a download icon to the usual
                    // text, share and like controls.
                    vi = mInflater.inflate(R.layout.image_news_home, parent, false);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.like = (TextView) vi.findViewById(R.id.likeTextView);
                    holder.liked = (TextView) vi.findViewById(R.id.likedTextView);
                    holder.cur_date = (TextView) vi.findViewById(R.id.cur_date);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.newsimage = (ImageView) vi.findViewById(R.id.newsimageView);
                    holder.tlikecountg = (TextView) vi.findViewById(R.id.gennewtcnt);
                    holder.txt_pdfname = (TextView) vi.findViewById(R.id.txt_pdfname);
                    holder.friendslikeg = (TextView) vi.findViewById(R.id.deletemsg);
                    holder.gnimgdownload = (ImageView) vi.findViewById(R.id.img_download);
                    holder.titleNews = (TextView) vi.findViewById(R.id.text_title);
                    vi.setTag(holder);

                    // Only the total count is shown; the recolouring after a like targets this
                    // view.
                    holder.tlikecountg.setText(usersList.get(position).get("tlikecountg"));
                    // The title comes from "referenceTitle", which the viewer and the share text
                    // also read.
                    holder.titleNews.setText(usersList.get(position).get("referenceTitle"));
                    // A local mydate shadows the field, while dateStr is still the shared one.
                    String mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;

                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    holder.cur_date.setText(dateStr);

                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());

                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    int len = msg.length();

                    // News rows always use the one-argument Html.fromHtml, with no API 24 split.
                    if (len >= Config.TEXT_LIMIT) {
                        String first = msg.substring(0, Config.TEXT_LIMIT);
                        holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    } else {
                        // Short texts show in full with no label.
                        holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }
                    holder.txt_message.setTag(position);
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    // Final converted text, read by both expand callbacks.
                    final String newMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        public void onExpand(ExpandableTextView view) {
                            holder.txt_message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {

                            // The check uses the raw "status" length. The converted text is never
                            // shorter, because "*ab*" (4 characters) becomes "<b>ab</b>" (9), so
                            // the substring on newMsg stays within range.
                            int len = usersList.get(position).get("status").length();
                            if (len >= Config.TEXT_LIMIT) {
                                String first = newMsg.substring(0, Config.TEXT_LIMIT);
                                holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                        "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });

                    // An empty "tflikecountg" hides the PDF field. A null value throws on equals
                    // and is caught by the outer try.
                    if (usersList.get(position).get("tflikecountg").equals("")) {

                        holder.txt_pdfname.setVisibility(View.GONE);

                    } else {

                        // A non-empty value shows as the PDF name, which the PDF tap handler below
                        // uses as the file name.
                        holder.txt_pdfname.setVisibility(View.VISIBLE);
                        holder.txt_pdfname.setText(usersList.get(position).get("tflikecountg"));

                    }

                    // The cached image name comes from the "unit" URL.
                    urlStr = usersList.get(position).get("unit");
                    imgName = urlStr.substring(urlStr.lastIndexOf('/') + 1, urlStr.length());
                    outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Krushi King/Krushiking Image/" + imgName;
                    File file = new File(outputFile);

                    if (file.exists()) {

                        holder.gnimgdownload.setVisibility(View.INVISIBLE);
                        Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                        holder.newsimage.setImageBitmap(bmp);

                    } else {

                        // Without a cached copy, Picasso loads "unit" as given.
                        Picasso.with(this.activity).load(usersList.get(position).get("unit")).into(holder.newsimage);

                    }

                    holder.newsimage.setTag(position);
                    // A tap opens the viewer with the cached copy or starts a download of it.
                    holder.newsimage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/Krushi King/Krushiking Image/" + imgName;

                            final File file = new File(outputFile);

                            // Checked at tap time, so a copy downloaded since binding is opened.
                            if (file.exists()) {

                                holder.gnimgdownload.setVisibility(View.INVISIBLE);
                                String mydate = usersList.get(position).get("creationDate");
                                DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date outputDf1 = null;

                                try {
                                    outputDf1 = inputF1.parse(mydate);
                                    dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Viewer title and text come from "referenceTitle" and "status"; a
                                // missing key throws inside the click.
                                String tit = usersList.get(position).get("referenceTitle").toString();
                                String msg = usersList.get(position).get("status").toString();
                                Intent i = new Intent(activity, ViewImageActivity.class);
                                // General news opens the viewer with module 1 and the
                                // title_general label.
                                i.putExtra("module", 1);
                                i.putExtra("type", activity.getString(R.string.title_general));
                                i.putExtra("date", dateStr);
                                i.putExtra("title", tit);
                                i.putExtra("message", msg);
                                i.putExtra("outputFile", outputFile);

                                activity.startActivity(i);

                            } else {

                                // The icon is hidden here as well, unlike in the advisory rows.
                                holder.gnimgdownload.setVisibility(View.INVISIBLE);
                                mProgressDialog = new ProgressDialog(activity);
                                mProgressDialog.setIndeterminate(true);
                                mProgressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                mProgressDialog.setCancelable(true);

                                final ImageDownloadKrk downloadTask = new ImageDownloadKrk(
                                        activity, position, imgName);
                                // The download address is REPORT_URL plus the name from "unit".
                                downloadTask.execute(REPORT_URL + imgName);
                                mProgressDialog
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                downloadTask.cancel(true);
                                            }
                                        });
                            }
                        }
                    });

                    // A tap on the PDF name opens a cached PDF or downloads it. The name is read
                    // again from the row at tap time.
                    holder.txt_pdfname.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {


                            // The PDF file name is stored under "tflikecountg".
                            String pdf_name = usersList.get(position).get("tflikecountg");

                            // PDFs are cached in their own folder next to the image folder on
                            // external storage.
                            outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/Krushi King/Krushiking PDF/" + pdf_name;
                            File file = new File(outputFile);

                            // With the file present, PdfFunction.displayPdf opens it by name.
                            if (file.exists()) {

                                new PdfFunction(activity).displayPdf(pdf_name);

                            } else {

                                // Otherwise PdfFunction.downloadPDF fetches it, using the name and
                                // the row position.
                                new PdfFunction(activity).downloadPDF(pdf_name, position);
                            }

                        }
                    });

                    // The share tag lets the handler read the row back as post.
                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Parses the date at tap time so the shared date belongs to this row.
                            String mydate = usersList.get(position).get("creationDate");
                            DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date outputDf1 = null;

                            try {
                                outputDf1 = inputF1.parse(mydate);
                                dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // The share text is: label, date, the title wrapped in '*' after a
                            // blank line, the status body and the closing resource text.
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            activity.getString(R.string.share_general) + "\n"
                                                    + dateStr + "\n\n *"
                                                    + usersList.get(position).get("referenceTitle").trim() + "*\n\n "
                                                    + usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });

                    // A liked news row shows the liked state and gets no like handler.
                    if (usersList.get(position).get("like").equals("L")) {
                        holder.like.setVisibility(View.INVISIBLE);
                        holder.liked.setVisibility(View.VISIBLE);
                        holder.tlikecountg.setTextColor(activity.getResources().getColor(R.color.liked_color));
                    } else {

                        holder.like.setTag(position);
                        holder.like.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Integer post = (Integer) arg0.getTag();
                                holder.like.setVisibility(View.INVISIBLE);
                                holder.liked.setVisibility(View.VISIBLE);
                                holder.tlikecountg.setTextColor(activity.getResources().getColor(R.color.liked_color));
                                // id3 must be set before generalNewsLike, which sends it as
                                // "messageId".
                                id3 = usersList.get(post).get("mId");

                                // The copy starts from the row's map, so the counts and the PDF
                                // name stay in the replacement.
                                HashMap<String, String> map = new HashMap<String, String>(usersList.get(post));
                                map.put("like", "L");
                                map.put("mId", usersList.get(post).get("mId"));
                                map.put("Id", usersList.get(post).get("Id"));
                                map.put("title", usersList.get(post).get("title"));
                                map.put("unit", usersList.get(post).get("unit"));
                                map.put("mobileNumber", usersList.get(post).get("mobileNumber"));
                                map.put("status", usersList.get(post).get("status"));
                                map.put("creationDate", usersList.get(post).get("creationDate"));
                                map.put("audioUrl", usersList.get(post).get("audioUrl"));
                                map.put("fileUrlPhoto", usersList.get(post).get("fileUrlPhoto"));
                                map.put("referenceTitle", usersList.get(post).get("referenceTitle"));

                                // The row now carries "L", so the next bind takes the liked
                                // branch.
                                usersList.set(post, map);
                                // Sends "generalnewslike" with id3 and the stored trialId. This
                                // sender sends no mobile number.
                                generalNewsLike();

                                Toast.makeText(activity.getApplicationContext(), R.string.msg_like,
                                        Toast.LENGTH_LONG).show();

                                controller = new DBControllerMain(activity);
                                // The main table update fills "unit" and "referenceTitle" in their
                                // own positions, unlike the advisory call, which fills the image
                                // and title slots near the end.
                                controller.update(usersList.get(post).get("Id"),
                                        usersList.get(post).get("mobileNumber"),
                                        usersList.get(post).get("title"), null, null, null, null,
                                        usersList.get(post).get("status"), usersList.get(post).get("creationDate"), null, null, usersList.get(post).get("unit"), "L", usersList.get(post).get("mId"), null, null, null, null, null,
                                        usersList.get(post).get("audioUrl"),
                                        usersList.get(post).get("fileUrlPhoto"),
                                        usersList.get(post).get("referenceTitle"), null, null, null,
                                        null, null, null, null, null, null, null, null, null);

                                // The general news table gets the row with "L", "unit" and
                                // "referenceTitle".
                                controller2 = new DBControllerGeneralnews(activity);
                                controller2.update1(usersList.get(post).get("Id"), usersList.get(post)
                                        .get("mobileNumber"), usersList.get(post).get("mId"), usersList.get(post).get("status"), usersList.get(post).get("creationDate"),
                                        "L", usersList.get(post).get("unit"), usersList.get(post).get("referenceTitle"));


                            }
                        });
                    }
                } else {
                    // Text-only news row. The image view is looked up, but no image is loaded into
                    // it here.
                    vi = mInflater.inflate(R.layout.generalnews_simpletab, parent,
                            false);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.like = (TextView) vi.findViewById(R.id.likeTextView);
                    holder.liked = (TextView) vi.findViewById(R.id.likedTextView);
                    holder.cur_date = (TextView) vi.findViewById(R.id.cur_date);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.newsimage = (ImageView) vi.findViewById(R.id.newsimageView);
                    holder.tlikecountg = (TextView) vi.findViewById(R.id.gennewtcnt);
                    holder.txt_pdfname = (TextView) vi.findViewById(R.id.txt_pdfname);
                    holder.friendslikeg = (TextView) vi.findViewById(R.id.deletemsg);
                    holder.titleNews = (TextView) vi.findViewById(R.id.text_title);
                    vi.setTag(holder);

                    holder.tlikecountg.setText(usersList.get(position).get("tlikecountg"));
                    holder.titleNews.setText(usersList.get(position).get("referenceTitle"));
                    String mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;
                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    holder.cur_date.setText(dateStr);

                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());

                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        // Prints the parity of each pass to standard output. For "a *b* c" it
                        // prints 0, 1, then 0 on the final pass that finds no '*'.
                        System.out.println("counter%2---" + count % 2);
                        count++;
                    }
                    int len = msg.length();

                    if (len >= Config.TEXT_LIMIT) {
                        String first = msg.substring(0, Config.TEXT_LIMIT);
                        holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    } else {
                        holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }
                    holder.txt_message.setTag(position);
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    final String newMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        public void onExpand(ExpandableTextView view) {
                            holder.txt_message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {
                            // This variant checks the converted text's length, which also keeps
                            // substring within range.
                            if (newMsg.length() >= Config.TEXT_LIMIT) {
                                String first = newMsg.substring(0, Config.TEXT_LIMIT);
                                holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                        "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });

                    // An empty "tflikecountg" hides the PDF field; no tap handler is attached to
                    // it in this layout.
                    if (usersList.get(position).get("tflikecountg").equals("")) {

                        holder.txt_pdfname.setVisibility(View.GONE);

                    } else {
                        holder.txt_pdfname.setVisibility(View.VISIBLE);
                        holder.txt_pdfname.setText(usersList.get(position).get("tflikecountg"));

                    }
                    // Share for text-only news; the date is parsed again at tap time.
                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            String mydate = usersList.get(position).get("creationDate");
                            DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date outputDf1 = null;

                            try {
                                outputDf1 = inputF1.parse(mydate);
                                dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            activity.getString(R.string.share_general) + "\n"
                                                    + dateStr + "\n\n *"
                                                    + usersList.get(position).get("referenceTitle").trim() + "*\n\n "
                                                    + usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });

                    if (usersList.get(position).get("like").equals("L")) {
                        holder.like.setVisibility(View.INVISIBLE);
                        holder.liked.setVisibility(View.VISIBLE);
                        holder.tlikecountg.setTextColor(activity.getResources().getColor(R.color.liked_color));
                    } else {

                        holder.like.setTag(position);
                        holder.like.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Integer post = (Integer) arg0.getTag();
                                holder.like.setVisibility(View.INVISIBLE);
                                holder.liked.setVisibility(View.VISIBLE);
                                holder.tlikecountg.setTextColor(activity.getResources().getColor(R.color.liked_color));
                                // id3 is written before the sender reads it.
                                id3 = usersList.get(post).get("mId");

                                HashMap<String, String> map = new HashMap<String, String>(usersList.get(post));
                                map.put("like", "L");
                                map.put("mId", usersList.get(post).get("mId"));
                                map.put("Id", usersList.get(post).get("Id"));
                                map.put("title", usersList.get(post).get("title"));
                                map.put("unit", usersList.get(post).get("unit"));
                                map.put("mobileNumber", usersList.get(post).get("mobileNumber"));
                                map.put("status", usersList.get(post).get("status"));
                                map.put("creationDate", usersList.get(post).get("creationDate"));
                                map.put("audioUrl", usersList.get(post).get("audioUrl"));
                                map.put("fileUrlPhoto", usersList.get(post).get("fileUrlPhoto"));
                                map.put("referenceTitle", usersList.get(post).get("referenceTitle"));

                                // Replaces the row with the copy marked "L".
                                usersList.set(post, map);
                                // Same request as the image variant: "generalnewslike" with
                                // trialId and id3.
                                generalNewsLike();

                                Toast.makeText(activity.getApplicationContext(), R.string.msg_like,
                                        Toast.LENGTH_LONG).show();

                                // Same positional update as the image variant, with "L" in the
                                // like slot.
                                controller = new DBControllerMain(activity);
                                controller.update(usersList.get(post).get("Id"),
                                        usersList.get(post).get("mobileNumber"),
                                        usersList.get(post).get("title"), null, null, null, null,
                                        usersList.get(post).get("status"), usersList.get(post).get("creationDate"), null, null, usersList.get(post).get("unit"), "L", usersList.get(post).get("mId"), null, null, null, null, null,
                                        usersList.get(post).get("audioUrl"),
                                        usersList.get(post).get("fileUrlPhoto"),
                                        usersList.get(post).get("referenceTitle"), null, null, null,
                                        null, null, null, null, null, null, null, null, null);

                                controller2 = new DBControllerGeneralnews(
                                        activity);
                                // The news table gets the same row with "L".
                                controller2
                                        .update1(usersList.get(post).get("Id"),
                                                usersList.get(post).get(
                                                        "mobileNumber"),
                                                usersList.get(post).get("mId"),
                                                usersList.get(post)
                                                        .get("status"),
                                                usersList.get(post).get(
                                                        "creationDate"), "L",
                                                usersList.get(post).get("unit"), usersList.get(post).get("referenceTitle"));


                            }
                        });
                    }
                }
            } else if (usersList.get(position).get("title").equals("DgGram Village")) {

                // Declared here and assigned only in the image branch, which is the only place
                // that reads it.
                final String imgName;

                // The image layout is chosen for a non-null, non-empty "unit".
                if (usersList.get(position).get("unit") != null && !usersList.get(position).get("unit").equals("") &&
                        usersList.get(position).get("unit").length() > 0) {
                    // The same village layout serves all four DgGram kinds; only the type label
                    // differs.
                    vi = mInflater.inflate(R.layout.adpter_home_imagevillage, parent, false);
                    holder.text_type = (TextView) vi.findViewById(R.id.text_type);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.cur_date = (TextView) vi.findViewById(R.id.cur_date);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.newsimage = (ImageView) vi.findViewById(R.id.newsimageView);
                    holder.gnimgdownload = (ImageView) vi.findViewById(R.id.img_download);
                    holder.titleNews = (TextView) vi.findViewById(R.id.text_title);
                    vi.setTag(holder);

                    // The type label comes from a string resource, not from the map.
                    holder.text_type.setText(activity.getString(R.string.lable_aboutVillage));
                    holder.titleNews.setText(usersList.get(position).get("referenceTitle"));
                    mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;
                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    holder.cur_date.setText(dateStr);

                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());
                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    int len = msg.length();

                    if (len >= Config.TEXT_LIMIT) {
                        String first = msg.substring(0, Config.TEXT_LIMIT);
                        holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    } else {
                        holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }
                    holder.txt_message.setTag(position);
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    // Final converted text for the expand callbacks.
                    final String newMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        public void onExpand(ExpandableTextView view) {
                            holder.txt_message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {

                            // Checks the raw "status" length; the converted text is at least as
                            // long, so the substring on newMsg stays within range.
                            int len = usersList.get(position).get("status").length();
                            if (len >= Config.TEXT_LIMIT) {
                                String first = newMsg.substring(0, Config.TEXT_LIMIT);
                                holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                        "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });

                    // "unit" may hold a relative path. It is joined to the upload base for
                    // loading, while only its last segment names the cached copy.
                    String unit = usersList.get(position).get("unit");
                    // The one-argument substring runs to the end, so it matches the two-argument
                    // form used in the other branches.
                    imgName = unit.substring(unit.lastIndexOf('/') + 1);
                    outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Krushi King/Krushiking Image/" + imgName;
                    File file = new File(outputFile);

                    if (file.exists()) {

                        holder.gnimgdownload.setVisibility(View.INVISIBLE);
                        Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                        holder.newsimage.setImageBitmap(bmp);

                    } else {

                        // Without a cached copy, Picasso loads the upload base plus the whole
                        // "unit" value.
                        Picasso.with(
                                this.activity).load("http://village-portal.example/upload/" + usersList.get(position).get("unit")).into(holder.newsimage);

                    }

                    holder.newsimage.setTag(position);
                    // A tap opens ViewImageGram with the cached copy or starts a download of it.
                    holder.newsimage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            outputFile = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;

                            File file = new File(outputFile);

                            // Checked at tap time, so a copy downloaded after binding is found.
                            if (file.exists()) {

                                holder.gnimgdownload.setVisibility(View.INVISIBLE);
                                String mydate = usersList.get(position).get("creationDate");
                                DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date outputDf1 = null;

                                try {
                                    outputDf1 = inputF1.parse(mydate);
                                    dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                String tit = usersList.get(position).get("referenceTitle").toString();
                                String msg = usersList.get(position).get("status").toString();

                                // DgGram rows open ViewImageGram instead of ViewImageActivity.
                                Intent i = new Intent(activity, ViewImageGram.class);

                                // The village row sends module 1 with the lable_aboutVillage
                                // label.
                                i.putExtra("module", 1);
                                i.putExtra("type", activity.getString(R.string.lable_aboutVillage));
                                i.putExtra("date", dateStr);
                                i.putExtra("title", tit);
                                i.putExtra("message", msg);
                                i.putExtra("outputFile", outputFile);

                                activity.startActivity(i);

                            } else {

                                // The icon is hidden while the download starts.
                                holder.gnimgdownload.setVisibility(View.INVISIBLE);
                                mProgressDialog = new ProgressDialog(activity);
                                mProgressDialog.setIndeterminate(true);
                                mProgressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                mProgressDialog.setCancelable(true);

                                final ImageDownloadKrk downloadTask = new ImageDownloadKrk(
                                        activity, position, imgName);
                                // Downloads from the upload base plus the whole "unit", the same
                                // address Picasso used, and saves under the last segment.
                                downloadTask.execute("http://village-portal.example/upload/" + usersList.get(position).get("unit"));
                                mProgressDialog
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                downloadTask.cancel(true);
                                            }
                                        });
                            }
                        }
                    });
                    // Share only; these rows have no like handling.
                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // The share text uses the shown date, the title wrapped in '*' and the
                            // status body.
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            activity.getString(R.string.share_villageinfo) + "\n"
                                                    + holder.cur_date.getText() + "\n\n *"
                                                    + usersList.get(position).get("referenceTitle").trim() + "*\n\n "
                                                    + usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });
                } else {
                    // Text-only DgGram village row, which uses the simple notification layout.
                    vi = mInflater.inflate(R.layout.adpter_home_smplenotify, parent,
                            false);
                    holder.text_type = (TextView) vi.findViewById(R.id.text_type);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.cur_date = (TextView) vi.findViewById(R.id.cur_date);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.titleNews = (TextView) vi.findViewById(R.id.text_title);
                    vi.setTag(holder);

                    // The same label as the image variant.
                    holder.text_type.setText(activity.getString(R.string.lable_aboutVillage));
                    holder.titleNews.setText(usersList.get(position).get("referenceTitle"));
                    mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;
                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    holder.cur_date.setText(dateStr);

                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());
                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    int len = msg.length();

                    if (len >= Config.TEXT_LIMIT) {
                        String first = msg.substring(0, Config.TEXT_LIMIT);
                        holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    } else {
                        holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }
                    holder.txt_message.setTag(position);
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    final String newMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        public void onExpand(ExpandableTextView view) {
                            holder.txt_message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {

                            // Collapsing cuts the text again only when it reaches the limit.
                            if (newMsg.length() >= Config.TEXT_LIMIT) {
                                String first = newMsg.substring(0, Config.TEXT_LIMIT);
                                holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                        "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });

                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // The share text takes the date from the view, so it matches what the
                            // row shows.
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            activity.getString(R.string.share_villageinfo) + "\n"
                                                    + holder.cur_date.getText() + "\n\n *"
                                                    + usersList.get(position).get("referenceTitle").trim() + "*\n\n "
                                                    + usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });
                }
            } else if (usersList.get(position).get("title").equals("DgGram_School")) {

                final String imgName;

                if (usersList.get(position).get("unit") != null && !usersList.get(position).get("unit").equals("") &&
                        usersList.get(position).get("unit").length() > 0) {
                    vi = mInflater.inflate(R.layout.adpter_home_imagevillage, parent,
                            false);
                    holder.text_type = (TextView) vi.findViewById(R.id.text_type);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.cur_date = (TextView) vi.findViewById(R.id.cur_date);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.newsimage = (ImageView) vi.findViewById(R.id.newsimageView);
                    holder.gnimgdownload = (ImageView) vi.findViewById(R.id.img_download);
                    holder.titleNews = (TextView) vi.findViewById(R.id.text_title);
                    vi.setTag(holder);

                    // The type label for school rows.
                    holder.text_type.setText(activity.getString(R.string.str_school));
                    holder.titleNews.setText(usersList.get(position).get("referenceTitle"));
                    mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;
                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    holder.cur_date.setText(dateStr);

                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());
                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    int len = msg.length();

                    if (len >= Config.TEXT_LIMIT) {
                        String first = msg.substring(0, Config.TEXT_LIMIT);
                        holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    } else {
                        holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }
                    holder.txt_message.setTag(position);
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    final String newMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        public void onExpand(ExpandableTextView view) {
                            holder.txt_message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {

                            // The raw length check keeps the substring on the longer converted
                            // text within range.
                            int len = usersList.get(position).get("status").length();
                            if (len >= Config.TEXT_LIMIT) {
                                String first = newMsg.substring(0, Config.TEXT_LIMIT);
                                holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                        "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });

                    String unit = usersList.get(position).get("unit");
                    // The cached name is the last segment of "unit".
                    imgName = unit.substring(unit.lastIndexOf('/') + 1);
                    outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Krushi King/Krushiking Image/" + imgName;
                    File file = new File(outputFile);

                    if (file.exists()) {

                        holder.gnimgdownload.setVisibility(View.INVISIBLE);
                        Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                        holder.newsimage.setImageBitmap(bmp);

                    } else {

                        // Loads from the upload base plus "unit" when nothing is cached.
                        Picasso.with(
                                this.activity).load("http://village-portal.example/upload/" + usersList.get(position).get("unit")).into(holder.newsimage);

                    }

                    holder.newsimage.setTag(position);
                    holder.newsimage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            outputFile = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;

                            File file = new File(outputFile);

                            if (file.exists()) {

                                holder.gnimgdownload.setVisibility(View.INVISIBLE);
                                String mydate = usersList.get(position).get("creationDate");
                                DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date outputDf1 = null;

                                try {
                                    outputDf1 = inputF1.parse(mydate);
                                    dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                String tit = usersList.get(position).get("referenceTitle").toString();
                                String msg = usersList.get(position).get("status").toString();

                                // School images open in ViewImageGram.
                                Intent i = new Intent(activity, ViewImageGram.class);

                                // School rows pass module 2 with the str_school label.
                                i.putExtra("module", 2);
                                i.putExtra("type", activity.getString(R.string.str_school));
                                i.putExtra("date", dateStr);
                                i.putExtra("title", tit);
                                i.putExtra("message", msg);
                                i.putExtra("outputFile", outputFile);

                                activity.startActivity(i);

                            } else {

                                holder.gnimgdownload.setVisibility(View.INVISIBLE);
                                mProgressDialog = new ProgressDialog(activity);
                                mProgressDialog.setIndeterminate(true);
                                mProgressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                mProgressDialog.setCancelable(true);

                                final ImageDownloadKrk downloadTask = new ImageDownloadKrk(
                                        activity, position, imgName);
                                // Downloads from the same address Picasso used.
                                downloadTask.execute("http://village-portal.example/upload/" + usersList.get(position).get("unit"));
                                mProgressDialog
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                downloadTask.cancel(true);
                                            }
                                        });
                            }
                        }
                    });

                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // The share text uses the share_schoolinfo label.
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            activity.getString(R.string.share_schoolinfo) + "\n"
                                                    + holder.cur_date.getText() + "\n\n *"
                                                    + usersList.get(position).get("referenceTitle").trim() + "*\n\n "
                                                    + usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });
                } else {
                    // Text-only school row.
                    vi = mInflater.inflate(R.layout.adpter_home_smplenotify, parent,
                            false);
                    holder.text_type = (TextView) vi.findViewById(R.id.text_type);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.cur_date = (TextView) vi.findViewById(R.id.cur_date);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.titleNews = (TextView) vi.findViewById(R.id.text_title);
                    vi.setTag(holder);

                    // The same school label as the image variant.
                    holder.text_type.setText(activity.getString(R.string.str_school));
                    holder.titleNews.setText(usersList.get(position).get("referenceTitle"));
                    mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;
                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    holder.cur_date.setText(dateStr);

                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());
                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    int len = msg.length();

                    if (len >= Config.TEXT_LIMIT) {
                        String first = msg.substring(0, Config.TEXT_LIMIT);
                        holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    } else {
                        holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }
                    holder.txt_message.setTag(position);
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    final String newMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        public void onExpand(ExpandableTextView view) {
                            holder.txt_message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {

                            if (newMsg.length() >= Config.TEXT_LIMIT) {
                                String first = newMsg.substring(0, Config.TEXT_LIMIT);
                                holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                        "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });

                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            activity.getString(R.string.share_schoolinfo) + "\n"
                                                    + holder.cur_date.getText() + "\n\n *"
                                                    + usersList.get(position).get("referenceTitle").trim() + "*\n\n "
                                                    + usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });
                }
            } else if (usersList.get(position).get("title").equals("DgGram_Hospital")) {

                final String imgName;

                if (usersList.get(position).get("unit") != null && !usersList.get(position).get("unit").equals("") &&
                        usersList.get(position).get("unit").length() > 0) {
                    vi = mInflater.inflate(R.layout.adpter_home_imagevillage, parent,
                            false);
                    holder.text_type = (TextView) vi.findViewById(R.id.text_type);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.cur_date = (TextView) vi.findViewById(R.id.cur_date);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.newsimage = (ImageView) vi.findViewById(R.id.newsimageView);
                    holder.gnimgdownload = (ImageView) vi.findViewById(R.id.img_download);
                    holder.titleNews = (TextView) vi.findViewById(R.id.text_title);
                    vi.setTag(holder);

                    // The type label for hospital rows.
                    holder.text_type.setText(activity.getString(R.string.str_arogya));
                    holder.titleNews.setText(usersList.get(position).get("referenceTitle"));
                    mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;
                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    holder.cur_date.setText(dateStr);

                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());
                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    int len = msg.length();

                    if (len >= Config.TEXT_LIMIT) {
                        String first = msg.substring(0, Config.TEXT_LIMIT);
                        holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    } else {
                        holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }
                    holder.txt_message.setTag(position);
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    final String newMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        public void onExpand(ExpandableTextView view) {
                            holder.txt_message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {

                            // Raw length check; the converted text is never shorter, so the cut
                            // stays within range.
                            int len = usersList.get(position).get("status").length();
                            if (len >= Config.TEXT_LIMIT) {
                                String first = newMsg.substring(0, Config.TEXT_LIMIT);
                                holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                        "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });

                    String unit = usersList.get(position).get("unit");
                    // The cached name is the last segment of "unit".
                    imgName = unit.substring(unit.lastIndexOf('/') + 1);
                    outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Krushi King/Krushiking Image/" + imgName;
                    File file = new File(outputFile);

                    if (file.exists()) {

                        holder.gnimgdownload.setVisibility(View.INVISIBLE);
                        Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                        holder.newsimage.setImageBitmap(bmp);

                    } else {

                        Picasso.with(
                                this.activity).load("http://village-portal.example/upload/" + usersList.get(position).get("unit")).into(holder.newsimage);

                    }

                    holder.newsimage.setTag(position);
                    holder.newsimage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            outputFile = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;

                            File file = new File(outputFile);

                            if (file.exists()) {

                                holder.gnimgdownload.setVisibility(View.INVISIBLE);
                                String mydate = usersList.get(position).get("creationDate");
                                DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date outputDf1 = null;

                                try {
                                    outputDf1 = inputF1.parse(mydate);
                                    dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                String tit = usersList.get(position).get("referenceTitle").toString();
                                String msg = usersList.get(position).get("status").toString();

                                // Hospital images open in ViewImageGram.
                                Intent i = new Intent(activity, ViewImageGram.class);

                                // Hospital rows pass module 3 with the str_arogya label.
                                i.putExtra("module", 3);
                                i.putExtra("type", activity.getString(R.string.str_arogya));
                                i.putExtra("date", dateStr);
                                i.putExtra("title", tit);
                                i.putExtra("message", msg);
                                i.putExtra("outputFile", outputFile);

                                activity.startActivity(i);

                            } else {

                                holder.gnimgdownload.setVisibility(View.INVISIBLE);
                                mProgressDialog = new ProgressDialog(activity);
                                mProgressDialog.setIndeterminate(true);
                                mProgressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                mProgressDialog.setCancelable(true);

                                final ImageDownloadKrk downloadTask = new ImageDownloadKrk(
                                        activity, position, imgName);
                                // Downloads from the upload base plus the whole "unit".
                                downloadTask.execute("http://village-portal.example/upload/" + usersList.get(position).get("unit"));
                                mProgressDialog
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                downloadTask.cancel(true);
                                            }
                                        });
                            }
                        }
                    });

                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // The share text uses the share_hospital_info label.
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            activity.getString(R.string.share_hospital_info) + "\n"
                                                    + holder.cur_date.getText() + "\n\n *"
                                                    + usersList.get(position).get("referenceTitle").trim() + "*\n\n "
                                                    + usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });
                } else {
                    // Text-only hospital row.
                    vi = mInflater.inflate(R.layout.adpter_home_smplenotify, parent,
                            false);
                    holder.text_type = (TextView) vi.findViewById(R.id.text_type);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.cur_date = (TextView) vi.findViewById(R.id.cur_date);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.titleNews = (TextView) vi.findViewById(R.id.text_title);
                    vi.setTag(holder);

                    // The same hospital label as the image variant.
                    holder.text_type.setText(activity.getString(R.string.str_arogya));
                    holder.titleNews.setText(usersList.get(position).get("referenceTitle"));
                    mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;
                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    holder.cur_date.setText(dateStr);

                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());
                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    int len = msg.length();

                    if (len >= Config.TEXT_LIMIT) {
                        String first = msg.substring(0, Config.TEXT_LIMIT);
                        holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    } else {
                        holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }
                    holder.txt_message.setTag(position);
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    final String newMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        public void onExpand(ExpandableTextView view) {
                            holder.txt_message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {

                            if (newMsg.length() >= Config.TEXT_LIMIT) {
                                String first = newMsg.substring(0, Config.TEXT_LIMIT);
                                holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                        "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });

                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            activity.getString(R.string.share_hospital_info) + "\n"
                                                    + holder.cur_date.getText() + "\n\n *"
                                                    + usersList.get(position).get("referenceTitle").trim() + "*\n\n "
                                                    + usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });
                }
            } else if (usersList.get(position).get("title").equals("DgGram_GovScheme")) {

                final String imgName;

                // The image layout is chosen for a non-null, non-empty "unit".
                if (usersList.get(position).get("unit") != null && !usersList.get(position).get("unit").equals("") && usersList.get(position).get("unit").length() > 0) {
                    vi = mInflater.inflate(R.layout.adpter_home_imagevillage, parent,
                            false);
                    holder.text_type = (TextView) vi.findViewById(R.id.text_type);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.cur_date = (TextView) vi.findViewById(R.id.cur_date);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.newsimage = (ImageView) vi.findViewById(R.id.newsimageView);
                    holder.gnimgdownload = (ImageView) vi.findViewById(R.id.img_download);
                    holder.titleNews = (TextView) vi.findViewById(R.id.text_title);
                    vi.setTag(holder);

                    // The type label for scheme rows.
                    holder.text_type.setText(activity.getString(R.string.str_yojana));
                    holder.titleNews.setText(usersList.get(position).get("referenceTitle"));
                    mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;
                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    holder.cur_date.setText(dateStr);

                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());
                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    int len = msg.length();

                    if (len >= Config.TEXT_LIMIT) {
                        String first = msg.substring(0, Config.TEXT_LIMIT);
                        holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    } else {
                        holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }
                    holder.txt_message.setTag(position);
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    final String newMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        public void onExpand(ExpandableTextView view) {
                            holder.txt_message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {

                            // Raw length check, as in the other DgGram image rows.
                            int len = usersList.get(position).get("status").length();
                            if (len >= Config.TEXT_LIMIT) {
                                String first = newMsg.substring(0, Config.TEXT_LIMIT);
                                holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                        "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });

                    String unit = usersList.get(position).get("unit");
                    // The cached name is the last segment of "unit".
                    imgName = unit.substring(unit.lastIndexOf('/') + 1);
                    outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Krushi King/Krushiking Image/" + imgName;
                    File file = new File(outputFile);

                    if (file.exists()) {

                        holder.gnimgdownload.setVisibility(View.INVISIBLE);
                        Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                        holder.newsimage.setImageBitmap(bmp);

                    } else {

                        Picasso.with(
                                this.activity).load("http://village-portal.example/upload/" + usersList.get(position).get("unit")).into(holder.newsimage);

                    }

                    holder.newsimage.setTag(position);
                    holder.newsimage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            outputFile = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;

                            File file = new File(outputFile);

                            if (file.exists()) {

                                holder.gnimgdownload.setVisibility(View.INVISIBLE);
                                String mydate = usersList.get(position).get("creationDate");
                                DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date outputDf1 = null;

                                try {
                                    outputDf1 = inputF1.parse(mydate);
                                    dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                String tit = usersList.get(position).get("referenceTitle").toString();
                                String msg = usersList.get(position).get("status").toString();

                                // Scheme images open in ViewImageGram.
                                Intent i = new Intent(activity, ViewImageGram.class);

                                // Scheme rows pass module 4 with the str_yojana label.
                                i.putExtra("module", 4);
                                i.putExtra("type", activity.getString(R.string.str_yojana));
                                i.putExtra("date", dateStr);
                                i.putExtra("title", tit);
                                i.putExtra("message", msg);
                                i.putExtra("outputFile", outputFile);

                                activity.startActivity(i);

                            } else {

                                holder.gnimgdownload.setVisibility(View.INVISIBLE);
                                mProgressDialog = new ProgressDialog(activity);
                                mProgressDialog.setIndeterminate(true);
                                mProgressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                mProgressDialog.setCancelable(true);

                                final ImageDownloadKrk downloadTask = new ImageDownloadKrk(
                                        activity, position, imgName);
                                // Downloads from the upload base plus the whole "unit".
                                downloadTask.execute("http://village-portal.example/upload/" + usersList.get(position).get("unit"));
                                mProgressDialog
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                downloadTask.cancel(true);
                                            }
                                        });
                            }
                        }
                    });

                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // The share text uses the share_share_gov_scheme label.
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            activity.getString(R.string.share_share_gov_scheme) + "\n"
                                                    + holder.cur_date.getText() + "\n\n *"
                                                    + usersList.get(position).get("referenceTitle").trim() + "*\n\n "
                                                    + usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });
                } else {
                    // Text-only scheme row.
                    vi = mInflater.inflate(R.layout.adpter_home_smplenotify, parent,
                            false);
                    holder.text_type = (TextView) vi.findViewById(R.id.text_type);
                    holder.share = (TextView) vi.findViewById(R.id.sharetextView);
                    holder.cur_date = (TextView) vi.findViewById(R.id.cur_date);
                    holder.txt_message = (ExpandableTextView) vi.findViewById(R.id.message);
                    holder.titleNews = (TextView) vi.findViewById(R.id.text_title);
                    vi.setTag(holder);

                    // The same scheme label as the image variant.
                    holder.text_type.setText(activity.getString(R.string.str_yojana));
                    holder.titleNews.setText(usersList.get(position).get("referenceTitle"));
                    mydate = usersList.get(position).get("creationDate");
                    DateFormat inputF1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date outputDf1 = null;
                    try {
                        outputDf1 = inputF1.parse(mydate);
                        dateStr = new SimpleDateFormat("dd MMM HH:mm").format(outputDf1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    holder.cur_date.setText(dateStr);

                    holder.txt_message.setAnimationDuration(1000L);
                    holder.txt_message.setInterpolator(new OvershootInterpolator());
                    holder.txt_message.setExpandInterpolator(new OvershootInterpolator());
                    holder.txt_message.setCollapseInterpolator(new OvershootInterpolator());
                    String msg = usersList.get(position).get("status");
                    // turns *text* pairs into bold tags
                    int i = 0, count = 0;
                    while (i != -1) {
                        i = msg.indexOf("*");
                        if (count % 2 == 0) {
                            msg = msg.replaceFirst("\\*", "<\\b>");
                        } else {
                            msg = msg.replaceFirst("\\*", "<\\/b>");
                        }
                        count++;
                    }
                    int len = msg.length();

                    if (len >= Config.TEXT_LIMIT) {
                        String first = msg.substring(0, Config.TEXT_LIMIT);
                        holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    } else {
                        holder.txt_message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }
                    holder.txt_message.setTag(position);
                    holder.txt_message.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (holder.txt_message.isExpanded()) {
                                holder.txt_message.collapse();
                            } else {
                                holder.txt_message.expand();
                            }
                        }
                    });

                    final String newMsg = msg;
                    holder.txt_message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                        public void onExpand(ExpandableTextView view) {
                            holder.txt_message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {

                            if (newMsg.length() >= Config.TEXT_LIMIT) {
                                String first = newMsg.substring(0, Config.TEXT_LIMIT);
                                holder.txt_message.setText(Html.fromHtml(first.replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                        "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });

                    holder.share.setTag(position);
                    holder.share.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Integer post = (Integer) arg0.getTag();
                            Intent sharingIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            activity.getString(R.string.share_share_gov_scheme) + "\n"
                                                    + holder.cur_date.getText() + "\n\n *"
                                                    + usersList.get(position).get("referenceTitle").trim() + "*\n\n "
                                                    + usersList.get(post).get("status") + "\n\n" + activity.getString(R.string.sharebody));
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception during binding ends up here. Views already filled keep their values,
            // and the rest stay as inflated.
            e.printStackTrace();
        }

        // Returns the newly inflated row, or convertView when no branch ran or an exception
        // occurred before inflation.
        return vi;
    }

	/**
	 * Sends a "marketlike" request with the shared mobile number, id4 as the message and the
	 * stored trialId. The reply only reaches likeCallBack1's log.
	 */
	private void marketRateLike() {
		// Preferences are opened on each call, so a trialId saved elsewhere is picked up by the
		// next request.
		pref = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// Stores the result in the trialId field; when the key is missing it holds null.
		trialId = pref.getString("trialId", null);
		String mStrlikeUrl = "https://backend.example/android_new/android_likes/likes.php";
		HashMap<String, String> mParams = new HashMap<String, String>();
		// The "tag" value tells the endpoint which kind of like this request records.
		mParams.put("tag", "marketlike");
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("message", id4);
		mParams.put("trialId", trialId);

		// AQuery sends the request in the background and calls likeCallBack1 with the JSON reply.
		aQuery.ajax(mStrlikeUrl, mParams, JSONObject.class, likeCallBack1);


	}

	/**
	 * Records a crop advisory like: the "advisorylike" tag, the shared mobile number and id2. No
	 * trialId is sent.
	 */
	private void setMarketReportLike() {
		String mStrlikeUrl = "https://backend.example/android_new/android_likes/likes.php";
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "advisorylike");
		mParams.put("mobileNumber", mobileNumber);
		// id2 must have been written by the tapping handler before this call.
		mParams.put("message", id2);
		aQuery.ajax(mStrlikeUrl, mParams, JSONObject.class, likeCallBack1);
	}



	/**
	 * Records an advisory like with the "CropAdvisorylike" tag. The other parameters match
	 * setMarketReportLike.
	 */
	private void cropAdvisoryExpert() {
		String mStrlikeUrl = "https://backend.example/android_new/android_likes/likes.php";
		HashMap<String, String> mParams = new HashMap<String, String>();
		// This tag string is the only difference from setMarketReportLike.
		mParams.put("tag", "CropAdvisorylike");
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("message", id2);
		aQuery.ajax(mStrlikeUrl, mParams, JSONObject.class, likeCallBack1);
	}

	/**
	 * Records a general news like at a different endpoint from the other senders. It sends the
	 * "generalnewslike" tag, trialId and id3 as "messageId", and no mobile number.
	 */
	private void generalNewsLike() {
		// trialId is read from "MyPref" just before sending.
		pref = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		trialId = pref.getString("trialId", null);
		String mStrlikeUrl = "https://backend.example/android_new/generalnews/get_generalnewsinfo.php";
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "generalnewslike");
		mParams.put("trialId", trialId);
		// The key here is "messageId", not "message"; id3 was set by the news like handler.
		mParams.put("messageId", id3);
		aQuery.ajax(mStrlikeUrl, mParams, JSONObject.class, likeCallBack1);
	}


	/**
	 * Records a like for a query message using the URL and tag held in UserFunctions, with id1 as
	 * the message.
	 */
	private void setQueryLikeCount() {
		// Concatenating with "" makes a String; a null likesURL would become the text "null".
		String mStrlikeUrl = "" + UserFunctions.likesURL;
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", UserFunctions.querylike_tag);
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("message", id1);
		aQuery.ajax(mStrlikeUrl, mParams, JSONObject.class, likeCallBack1);
	}

	/**
	 * Records a weather like. It sends the "weatherlike" tag, the shared mobile number and id1,
	 * and hands the reply to weatherlikeCallBack, which writes the returned count to the
	 * databases.
	 */
	private void setLikeToServer() {
		String mStrlikeUrl = "" + UserFunctions.likesURL;
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tag", "weatherlike");
		mParams.put("mobileNumber", mobileNumber);
		mParams.put("message", id1);
		// weatherlikeCallBack reads id1 when the reply arrives, so the row it updates is whichever
		// id1 holds at that moment.
		aQuery.ajax(mStrlikeUrl, mParams, JSONObject.class, weatherlikeCallBack);

	}



	/**
	 * Bag of view references for every row kind. Each getView call fills only the fields for the
	 * layout it inflates, and the others stay null.
	 */
	public class ViewHolder {

		TextView  titleNews;
		ImageView newsimage,img_download;
		TextView friendslikeg,tlikecountg;
		TextView cur_date,unit;
		ImageView weatherImage;
		TextView creationDate;
		TextView  qComplaintNo, qStatus, unit1,qquetion;
		ImageView qDialogImagepreview01,qDialogImagepreview02;
		TextView qlike, qshare, qliked, qlikeCount, qaudio_playing;
		ImageView qaudioQuery, qdownload,qprofile,qqueryVideo;
		TextView quserName, mId, qcategory,mrtitle;
		TextView qdate, qresolveDate;
		ExpandableTextView qsolution;

		/**
		 * Typed as Object and public; nothing in getView assigns it.
		 */
		public Object llParent;
		TextView tflikecountw,friendslikew;
		TextView friendslikem,tflikecountm,
				tlikecountm;

		TextView tflikecountc,friendslikec;

		TextView qsubcategory;
		TextView tlikecountc;

		TextView tlikecountw;

		TextView village;
		TextView qtaluka;
		TextView trader;
		TextView txt_pdfname;
		TextView actualdata4,humidity,actualdata3,
				actualdata2,actualdata1;
		TextView mtitle;
		TextView ctitle;
		ImageView mrImage;

        /**
         * Download icon used by welcome, news and DgGram rows. Advisory and dairy rows use
         * img_download instead.
         */
        ImageView gnimgdownload;
        VideoView qDialogvideoPreview01;
        TextView text_type;
        /**
         * The expandable message view that every text-bearing row except weather and welcome binds
         * and toggles.
         */
        ExpandableTextView txt_message;
        TextView gtitle,wtitle;

		TextView  name;
		TextView message;
		ImageView image;
		TextView status;
		TextView like;
		TextView share,welcome;
		TextView liked;

}

}
