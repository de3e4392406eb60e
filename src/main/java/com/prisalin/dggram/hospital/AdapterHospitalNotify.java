/*
 * Binds a list of hospital notification rows, each a map of string fields, to list item views.
 * getView picks one of two layouts by whether the row has an image name, then fills in an
 * expandable message whose *starred* spans become bold, a reformatted date, a title and a share
 * button. Rows with an image show it from a local folder when the file is there, and otherwise
 * load it from a remote upload path. Tapping the image either opens a viewer on the local file or
 * starts a download. The fields dateStr and outputFile are shared by all rows and are rewritten
 * each time a row is bound or clicked.
 */
package com.prisalin.dggram.hospital;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalin.dggram.activity.ViewImageGram;
import com.prisalin.functions.ImageDownloadKrk;
import com.prisalin.library.Config;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.widgets.ExpandableTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * As a BaseAdapter, the list asks it for a count, items and views by position, and every one of
 * those answers is read from the same usersList.
 */
public class AdapterHospitalNotify extends BaseAdapter {
    Context context;
    /**
     * The caller's list, held by reference; its maps use the keys message, imageUrl, creationDate
     * and referenceTitle, the same keys DBControllerHospital.getHospitalData produces.
     */
    ArrayList<HashMap<String, String>> usersList;
    /**
     * Last formatted date, written by getView and by the image click handler and then shown in the
     * date view of the row being bound.
     */
    String dateStr = null;
    /**
     * Absolute path of a row's local image copy; because the last bound row overwrites it, the
     * image click handler rebuilds it before use.
     */
    String outputFile = " ";
    /**
     * Created once in the constructor and used only when an image tap finds no local file, to
     * choose between downloading and calling internetConnection.
     */
    private ConnectionDetector connectionDetector;
    /**
     * Spinner dialog made for each download; its cancel listener cancels that download task.
     */
    ProgressDialog mProgressDialog;

    public AdapterHospitalNotify(Context context,
                                 ArrayList<HashMap<String, String>> usersList) {
        super();
        this.context = context;
        this.usersList = usersList;
        connectionDetector = new ConnectionDetector(context);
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
        // Searches the list for the map at this position, so the result is the position itself
        // unless an earlier map is equal to it, in which case the earlier index is returned.
        return usersList.indexOf(getItem(position));
    }

    /**
     * Below API 24 the one-argument Html.fromHtml is used, which is deprecated; that is why
     * warnings are suppressed.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Both branches inflate a new row, so v ends up as that fresh view rather than
        // convertView.
        ViewHolder holder = new ViewHolder();
        View v = convertView;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An absent or empty imageUrl selects the text-only layout; any other value takes the
        // image layout in the else branch.
        if ((usersList.get(position).get("imageUrl") == null)||(usersList.get(position).get("imageUrl").equals("")) || (usersList.get(position).get("imageUrl").length() <=0)) { //list item without image
            v = mInflater.inflate(R.layout.adpter_home_smplenotify, parent, false);
            holder.message = (ExpandableTextView) v.findViewById(R.id.message);
            holder.creationDate = (TextView) v.findViewById(R.id.cur_date);
            holder.share = (TextView) v.findViewById(R.id.sharetextView);
            holder.title = (TextView) v.findViewById(R.id.text_title);
            holder.text_type = (TextView) v.findViewById(R.id.text_type);
            v.setTag(holder);
            // The type label is hidden for every row of this list.
            holder.text_type.setVisibility(View.GONE);

            // Expanding and collapsing animate over one second on an overshoot curve.
            holder.message.setAnimationDuration(1000L);

            holder.message.setInterpolator(new OvershootInterpolator());
            holder.message
                    .setExpandInterpolator(new OvershootInterpolator());
            holder.message
                    .setCollapseInterpolator(new OvershootInterpolator());
            // The message must be non-null, because indexOf and replaceFirst are called on it.
            String msg = usersList.get(position).get("message");
            // turn *text* markers into alternating bold open/close tags
            int i = 0, j = 0;
            // Each pass replaces the first remaining * and uses j to alternate: even passes write
            // <b> and odd passes write </b>, since the backslash in the replacement only escapes
            // the next character. For "a *b* c", j=0 gives "a <b>b* c" and j=1 gives "a <b>b</b>
            // c". At j=2 no star is found, replaceFirst changes nothing, and the loop ends.
            while (i != -1) {
                i = msg.indexOf("*");
                if (j % 2 == 0) {
                    msg = msg.replaceFirst("\\*", "<\\b>");

                } else {
                    msg = msg.replaceFirst("\\*", "<\\/b>");

                }
                j++;
            }
            // Messages of Config.TEXT_LIMIT characters or more start collapsed. They show only
            // their first TEXT_LIMIT characters, counted after the bold tags were inserted,
            // followed by a blue bold suffix. Newlines become <br> and double spaces become a
            // non-breaking space plus a space, because HTML parsing would otherwise fold them into
            // single spaces.
            if (msg.length() >= Config.TEXT_LIMIT) {
                // API 24 and later require the flags overload; FROM_HTML_MODE_LEGACY keeps the
                // parsing that the older call uses.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(msg
                            .substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                            + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                }
                else
                {
                    holder.message.setText(Html.fromHtml(msg
                            .substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                            + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                }


            } else {
                // Messages shorter than the limit are shown whole from the start.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                }
                else {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                }
            }
            holder.message.setTag(position);
            // A tap toggles the expandable view; the listener set below swaps the text when it
            // expands or collapses.
            holder.message.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.message.isExpanded())
                        holder.message.collapse();
                    else
                        holder.message.expand();
                }
            });
            // Captures the bold-converted message for the listener, since msg is reassigned and so
            // cannot be captured itself.
            final String newMsg = msg;
            holder.message
                    .setOnExpandListener(new ExpandableTextView.OnExpandListener() {

                        // On expand, the full message replaces the truncated text, with the same
                        // newline and double-space handling.
                        @Override
                        public void onExpand(ExpandableTextView view) {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                holder.message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                            }
                            else {
                                holder.message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                            }
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {
                            // a message shorter than the cut is shown whole, as before it was expanded
                            if (newMsg.length() < Config.TEXT_LIMIT) { onExpand(view); return; }
                            // Longer messages go back to the same truncated text and suffix that
                            // were set when the row was bound.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                holder.message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                                        + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                            }
                            else {
                                holder.message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                                        + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });

            // creationDate is parsed as yyyy-MM-dd HH:mm:ss and shown as day, short month name and
            // time, using the default locale and time zone. On a ParseException the stack trace is
            // printed and the dateStr field keeps its previous value.
            String mydate = usersList.get(position).get("creationDate");
            DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date df1;
            try {

                df1 = datef1.parse(mydate);
                DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                dateStr = destDf.format(df1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.creationDate.setText(dateStr);
            holder.title.setText(usersList.get(position).get("referenceTitle"));
            // The position is also stored as a tag; the click reads it back as post to pick the
            // message, while the title uses the captured position, and both point to the same row.
            holder.share.setTag(position);
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Integer post = (Integer) arg0.getTag();
                    String mydate = usersList.get(position).get("creationDate");
                    DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date df1;
                    // A local variable that starts as a single space, so a date that fails to
                    // parse leaves that line of the shared text blank and leaves the field
                    // untouched.
                    String dateStr = " ";
                    try {

                        df1 = datef1.parse(mydate);
                        DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                        dateStr = destDf.format(df1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Builds plain text from the heading string, the date, the trimmed title
                    // wrapped in * markers, the raw stored message (still carrying its own *
                    // markers rather than the HTML), and a closing string, then opens a chooser.
                    // The title must be non-null because trim is called on it.
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = context.getString(R.string.share_hospital_info) + "\n" + dateStr + "\n" + "*" + usersList.get(position).get("referenceTitle").trim() + "*" + "\n\n" + usersList.get(post).get("message") + "\n\n" + context.getString(R.string.sharebody);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                }
            });

        } else {
            // The image layout holds the same text views plus the picture and a download
            // indicator.
            v = mInflater.inflate(R.layout.adpter_home_imagevillage, parent, false);

            holder.message = (ExpandableTextView) v.findViewById(R.id.message);
            holder.creationDate = (TextView) v.findViewById(R.id.cur_date);
            holder.share = (TextView) v.findViewById(R.id.sharetextView);
            holder.title = (TextView) v.findViewById(R.id.text_title);
            holder.marketImage = (ImageView) v.findViewById(R.id.newsimageView);
            holder.img_download = (ImageView) v.findViewById(R.id.img_download);
            holder.text_type = (TextView) v.findViewById(R.id.text_type);
            v.setTag(holder);
            holder.text_type.setVisibility(View.GONE);

            holder.message.setAnimationDuration(1000L);
            // set interpolators for both expanding and collapsing animations
            holder.message.setInterpolator(new OvershootInterpolator());

            holder.message
                    .setExpandInterpolator(new OvershootInterpolator());
            holder.message
                    .setCollapseInterpolator(new OvershootInterpolator());
            // Star-to-bold conversion, truncation and expand/collapse handling work exactly as in
            // the text-only branch.
            String msg = usersList.get(position).get("message");
            // turn *text* markers into alternating bold open/close tags
            int i = 0, j = 0;
            while (i != -1) {
                i = msg.indexOf("*");
                if (j % 2 == 0) {
                    msg = msg.replaceFirst("\\*", "<\\b>");

                } else {
                    msg = msg.replaceFirst("\\*", "<\\/b>");

                }
                j++;
            }
            if (msg.length() >= Config.TEXT_LIMIT) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(msg
                            .substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                            + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                }
                else
                {
                    holder.message.setText(Html.fromHtml(msg
                            .substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                            + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                }


            } else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                }
                else {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                }
            }

            holder.message.setTag(position);
            holder.message.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.message.isExpanded())
                        holder.message.collapse();
                    else
                        holder.message.expand();
                }
            });
            final String newMsg = msg;
            holder.message
                    .setOnExpandListener(new ExpandableTextView.OnExpandListener() {

                        @Override
                        public void onExpand(ExpandableTextView view) {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                holder.message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                            }
                            else {
                                holder.message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                            }
                        }

                        @Override
                        public void onCollapse(ExpandableTextView view) {
                            // a message shorter than the cut is shown whole, as before it was expanded
                            if (newMsg.length() < Config.TEXT_LIMIT) { onExpand(view); return; }
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                holder.message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                                        + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                            }
                            else {
                                holder.message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                                        + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                            }
                        }
                    });


            String mydate = usersList.get(position).get("creationDate");
            DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date df1;
            try {

                df1 = datef1.parse(mydate);
                DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                dateStr = destDf.format(df1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.creationDate.setText(dateStr);
            holder.title.setText(usersList.get(position).get("referenceTitle"));


            // The image name serves both as the file name under the local image folder and as the
            // suffix of the remote URL.
            final String imgName = usersList.get(position).get("imageUrl");
            // Computed once per bind and captured by the click handler; a name that would resolve
            // outside the folder, such as one containing ../, is never read from disk and never
            // opened in the viewer.
            final boolean imgInFolder = isInsideImageFolder(imgName);

            outputFile = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/Krushi King/Krushiking Image/"
                    + imgName;
            File outputImageFile;
            outputImageFile = new File(outputFile);
            // A local copy wins: the download icon is hidden and the bitmap is decoded from disk
            // on this thread. Any other case, including a name outside the folder, loads from the
            // remote upload path through Picasso into the same view.
            if (imgInFolder && outputImageFile.exists()) {
                holder.img_download.setVisibility(View.INVISIBLE);
                Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                holder.marketImage.setImageBitmap(bmp); // display the
                // image
            } else { // load the image from the server
                Picasso.with(context)
                        .load("http://uploads.example/portal/upload/"
                                + usersList.get(position).get(
                                "imageUrl"))
                        .into(holder.marketImage);
            }

            holder.marketImage.setOnClickListener(new View.OnClickListener() {    // click to view image

                @Override
                public void onClick(View v) {

                    // Rebuilt here because outputFile is shared and may now hold the path of a row
                    // bound later.
                    outputFile = Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/Krushi King/Krushiking Image/"
                            + imgName;

                    // A name that resolves outside the folder ends the click with no viewer and no
                    // download.
                    if (!imgInFolder) {
                        return;
                    }
                    final File outputImageFile = new File(outputFile);
                    if (outputImageFile.exists()) {
                        holder.img_download.setVisibility(View.INVISIBLE);

                        // Rewrites the shared dateStr from this row's date, so the viewer receives
                        // this row's date and not the date of whichever row was bound last.
                        final String mydate = usersList.get(position).get("creationDate");
                        DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date df1;
                        try {

                            df1 = datef1.parse(mydate);
                            DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                            dateStr = destDf.format(df1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Calling toString on these values requires both title and message to be
                        // non-null.
                        String tit = usersList.get(position).get("referenceTitle").toString();
                        String msg = usersList.get(position).get("message").toString();

                        // With the file present, the viewer activity receives module 3, a type
                        // label, the formatted date, the title, the raw message and the file path
                        // as extras.
                        Intent i = new Intent(context, ViewImageGram.class);
                        i.putExtra("module", 3);
                        i.putExtra("type", context.getString(R.string.str_arogya));
                        i.putExtra("date", dateStr);
                        i.putExtra("title", tit);
                        i.putExtra("message", msg);
                        i.putExtra("outputFile", outputFile);
                        context.startActivity(i);

                    } else {
                        // With no local file, a download starts only when a connection is
                        // available; otherwise the work is handed to
                        // ConnectionDetector.internetConnection.
                        if (connectionDetector.isConnectedToInternet()) {
                            holder.img_download.setVisibility(View.INVISIBLE);
                            // The dialog is set up as a cancellable indeterminate spinner;
                            // cancelling it stops the download task through the listener attached
                            // below.
                            mProgressDialog = new ProgressDialog(context);
                            mProgressDialog.setIndeterminate(true);
                            mProgressDialog
                                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mProgressDialog.setCancelable(true);

                            // ImageDownloadKrk receives the row position and image name, and
                            // execute passes the same remote URL that Picasso loads from above;
                            // cancel(true) in the dialog listener is the only place this code
                            // stops it.
                            final ImageDownloadKrk downloadTask = new ImageDownloadKrk(
                                    context, position, imgName);
                            // download and save the image from url
                            downloadTask
                                    .execute("http://uploads.example/portal/upload/"
                                            + imgName);


                            mProgressDialog
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                        @Override
                                        public void onCancel(
                                                DialogInterface dialog) {
                                            // Cancel Background Thread
                                            downloadTask
                                                    .cancel(true);

                                        }

                                    });

                        } else {
                            connectionDetector.internetConnection();
                        }
                    }
                }
            });


            // Produces the same share text as the text-only branch.
            holder.share.setTag(position);
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Integer post = (Integer) arg0.getTag();
                    String mydate = usersList.get(position).get("creationDate");
                    DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date df1;
                    String dateStr = " ";
                    try {

                        df1 = datef1.parse(mydate);
                        DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                        dateStr = destDf.format(df1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = context.getString(R.string.share_hospital_info) + "\n" + dateStr + "\n" + "*" + usersList.get(position).get("referenceTitle").trim() + "*" + "\n\n" + usersList.get(post).get("message") + "\n\n" + context.getString(R.string.sharebody);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });
        }

        return v;
    }

    /**
     * Holds the views found in one inflated row; it is set as the row's tag, and the click and
     * expand handlers reach those views through it.
     */
    public class ViewHolder {
        ExpandableTextView message;
        TextView creationDate, text_type;
        TextView share;
        TextView title;
        ImageView marketImage;
        ImageView img_download;
        public Object llParent;
    }

    private Integer post;
    private int pos;

    /**
     * Resolves both the folder and folder-plus-name to canonical paths, which removes . and ..
     * segments and follows links, then accepts only a target strictly inside the folder. Appending
     * the separator rejects the folder itself and any sibling whose name merely starts the same
     * way. "a.jpg" passes, while "../a.jpg" resolves to the parent folder and fails. An
     * IOException during resolution also returns false.
     */
    private static boolean isInsideImageFolder(String imgName) {
        try {
            File base = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Krushi King/Krushiking Image/").getCanonicalFile();
            File target = new File(base, imgName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
