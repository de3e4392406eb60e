/*
 * Renders each government-scheme item, a map of string fields, as a list row. Rows with a
 * non-empty imageUrl get the image layout and all others get the text-only layout. Each getView
 * call builds its own holder and listeners: '*' pairs in the message become bold HTML, long text
 * is cut to Config.TEXT_LIMIT with a tap-to-expand toggle, and creationDate is reformatted. Image
 * rows show a copy saved on external storage when one exists and otherwise load it with Picasso;
 * tapping the image opens ViewImageGram on the saved file or starts ImageDownloadKrk. The fields
 * dateStr and outputFile are shared by all rows and rewritten on each use.
 */
package com.prisalin.dggram.scheme;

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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Backed directly by the caller's list, since the constructor keeps that reference, so later
 * changes to it show after notifyDataSetChanged.
 */
public class AdapterGovScheme extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String, String>> usersList;
    private Integer post;
    private int pos;
    /**
     * Holds the last formatted date from any row; getView and the image click both write it, and a
     * failed parse leaves the previous value (null before the first success) in place.
     */
    String dateStr = null;
    /**
     * Path of the saved image for the row touched most recently; later getView calls overwrite it
     * for other rows.
     */
    String outputFile = " ";
    /**
     * A new dialog is created on each download click; its cancel listener is what stops that
     * click's download task.
     */
    ProgressDialog mProgressDialog;
    /**
     * Created once from the context and used on image taps to check for a connection or report
     * that there is none.
     */
    private ConnectionDetector connectionDetector;


    public AdapterGovScheme(Context context, ArrayList<HashMap<String, String>> usersList) {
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
        // indexOf compares maps with equals, so rows whose maps are equal all get the first such
        // row's index rather than their own position.
        return usersList.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh holder per call; the listeners below capture it and position as finals, so each
        // row's callbacks act on that row's own views.
        final ViewHolder holder = new ViewHolder();
        // Any recycled view is dropped; every call inflates a new row for the layout this item
        // needs.
        convertView = null;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // The image row is used only when imageUrl is non-null and non-empty; any other value
        // falls to the text-only layout in the else branch.
        if (usersList.get(position).get("imageUrl") != null && !usersList.get(position).get("imageUrl").equals("") && usersList.get(position).get("imageUrl").length() > 0) {
            convertView = mInflater.inflate(R.layout.adpter_home_imagevillage, parent, false);
            holder.message = (ExpandableTextView) convertView.findViewById(R.id.message);
            holder.creationDate = (TextView) convertView.findViewById(R.id.cur_date);
            holder.share = (TextView) convertView.findViewById(R.id.sharetextView);
            holder.title = (TextView) convertView.findViewById(R.id.text_title);
            holder.marketImage = (ImageView) convertView.findViewById(R.id.newsimageView);
            holder.img_download = (ImageView) convertView.findViewById(R.id.img_download);
            holder.text_type = (TextView) convertView.findViewById(R.id.text_type);

            convertView.setTag(holder);
            holder.text_type.setVisibility(View.GONE);

            // Animation setup for the expand/collapse toggle below: one second, with an overshoot
            // interpolator for both directions.
            holder.message.setAnimationDuration(1000L);
            // set interpolators for both expanding and collapsing animations
            holder.message.setInterpolator(new OvershootInterpolator());
            // or set them separately
            holder.message.setExpandInterpolator(new OvershootInterpolator());
            holder.message.setCollapseInterpolator(new OvershootInterpolator());

            String msg = usersList.get(position).get("message");

            int counter = 0;
            int x = 0;

            // turn pairs of '*' into bold tags
            while (x != -1) {
                // Each pass finds the next '*' and replaces it with an opening tag on even passes
                // and a closing tag on odd ones. In a replacement string a backslash only escapes
                // the next character, so "<\\b>" yields <b> and "<\\/b>" yields </b>. Example: "a
                // *b* c" becomes "a <b>b</b> c". The loop ends on the pass that finds no '*',
                // where replaceFirst changes nothing. An odd count of stars leaves the last <b>
                // unclosed.
                x = msg.indexOf("*");
                if (counter % 2 == 0) {
                    msg = msg.replaceFirst("\\*", "<\\b>");
                } else {
                    msg = msg.replaceFirst("\\*", "<\\/b>");
                }

                counter++;
            }

            // Length is measured after the bold tags are added. At or above the limit, only the
            // first TEXT_LIMIT characters are shown, followed by a blue bold suffix. Newlines
            // become <br> and double spaces become '&nbsp; ', so the HTML rendering keeps line
            // breaks and runs of spaces.
            if (msg.length() >= Config.TEXT_LIMIT) {
                // On API 24 and up the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used;
                // older versions only have the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                }
            }

            holder.message.setTag(position);
            // Taps only toggle the widget's state; the text itself is swapped by the expand
            // listener below.
            holder.message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (holder.message.isExpanded()) {
                        holder.message.collapse();
                    } else {
                        holder.message.expand();

                    }
                }
            });

            // An effectively final copy of the bold-converted message, so the listener below can
            // capture it.
            final String newMsg=msg;


            // onExpand shows the whole converted message; onCollapse restores the truncated form
            // with its suffix.
            holder.message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                @Override
                public void onExpand(ExpandableTextView view) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }
                }

                @Override
                public void onCollapse(ExpandableTextView view) {
                    // a message shorter than the cut is shown whole, as before it was expanded
                    if (newMsg.length() < Config.TEXT_LIMIT) { onExpand(view); return; }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                                + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                                + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    }
                }
            });

            // creationDate is parsed as yyyy-MM-dd HH:mm:ss and shown as day, short month name and
            // time. An unparsable value is only logged, so the label then shows whatever dateStr
            // an earlier row left.
            String mydate = usersList.get(position).get("creationDate");
            DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date df1 = datef1.parse(mydate);
                DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                dateStr = destDf.format(df1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.creationDate.setText(dateStr);

            holder.title.setText(usersList.get(position).get("referenceTitle"));

            // The saved copy lives in a fixed folder on external storage and is named by the
            // imageUrl value itself.
            final String imgName = usersList.get(position).get("imageUrl");
            outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;

            File file = new File(outputFile);

            // When a saved copy exists, the download icon is hidden and the image is decoded from
            // disk. Otherwise Picasso fetches it from the remote upload folder and the icon stays
            // visible.
            if (file.exists()) {
                holder.img_download.setVisibility(View.INVISIBLE);
                Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                holder.marketImage.setImageBitmap(bmp);
            } else {
                Picasso.with(context).load("http://media.example/upload/" + usersList.get(position).get("imageUrl")).into(holder.marketImage);
            }



            // Tapping the image opens the viewer when the file is on disk, or starts a download
            // when it is not.
            holder.marketImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Rebuilt from this row's imgName because the shared outputFile may hold
                    // another row's path by the time of the tap.
                    outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;

                    File file = new File(outputFile);
                    if (file.exists()) {

                        holder.img_download.setVisibility(View.INVISIBLE);

                        String mydate = usersList.get(position).get("creationDate");
                        DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date df1 = datef1.parse(mydate);
                            DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                            dateStr = destDf.format(df1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The viewer gets the raw message with its '*' marks, not the
                        // bold-converted text.
                        String tit = usersList.get(position).get("referenceTitle").toString();
                        String msg = usersList.get(position).get("message").toString();

                        Intent i = new Intent(context, ViewImageGram.class);
                        // Extras for ViewImageGram: module 4, the scheme type string, the
                        // formatted date, title, raw message and the local image path.
                        i.putExtra("module", 4);
                        i.putExtra("type", context.getString(R.string.str_yojana));
                        i.putExtra("date", dateStr);
                        i.putExtra("title", tit);
                        i.putExtra("message", msg);
                        i.putExtra("outputFile", outputFile);
                        context.startActivity(i);
                    } else {

                        // Online taps hide the icon and give context, position and file name to
                        // ImageDownloadKrk, then run it on the remote URL; offline taps only call
                        // internetConnection().
                        if (connectionDetector.isConnectedToInternet()) {
                            holder.img_download.setVisibility(View.INVISIBLE);
                            mProgressDialog = new ProgressDialog(context);
                            mProgressDialog.setIndeterminate(true);
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mProgressDialog.setCancelable(true);
                            // Execute the download task
                            final ImageDownloadKrk downloadTask = new ImageDownloadKrk(context, position, imgName);
                            downloadTask.execute("http://media.example/upload/" + imgName);
                            // Cancelling the dialog passes cancel(true) to this click's download
                            // task.
                            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // User cancelled the dialog
                                    downloadTask.cancel(true);
                                }
                            });

                        } else {

                            connectionDetector.internetConnection();

                        }

                    }
                }
            });

            holder.share.setTag(position);
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // post is the position stored in the tag at bind time, so it equals position;
                    // the title is read through position and the message through post.
                    Integer post = (Integer) arg0.getTag();


                    String mydate1 = usersList.get(position).get("creationDate");

                    SimpleDateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Unlike the row label, a failed parse here leaves a single space rather than
                    // another row's date.
                    String dateStr1 = " ";
                    try {
                        Date df1 = datef1.parse(mydate1);
                        DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                        dateStr1 = destDf.format(df1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");


                    // The shared text joins, with newlines, the scheme header string, the date,
                    // the trimmed title wrapped in '*', the raw message and the common share body.
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.share_share_gov_scheme) + "\n" + dateStr1 + "\n*" + usersList.get(position).get("referenceTitle").trim() + "*\n\n" + usersList.get(post).get("message") + "\n\n" + context.getString(R.string.sharebody));
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                }
            });
        } else {
            // Text-only row: the same message formatting, expand toggle, date and share handling
            // as the image row, without image loading or download.
            convertView = mInflater.inflate(R.layout.adpter_home_smplenotify, parent, false);
            holder.message = (ExpandableTextView) convertView.findViewById(R.id.message);
            holder.creationDate = (TextView) convertView.findViewById(R.id.cur_date);
            holder.share = (TextView) convertView.findViewById(R.id.sharetextView);
            holder.title = (TextView) convertView.findViewById(R.id.text_title);
            holder.text_type = (TextView) convertView.findViewById(R.id.text_type);

            convertView.setTag(holder);


            holder.text_type.setVisibility(View.GONE);

            holder.message.setAnimationDuration(1000L);
            // set interpolators for both expanding and collapsing animations
            holder.message.setInterpolator(new OvershootInterpolator());
            // or set them separately
            holder.message.setExpandInterpolator(new OvershootInterpolator());
            holder.message.setCollapseInterpolator(new OvershootInterpolator());

            String msg = usersList.get(position).get("message");

            int counter = 0;
            int x = 0;

            // turn pairs of '*' into bold tags
            while (x != -1) {
                x = msg.indexOf("*");
                if (counter % 2 == 0) {
                    msg = msg.replaceFirst("\\*", "<\\b>");
                } else {
                    msg = msg.replaceFirst("\\*", "<\\/b>");
                }

                counter++;
            }

            if (msg.length() >= Config.TEXT_LIMIT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                }
            }

            holder.message.setTag(position);
            holder.message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (holder.message.isExpanded()) {
                        holder.message.collapse();
                    } else {
                        holder.message.expand();
                    }
                }
            });

            final String newMsg=msg;

            holder.message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                @Override
                public void onExpand(ExpandableTextView view) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }

                }

                @Override
                public void onCollapse(ExpandableTextView view) {
                    // a message shorter than the cut is shown whole, as before it was expanded
                    if (newMsg.length() < Config.TEXT_LIMIT) { onExpand(view); return; }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    }
                }
            });

            String mydate = usersList.get(position).get("creationDate");
            DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date df1 = datef1.parse(mydate);
                DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                dateStr = destDf.format(df1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.creationDate.setText(dateStr);

            holder.title.setText(usersList.get(position).get("referenceTitle"));

            holder.share.setTag(position);
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Integer post = (Integer) arg0.getTag();

                    String mydate1 = usersList.get(position).get("creationDate");

                    SimpleDateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateStr1 = " ";
                    try {
                        Date df1 = datef1.parse(mydate1);
                        DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                        dateStr1 = destDf.format(df1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");


                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.share_share_gov_scheme) + "\n" + dateStr1 + "\n*" + usersList.get(position).get("referenceTitle").trim() + "*\n\n" + usersList.get(post).get("message") + "\n\n" + context.getString(R.string.sharebody));
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                }
            });
        }

        return convertView;
    }


    /**
     * View references for one inflated row; marketImage and img_download are set only in the image
     * layout and stay null in the text-only one.
     */
    public class ViewHolder {
        ExpandableTextView message;
        TextView title;
        TextView creationDate;
        TextView share;
        ImageView marketImage, img_download;
        TextView text_type;

        public Object llParent;

    }
}
