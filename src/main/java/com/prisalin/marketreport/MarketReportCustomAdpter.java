/*
 * Binds a list of report entries, each a map of string fields, to rows with an expandable message,
 * a date, a title and share, like and delete controls; entries with a non-empty "image" value get
 * a richer layout with a picture. getView builds each row and wires click handlers that write the
 * shared fields msgId, mobileNumber, post and pos before starting a request. setLikeToServer and
 * deleteMessage send AQuery requests, and their callbacks read those same fields afterwards to
 * update the list and the local store held by DBControllerAdvisory. The handlers must therefore
 * set the fields before the matching request method runs, and nothing else may change them until
 * the response arrives. The list passed to the constructor is held by reference, so the callbacks'
 * edits to it reach whoever built the adapter.
 */
package com.prisalin.marketreport;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.functions.ImageDownloadKrk;
import com.prisalin.library.Config;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.widgets.ExpandableTextView;
import com.prisalin.widgets.ViewImageActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter keeps per-click state in plain fields rather than per row, so one like or delete in
 * flight at a time is what the callbacks assume: a second click before the first response would
 * overwrite msgId, post or pos.
 */
public class MarketReportCustomAdpter extends BaseAdapter {
    /**
     * One map per row with keys such as "message", "title", "creationDate", "image", "like",
     * "cADTcnt", "cADFTcnt", "mId" and "mobileNumber"; the like and delete callbacks replace or
     * remove entries in place.
     */
    ArrayList<HashMap<String, String>> usersList;
    Context context;
    String mobileNumber;
    /**
     * Index of the row being deleted, read by deleteMsgCallBack to remove that entry once the
     * server answers.
     */
    private int pos;
    private AQuery aQuery;
    private ConnectionDetector connectionDetector;
    /**
     * Recreated on each image click that has to download, and used only to carry a cancel listener
     * for that download.
     */
    ProgressDialog mProgressDialog;
    DBControllerAdvisory controller;
    ProgressDialog prgDialog;
    /**
     * Index of the row last liked; setLikeToServer and likeCallBack unbox it, so a like click must
     * set it before either runs.
     */
    private Integer post;
    /**
     * msgId is the "mId" of the row being liked or deleted, likeCount holds the count parsed from
     * the last like response, and likeCount1 is the count read from the row before the click adds
     * one.
     */
    String msgId, likeCount = "", likeCount1 = "";
    String trialId = "";
    /**
     * Shared formatted date; each bind overwrites it, so when a date fails to parse the row shows
     * the value left by the previous row.
     */
    String dateStr = null;
    /**
     * Path of the cached image for the row last bound or clicked; recomputed before each use
     * because rows share this one field.
     */
    String outputFile = " ";

    /**
     * Keeps the caller's list without copying it and creates the connection checker and the AQuery
     * instance that both request methods use.
     */
    public MarketReportCustomAdpter(Context context,
                                    ArrayList<HashMap<String, String>> usersList) {
        this.context = context;
        this.usersList = usersList;
        connectionDetector = new ConnectionDetector(context);
        aQuery = new AQuery(context);
    }

    @Override
    public int getCount() {
        return usersList.size();
    }

    @Override
    public Object getItem(int position) {
        return usersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Looks the map up again by equality, so two rows with identical content both report the
        // index of the first one.
        return usersList.indexOf(getItem(position));
    }

    /**
     * A new row view and holder are inflated on every call; the recycled view passed in is
     * replaced, so each bind rebuilds every listener from the current list entry at position.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows whose "image" value is non-null and non-empty use the layout with an image and a
        // download icon; every other row uses the simpler layout in the else branch, which has no
        // image views.
        if (usersList.get(position).get("image") != null
                && !usersList.get(position).get("image").equals("")
                && usersList.get(position).get("image").length() > 0) {

            view = mInflater.inflate(R.layout.market_rates, parent,
                    false);

            holder.message =  view
                    .findViewById(R.id.message);
            holder.creationDate = (TextView) view
                    .findViewById(R.id.cur_date);


            // Buttons
            holder.share = (TextView) view.findViewById(R.id.sharetextView);
            holder.like = (TextView) view.findViewById(R.id.likeTextView);
            holder.liked = (TextView) view.findViewById(R.id.likedTextView);
            holder.cADTcnt = (TextView) view.findViewById(R.id.gennewtcnt);
            holder.cADFTcnt = (TextView) view.findViewById(R.id.gennewfriendcnt);
            holder.delete_msg = (TextView) view.findViewById(R.id.gennewfriendslike);
            holder.title = (TextView) view.findViewById(R.id.text_title);
            holder.marketImage = (ImageView) view.findViewById(R.id.newsimageView);
            holder.img_download = (ImageView) view.findViewById(R.id.img_download);

            // The holder is stored as the row's tag; the listeners below reach it through the
            // captured local instead.
            view.setTag(holder);
            // The delete control is made visible for every row of this layout.
            holder.delete_msg.setVisibility(View.VISIBLE);


            // The expand and collapse animation lasts one second, and the overshoot interpolators
            // let it pass its end point briefly before settling.
            holder.message.setAnimationDuration(1000L);
            holder.message.setInterpolator(new OvershootInterpolator());
            holder.message.setExpandInterpolator(new OvershootInterpolator());
            holder.message.setCollapseInterpolator(new OvershootInterpolator());


            String msg = usersList.get(position).get("message");
            // Replace alternating '*' markers with bold tags
            int counter = 0;
            int i = 0;
            // i is read before each replacement, so the loop makes one more pass after the last
            // '*' is gone: i becomes -1, replaceFirst finds nothing and the loop ends. For "a *b*
            // c" the first pass opens a bold tag, the second closes it and the third exits. An odd
            // count of '*' leaves the last tag open, and a null message throws
            // NullPointerException here.
            while (i != -1) {
                i = msg.indexOf("*");
                if (counter % 2 == 0) {
                    // In a regex replacement a backslash escapes the next character, so the Java
                    // literal "<\\b>" inserts "<b>".
                    msg = msg.replaceFirst("\\*", "<\\b>");
                } else {
                    msg = msg.replaceFirst("\\*", "</b>");
                }
                counter++;
            }
            // Messages at least Config.TEXT_LIMIT characters long are cut to that length and get a
            // blue bold suffix; shorter ones are shown whole. Newlines become <br> and each double
            // space becomes a non-breaking space plus a space so that HTML rendering keeps the
            // spacing. The cut is taken after the bold tags were inserted, so it can split a tag.
            if (msg.length() >= Config.TEXT_LIMIT) {
                // API 24 added the fromHtml overload that takes flags; older devices need the
                // single-argument form, which behaves like FROM_HTML_MODE_LEGACY.
                if (Build.VERSION.SDK_INT >= 24) {
                    holder.message.setText(Html.fromHtml(msg
                            .substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                            + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                            .replace("  ", "&nbsp; ")
                            + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                }

            } else {

                if (Build.VERSION.SDK_INT >= 24) {
                    holder.message.setText(Html.fromHtml(msg
                            .replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg
                            .replace("\n", "<br>").replace("  ", "&nbsp; ")));
                }

            }
            holder.message.setTag(position);
            // Tapping the message toggles ExpandableTextView between its states; the listener
            // below swaps the text to match each state.
            holder.message.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.message.isExpanded())
                        holder.message.collapse();
                    else
                        holder.message.expand();
                }
            });

            // Captures the bold-tagged message so the expand listener can show it in full after
            // binding has ended.
            final String newMsg = msg;
            // Expanding always shows the full text; collapsing puts back the truncated text with
            // its suffix.
            holder.message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {

                @Override
                public void onExpand(ExpandableTextView view) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        holder.message.setText(Html.fromHtml(
                                newMsg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.message.setText(Html.fromHtml(
                                newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }

                }

                @Override
                public void onCollapse(ExpandableTextView view) {
                    // Short messages were never truncated, so collapsing leaves their full text in
                    // place.
                    if (newMsg.length() < Config.TEXT_LIMIT) return;
                    if (Build.VERSION.SDK_INT >= 24) {
                        holder.message.setText(Html.fromHtml(newMsg
                                .substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                                + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));

                    } else {
                        holder.message.setText(Html.fromHtml(newMsg
                                .substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                                + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));

                    }


                }
            });

            // The stored date is parsed as "yyyy-MM-dd HH:mm:ss" and shown as day, short month
            // name and 24-hour time; month names follow the default locale.
            String mydate = usersList.get(position).get("creationDate");
            SimpleDateFormat datef1 = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            try {
                Date df1 = datef1.parse(mydate);
                final SimpleDateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                dateStr = destDf.format(df1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.creationDate.setText(dateStr);

            holder.title.setText(usersList.get(position).get("title"));

            String urlStr = usersList.get(position).get("image");
            // The file name is the text after the last '/', so "a/b/c.png" gives "c.png"; a value
            // with no '/' is used whole because lastIndexOf returns -1 and the start becomes 0.
            final String imgName = urlStr.substring(urlStr.lastIndexOf('/') + 1, urlStr.length());

            // The same file name is looked up in a fixed folder under external storage, where a
            // downloaded copy of the image is expected.
            outputFile = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/Krushi King/Krushiking Image/"
                    + imgName;
            File file = new File(outputFile);
            // A cached copy is decoded from disk and the download icon is hidden; otherwise
            // Picasso loads the remote image straight into the view without saving a copy.
            if (file.exists()) {
                holder.img_download.setVisibility(View.INVISIBLE);
                Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                holder.marketImage.setImageBitmap(bmp);
            } else {
                Picasso.with(context)
                        .load(usersList.get(position).get("image"))
                        .into(holder.marketImage);
            }


            holder.marketImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The path is built again at click time because outputFile is shared and will
                    // hold the value for whichever row was bound last.
                    outputFile = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;
                    File file = new File(outputFile);
                    if (file.exists()) {
                        holder.img_download.setVisibility(View.INVISIBLE);
                        // The date is parsed again here so the viewer gets this row's date rather
                        // than the shared value left by later binds.
                        String mydate = usersList.get(position).get("creationDate");
                        SimpleDateFormat datef1 = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        try {
                            Date df1 = datef1.parse(mydate);
                            final SimpleDateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                            dateStr = destDf.format(df1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String tit = usersList.get(position).get("title").toString();
                        String msg = usersList.get(position).get("message").toString();

                        // Opens the full-screen viewer with module 2, the advisory title string,
                        // this row's date, title and raw message, and the local file path.
                        Intent i = new Intent(context, ViewImageActivity.class);
                        i.putExtra("module", 2);
                        i.putExtra("type", context.getString(R.string.title_advisory));
                        i.putExtra("date", dateStr);
                        i.putExtra("title", tit);
                        i.putExtra("message", msg);
                        i.putExtra("outputFile", outputFile);
                        context.startActivity(i);

                    } else {
                        // With no cached file the image is fetched from the server by
                        // ImageDownloadKrk, keyed by row position and file name.
                        holder.img_download.setVisibility(View.INVISIBLE);
                        mProgressDialog = new ProgressDialog(context);
                        mProgressDialog.setIndeterminate(true);
                        mProgressDialog
                                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mProgressDialog.setCancelable(true);

                        final ImageDownloadKrk downloadTask = new ImageDownloadKrk(context,
                                position, imgName);
                        downloadTask
                                .execute("http://www.app-backend.example/KrushiKing/ajax/upload/" + imgName);

                        // Cancelling the dialog cancels the download task with interruption
                        // allowed.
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
            holder.delete_msg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The row's message id and owner's number go into the shared fields that
                    // deleteMessage reads when it builds the request.
                    msgId = usersList.get(position).get("mId");

                    mobileNumber = usersList.get(position).get("mobileNumber");
                    // Offline taps show a toast and leave the server, the local store and the list
                    // untouched.
                    if (connectionDetector.isConnectedToInternet()) {
                        controller = new DBControllerAdvisory(
                                context);
                        // The server request starts first; the local database row is then deleted
                        // at once without waiting for the response, and the list entry is removed
                        // only in deleteMsgCallBack.
                        deleteMessage();
                        controller.delete_byID(msgId);
                        // Set after the request starts, but before any response can be handled,
                        // because deleteMsgCallBack removes the entry at pos.
                        pos = position;
                    } else {
                        Toast.makeText(context, R.string.internet_disable,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The position is stored on the view and read back on click, giving the same index as
            // the captured position.
            holder.share.setTag(position);
            holder.share.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Integer post = (Integer) v.getTag();
                    String dateStr1 = " ";
                    String mydate1 = usersList.get(position).get("creationDate");
                    SimpleDateFormat datef1 = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    try {
                        Date df1 = datef1.parse(mydate1);
                        final SimpleDateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                        dateStr1 = destDf.format(df1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Intent sharingIntent = new Intent(
                            Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The shared text is the share heading string, the formatted date, the trimmed
                    // title wrapped in '*', the raw message (its '*' markers kept) and the closing
                    // share string, with blank lines between the parts.
                    sharingIntent
                            .putExtra(
                                    Intent.EXTRA_TEXT,
                                    context.getString(R.string.share_advisory) + "\n" + dateStr1
                                            + "\n*"
                                            + usersList.get(position).get("title").trim() + "*\n\n"
                                            + usersList.get(post).get(
                                            "message")
                                            + "\n\n"
                                            + context.getString(R.string.sharebody));
                    // Shows the system chooser so the user picks the app that receives the text.
                    context.startActivity(Intent.createChooser(
                            sharingIntent, "Share via"));

                }
            });


            // "L" marks a row already liked: it shows the liked state in the liked colour, and in
            // this layout no like handler is attached, so it cannot be liked again.
            if (usersList.get(position).get("like").equals("L")) {
                holder.like.setVisibility(View.INVISIBLE);
                holder.liked.setVisibility(View.VISIBLE);

                holder.cADTcnt.setTextColor(context.getResources().getColor(R.color.liked_color));
                holder.cADTcnt.setText(usersList.get(position).get("cADTcnt"));
                holder.cADFTcnt.setText(usersList.get(position).get("cADFTcnt"));
            } else {

                holder.like.setVisibility(View.VISIBLE);
                holder.liked.setVisibility(View.INVISIBLE);

                holder.cADTcnt.setText(usersList.get(position).get("cADTcnt"));
                holder.cADFTcnt.setText(usersList.get(position).get("cADFTcnt"));


                holder.like.setTag(position);
                // Liking updates the row at once, before any server reply: the like control is
                // hidden, the liked control is shown and the count is raised by one.
                holder.like.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // post and msgId must be set here, before setLikeToServer, because both
                        // the request and likeCallBack read them.
                        post = (Integer) v.getTag();
                        holder.like.setVisibility(View.INVISIBLE);
                        holder.liked.setVisibility(View.VISIBLE);

                        holder.cADTcnt.setTextColor(context.getResources().getColor(R.color.liked_color));
                        msgId = usersList.get(post).get("mId");

                        likeCount1 = usersList.get(position).get("cADTcnt");
                        // The stored count is parsed and raised by one, so "4" shows as "5"; a
                        // value that is not an integer throws NumberFormatException before any
                        // request is sent.
                        int nk = Integer.parseInt(likeCount1) + 1;
                        holder.cADTcnt.setText(Integer.toString(nk));


                        // Offline, the raised count stays on screen but nothing is sent, and the
                        // stored list entry keeps its old count and like state.
                        if (connectionDetector.isConnectedToInternet()) {


                            setLikeToServer();
                            Toast.makeText(context, R.string.msg_like,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            connectionDetector.internetConnection();
                        }


                    }
                });
            }

        } else {
            // Same steps as the image branch on a layout with no image views, so there is no image
            // loading or download.
            view = mInflater.inflate(R.layout.simple_market_ratesadpt, parent,
                    false);
            holder.message =  view
                    .findViewById(R.id.message);
            holder.creationDate = (TextView) view
                    .findViewById(R.id.cur_date);
            // Buttons
            holder.share = (TextView) view.findViewById(R.id.sharetextView);
            holder.like = (TextView) view.findViewById(R.id.likeTextView);
            holder.liked = (TextView) view.findViewById(R.id.likedTextView);
            holder.cADTcnt = (TextView) view.findViewById(R.id.gennewtcnt);
            holder.cADFTcnt = (TextView) view.findViewById(R.id.gennewfriendcnt);
            holder.delete_msg = (TextView) view.findViewById(R.id.gennewfriendslike);
            holder.title = (TextView) view.findViewById(R.id.text_title);

            view.setTag(holder);
            holder.delete_msg.setVisibility(View.VISIBLE);


            holder.message.setAnimationDuration(1000L);
            holder.message.setInterpolator(new OvershootInterpolator());
            holder.message.setExpandInterpolator(new OvershootInterpolator());
            holder.message.setCollapseInterpolator(new OvershootInterpolator());


            // Same '*' to bold conversion and truncation rules as in the image branch.
            String msg = usersList.get(position).get("message");
            // Replace alternating '*' markers with bold tags
            int counter = 0;
            int i = 0;
            while (i != -1) {
                i = msg.indexOf("*");
                if (counter % 2 == 0) {
                    msg = msg.replaceFirst("\\*", "<\\b>");
                } else {
                    msg = msg.replaceFirst("\\*", "</b>");
                }
                counter++;
            }
            if (msg.length() >= Config.TEXT_LIMIT) {
                if (Build.VERSION.SDK_INT >= 24) {
                    holder.message.setText(Html.fromHtml(msg
                            .substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                            + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
                            .replace("  ", "&nbsp; ")
                            + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                }

            } else {

                if (Build.VERSION.SDK_INT >= 24) {
                    holder.message.setText(Html.fromHtml(msg
                            .replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                } else {

                    holder.message.setText(Html.fromHtml(msg
                            .replace("\n", "<br>").replace("  ", "&nbsp; ")));
                }

            }
            holder.message.setTag(position);
            holder.message.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.message.isExpanded())
                        holder.message.collapse();
                    else
                        holder.message.expand();
                }
            });

            final String newMsg = msg;
            holder.message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {

                @Override
                public void onExpand(ExpandableTextView view) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        holder.message.setText(Html.fromHtml(
                                newMsg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.message.setText(Html.fromHtml(
                                newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }

                }

                @Override
                public void onCollapse(ExpandableTextView view) {
                    if (newMsg.length() < Config.TEXT_LIMIT) return;
                    if (Build.VERSION.SDK_INT >= 24) {
                        holder.message.setText(Html.fromHtml(newMsg
                                .substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                                + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));

                    } else {
                        holder.message.setText(Html.fromHtml(newMsg
                                .substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                                + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));

                    }


                }
            });
            String mydate = usersList.get(position).get("creationDate");
            SimpleDateFormat datef1 = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            try {
                Date df1 = datef1.parse(mydate);
                final SimpleDateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                dateStr = destDf.format(df1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.creationDate.setText(dateStr);

            holder.title.setText(usersList.get(position).get("title"));

            // Unlike the image branch, this branch wires delete, share and like handlers for both
            // liked and unliked rows, so the like handler is attached to already-liked rows as
            // well.
            if (usersList.get(position).get("like").equals("L")) {
                holder.like.setVisibility(View.INVISIBLE);
                holder.liked.setVisibility(View.VISIBLE);

                holder.cADTcnt.setTextColor(context.getResources().getColor(R.color.liked_color));
                holder.cADTcnt.setText(usersList.get(position).get("cADTcnt"));
                holder.cADFTcnt.setText(usersList.get(position).get("cADFTcnt"));

                holder.delete_msg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        msgId = usersList.get(position).get("mId");
                        mobileNumber = usersList.get(position)
                                .get("mobileNumber");
                        if (connectionDetector.isConnectedToInternet()) {
                            controller = new DBControllerAdvisory(
                                    context);
                            deleteMessage();
                            controller.delete_byID(msgId);
                            pos = position;
                        } else {
                            Toast.makeText(context, R.string.internet_disable,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                holder.share.setTag(position);
                holder.share.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Integer post = (Integer) v.getTag();
                        String dateStr1 = " ";
                        String mydate1 = usersList.get(position).get("creationDate");
                        SimpleDateFormat datef1 = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        try {
                            Date df1 = datef1.parse(mydate1);
                            final SimpleDateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                            dateStr1 = destDf.format(df1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Intent sharingIntent = new Intent(
                                Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent
                                .putExtra(
                                        Intent.EXTRA_TEXT,
                                        context.getString(R.string.share_advisory) + "\n" + dateStr1
                                                + "\n*"
                                                + usersList.get(position).get("title").trim() + "*\n\n"
                                                + usersList.get(post).get(
                                                "message")
                                                + "\n\n"
                                                + context.getString(R.string.sharebody));
                        context.startActivity(Intent.createChooser(
                                sharingIntent, "Share via"));

                    }
                });

                holder.like.setTag(position);
                holder.like.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        post = (Integer) v.getTag();
                        holder.like.setVisibility(View.INVISIBLE);
                        holder.liked.setVisibility(View.VISIBLE);

                        holder.cADTcnt.setTextColor(context.getResources().getColor(R.color.liked_color));
                        msgId = usersList.get(post).get("mId");

                        likeCount1 = usersList.get(position).get("cADTcnt");
                        int nk = Integer.parseInt(likeCount1) + 1;
                        holder.cADTcnt.setText(Integer.toString(nk));


                        if (connectionDetector.isConnectedToInternet()) {


                            setLikeToServer();
                            Toast.makeText(context, R.string.msg_like,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            connectionDetector.internetConnection();
                        }


                    }
                });
            } else {
                holder.like.setVisibility(View.VISIBLE);
                holder.liked.setVisibility(View.INVISIBLE);

                holder.cADTcnt.setText(usersList.get(position).get("cADTcnt"));
                holder.cADFTcnt.setText(usersList.get(position).get("cADFTcnt"));

                holder.delete_msg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        msgId = usersList.get(position).get("mId");
                        mobileNumber = usersList.get(position)
                                .get("mobileNumber");
                        if (connectionDetector.isConnectedToInternet()) {
                            controller = new DBControllerAdvisory(
                                    context);
                            deleteMessage();
                            controller.delete_byID(msgId);
                            pos = position;
                        } else {
                            Toast.makeText(context, R.string.internet_disable,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Assigned during binding, so after a bind this field holds the owner of the last
                // unliked row shown; each delete click sets it again before it is used.
                mobileNumber = usersList.get(position).get("mobileNumber");

                holder.share.setTag(position);
                holder.share.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Integer post = (Integer) v.getTag();
                        String dateStr1 = " ";
                        String mydate1 = usersList.get(position).get("creationDate");
                        SimpleDateFormat datef1 = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        try {
                            Date df1 = datef1.parse(mydate1);
                            final SimpleDateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                            dateStr1 = destDf.format(df1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Intent sharingIntent = new Intent(
                                Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent
                                .putExtra(
                                        Intent.EXTRA_TEXT,
                                        context.getString(R.string.share_advisory) + "\n" + dateStr1
                                                + "\n*"
                                                + usersList.get(position).get("title").trim() + "*\n\n"
                                                + usersList.get(post).get(
                                                "message")
                                                + "\n\n"
                                                + context.getString(R.string.sharebody));
                        context.startActivity(Intent.createChooser(
                                sharingIntent, "Share via"));

                    }
                });

                holder.like.setTag(position);
                holder.like.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        post = (Integer) v.getTag();
                        holder.like.setVisibility(View.INVISIBLE);
                        holder.liked.setVisibility(View.VISIBLE);

                        holder.cADTcnt.setTextColor(context.getResources().getColor(R.color.liked_color));
                        msgId = usersList.get(post).get("mId");

                        likeCount1 = usersList.get(position).get("cADTcnt");
                        int nk = Integer.parseInt(likeCount1) + 1;
                        holder.cADTcnt.setText(Integer.toString(nk));


                        if (connectionDetector.isConnectedToInternet()) {


                            setLikeToServer();
                            Toast.makeText(context, R.string.msg_like,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            connectionDetector.internetConnection();
                        }


                    }
                });
            }
        }

        return view;
    }

    /**
     * Sends the like for the row at post, using that row's mobile number and the shared msgId as
     * the message id; the response goes to likeCallBack.
     */
    private void setLikeToServer() {

        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("tag", "advisorylike");
        mParams.put("mobileNumber", usersList.get(post).get("mobileNumber"));
        mParams.put("message", msgId);

        aQuery.ajax("https://app-backend.example/android_new/android_likes/likes.php", mParams, JSONObject.class,
                likeCallBack);
    }

    /**
     * Runs when the like request finishes, including on failure, and updates the list entry at
     * post and the local store.
     */
    AjaxCallback<JSONObject> likeCallBack = new AjaxCallback<JSONObject>() {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);


            Log.e("NewsAdapter", "Response " + object + "Status code :"
                    + status.getCode());
            // A null response skips parsing, so likeCount keeps the value from an earlier
            // response, or the empty string if none has arrived.
            if (object != null) {
                try {
                    JSONArray categories = object.getJSONArray("ReportLikeCount");
                    // Each element overwrites likeCount, so only the last "likecount" in
                    // "ReportLikeCount" is kept.
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);
                        likeCount = catObj.get("likecount").toString();

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            // The entry at post is replaced by a copy carrying the server count and "L", so a
            // later rebind shows the liked state. No notifyDataSetChanged is called; the visible
            // row already shows the like from the click handler.
            HashMap<String, String> map = new HashMap<String, String>(usersList.get(post));
            map.put("cADTcnt", likeCount);
            map.put("like", "L");
            map.put("Id", usersList.get(post).get("Id"));
            map.put("mId", usersList.get(post).get("mId"));
            map.put("mobileNumber", usersList.get(post).get("mobileNumber"));
            map.put("message", usersList.get(post).get("message"));
            map.put("creationDate", usersList.get(post)
                    .get("creationDate"));
            map.put("image", usersList.get(post).get("image"));
            map.put("title", usersList.get(post).get("title"));

            usersList.set(post, map);

            // The same count is written to the local store for this row's "mId", keeping local
            // data in line with the list.
            controller = new DBControllerAdvisory(context);
            controller.updateLike(usersList.get(post).get("mId"),
                    likeCount);

        }

    };

    /**
     * Shows a non-cancellable dialog while the delete runs; it is dismissed only in
     * deleteMsgCallBack, so the user stays blocked until a response or failure is delivered.
     */
    private void deleteMessage() {
        // Show Progress Dialog
        prgDialog = new ProgressDialog(context);
        // Set Progress Dialog Text
        prgDialog.setMessage(context.getString(R.string.removing));
        // A non-indeterminate dialog here just shows the removing message; no progress value is
        // ever set.
        prgDialog.setIndeterminate(false);
        // Set Cancelable as False
        prgDialog.setCancelable(false);
        // Display Progress Dialog
        prgDialog.show();
        // Passing all values to params
        HashMap<String, String> mParams = new HashMap<String, String>();
        // The request carries the shared mobileNumber and msgId, so the click handler must set
        // both before calling this method.
        mParams.put("tag", "marketreportdelete");
        mParams.put("mobileNumber", mobileNumber);
        mParams.put("msgId", msgId);

        aQuery.ajax("https://app-backend.example/android_new/android_delete/delete_msg.php", mParams, JSONObject.class,
                deleteMsgCallBack);

    }

    /**
     * Runs whether or not the request succeeded: it dismisses the dialog, removes the entry at pos
     * and refreshes the list.
     */
    AjaxCallback<JSONObject> deleteMsgCallBack = new AjaxCallback<JSONObject>() {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            Log.e("NewsAdapter", "Response " + object + "Status code :"
                    + status.getCode());
            try {
                prgDialog.dismiss();
                // Removal is by index, so pos must still point at the deleted row; any exception
                // here, such as an index past the end, is only printed.
                usersList.remove(pos);
                notifyDataSetChanged();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    };

    /**
     * Holds the views of one row so the listeners can change them; the image and download icon are
     * filled only for the image layout.
     */
    public class ViewHolder {
        public Object llParent;
        ExpandableTextView message;
        TextView title;
        TextView share;
        TextView like, liked, cADTcnt, cADFTcnt, delete_msg;
        ImageView marketImage, img_download;
        TextView creationDate;
    }
}
