/*
 * Renders school notices as list rows, each a map of strings with the keys message,
 * referenceTitle, imageUrl and creationDate. A row uses an image layout when imageUrl is non-empty
 * and a text-only layout otherwise. getView builds each row: it turns asterisk pairs into bold
 * HTML, shows the message cut to Config.TEXT_LIMIT characters with a coloured suffix, and wires an
 * expand/collapse toggle that swaps between the full and cut text. Image rows load a copy saved
 * under external storage when present, else the server copy through Picasso; tapping the image
 * opens ViewImageGram for a saved file or starts a download. The fields dateStr and outputFile are
 * shared by all rows and their handlers, and isInsideImageFolder gates every file path built from
 * imageUrl.
 */
package com.prisalin.dggram.school;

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

public class AdapterSchoolNotify extends BaseAdapter {

    /**
     * Every position-based call reads this list; the constructor keeps the caller's reference.
     */
    ArrayList<HashMap<String, String>> usersList;
    Context context;
    private Integer post;
    ProgressDialog mProgressDialog;
    /**
     * Written by getView and the image click handler for whichever row ran last, so a row whose
     * date fails to parse shows the previous successful result, or null if there is none yet.
     */
    String dateStr = null;
    private int pos;
    /**
     * Local image path for the last row built or image tapped; getView and the click handler each
     * rebuild it from imageUrl just before using it.
     */
    String outputFile = " ";
    /**
     * Decides in the image click handler whether a download starts or the connection prompt is
     * shown.
     */
    private ConnectionDetector connectionDetector;

    public AdapterSchoolNotify(Context context, ArrayList<HashMap<String, String>> usersList) {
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
        // indexOf compares maps by content, so the id equals position unless an earlier entry
        // holds an equal map; two identical notices both get the first one's index.
        return usersList.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        final ViewHolder holder = new ViewHolder();
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A notice counts as having an image only when imageUrl is non-null and non-empty;
        // otherwise the else branch inflates the layout that has no image views.
        if (usersList.get(position).get("imageUrl") != null && !usersList.get(position).get("imageUrl").equals("") && usersList.get(position).get("imageUrl").length() > 0) {
            rowView = mInflater.inflate(R.layout.adpter_home_imagevillage, parent, false);
            holder.message = (ExpandableTextView) rowView.findViewById(R.id.message);
            holder.creationDate = (TextView) rowView.findViewById(R.id.cur_date);
            holder.share = (TextView) rowView.findViewById(R.id.sharetextView);
            holder.title = (TextView) rowView.findViewById(R.id.text_title);
            holder.marketImage = (ImageView) rowView.findViewById(R.id.newsimageView);
            holder.img_download = (ImageView) rowView.findViewById(R.id.img_download);
            holder.text_type = (TextView) rowView.findViewById(R.id.text_type);
            rowView.setTag(holder);
            // The type label is in the layout but is hidden for every school notice.
            holder.text_type.setVisibility(View.GONE);


            holder.message.setAnimationDuration(1000L);
            holder.message.setInterpolator(new OvershootInterpolator());
            holder.message.setExpandInterpolator(new OvershootInterpolator());
            holder.message.setCollapseInterpolator(new OvershootInterpolator());

            String msg = usersList.get(position).get("message");

            // turn *text* pairs into bold tags
            int counter = 0;
            // Stars are paired in order of appearance: the first becomes an opening bold tag, the
            // second a closing tag, and so on, so "a *b* c" becomes "a <b>b</b> c". The backslash
            // in each replacement is a regex-replacement escape, so the inserted text is plain <b>
            // or </b>. The loop stops once indexOf finds no star.
            for (int i = 0; i != -1; ) {
                i = msg.indexOf("*");

                if (counter % 2 == 0) {
                    msg = msg.replaceFirst("\\*", "<\\b>");
                } else {
                    msg = msg.replaceFirst("\\*", "<\\/b>");
                }
                counter++;
            }

            // The length is measured after the bold tags are added, so the tags count toward the
            // limit. Newlines become <br> and double spaces become "&nbsp; " because HTML would
            // otherwise collapse them. Longer text is cut at TEXT_LIMIT and gets the suffix;
            // shorter text is shown whole.
            if (msg.length() >= Config.TEXT_LIMIT) {
                // API 24 and newer use the fromHtml overload that takes a mode flag, and older
                // releases use the one-argument form; both branches build the same markup.
                if (Build.VERSION.SDK_INT >= 24) {
                    // N Apis
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));

                } else {

                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                }
            } else {
                if (Build.VERSION.SDK_INT >= 24) {
                    // N Apis
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                }
            }

            //text expantion or collapse
            holder.message.setTag(position);
            // The toggle goes by the view's own expanded state, and the listener below then
            // replaces the text to match.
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

            // A final copy of the bolded message is needed so the anonymous listener can read it.
            final String newMsg = msg;
            // onExpand shows the full converted message and onCollapse restores the cut version,
            // which keeps the text in step with each state change the click triggers.
            holder.message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                @Override
                public void onExpand(ExpandableTextView view) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        // N Apis
                        holder.message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }
                }

                @Override
                public void onCollapse(ExpandableTextView view) {
                    // a message shorter than the cut is shown whole, as before it was expanded
                    if (newMsg.length() < Config.TEXT_LIMIT) { onExpand(view); return; }
                    // Collapse cuts the text at 180 characters.
                    if (Build.VERSION.SDK_INT >= 24) {
                        // N Apis
                        holder.message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    }
                }
            });
            // Stored dates use the yyyy-MM-dd HH:mm:ss pattern and are shown as day, short month
            // name and hour:minute, with the year dropped.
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

            final String imgName = usersList.get(position).get("imageUrl");
            // The file name comes straight from imageUrl under a fixed folder on external storage,
            // so the folder check below must pass before the file is read.
            outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;
            File file = new File(outputFile);
            // A saved copy is decoded from disk and the download icon is hidden. Otherwise Picasso
            // fetches the image by the same name from the server, and img_download stays visible.
            if (isInsideImageFolder(file) && file.exists()) {
                holder.img_download.setVisibility(View.INVISIBLE);
                Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                holder.marketImage.setImageBitmap(bmp);
            } else {

                Picasso.with(context)
                        .load("http://school-notices.example/upload/" + usersList.get(position).get("imageUrl"))
                        .into(holder.marketImage);

            }

            // The tap re-checks the disk because a download started from an earlier tap may have
            // saved the file since the row was built.
            holder.marketImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;
                    File file = new File(outputFile);
                    // A saved file opens the viewer. An unsaved file inside the folder starts a
                    // download. A path that fails the folder check matches neither branch, so the
                    // tap does nothing.
                    if (isInsideImageFolder(file) && file.exists()) {
                        holder.img_download.setVisibility(View.INVISIBLE);
                        // The date is parsed again here, so the viewer gets this row's value and
                        // not whatever another row last left in dateStr.
                        String mydate = usersList.get(position).get("creationDate");

                        DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date df1 = datef1.parse(mydate);

                            DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                            dateStr = destDf.format(df1);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        String tit = usersList.get(position).get("referenceTitle").toString();
                        String msg = usersList.get(position).get("message").toString();

                        // The viewer gets the module number 2, the school label, the formatted
                        // date, title, raw message and the local path it should display.
                        Intent i = new Intent(context, ViewImageGram.class);
                        i.putExtra("module", 2);
                        i.putExtra("type", context.getString(R.string.str_school));
                        i.putExtra("date", dateStr);
                        i.putExtra("title", tit);
                        i.putExtra("message", msg);
                        i.putExtra("outputFile", outputFile);
                        context.startActivity(i);


                    } else if (isInsideImageFolder(file)) {
                        // When offline, nothing is downloaded and ConnectionDetector shows its
                        // connection prompt.
                        if (connectionDetector.isConnectedToInternet()) {
                            holder.img_download.setVisibility(View.INVISIBLE);
                            mProgressDialog = new ProgressDialog(context);
                            mProgressDialog.setIndeterminate(true);
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mProgressDialog.setCancelable(true);

                            // The task receives the row position and file name along with the URL
                            // built from that name; cancelling the dialog calls cancel(true) on
                            // it.
                            final ImageDownloadKrk downloadTask = new ImageDownloadKrk(context, position, imgName);
                            downloadTask.execute("http://school-notices.example/upload/" + imgName);
                            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    downloadTask.cancel(true);
                                }
                            });
                        } else {
                            connectionDetector.internetConnection();
                        }


                    }
                }

            });

            // The tag holds the row position, so post in the share handler always equals position.
            holder.share.setTag(position);
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer post = (Integer) v.getTag();
                    String mydate1 = usersList.get(position).get("creationDate");
                    // This local string defaults to a single space on a failed parse, so sharing
                    // never reads the shared dateStr field.
                    String dateStr1 = " ";
                    DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date df1 = datef1.parse(mydate1);
                        DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                        dateStr1 = destDf.format(df1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The shared text is a header string, the date, the title wrapped in
                    // asterisks, a blank line, the stored message with its asterisks intact, and a
                    // footer string.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_schoolinfo) + "\n" + dateStr1 + "\n*" + usersList.get(position).get("referenceTitle").trim() + "*\n\n" + usersList.get(post).get("message") + "\n\n" + context.getString(R.string.sharebody));

                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                }
            });

        } else {
            // The text-only branch uses the same bold, cut, expand and date steps as the image
            // branch, but it has no image view, click-to-view or download.
            rowView = mInflater.inflate(R.layout.adpter_home_smplenotify, parent, false);
            holder.message = (ExpandableTextView) rowView.findViewById(R.id.message);
            holder.creationDate = (TextView) rowView.findViewById(R.id.cur_date);
            holder.share = (TextView) rowView.findViewById(R.id.sharetextView);
            holder.title = (TextView) rowView.findViewById(R.id.text_title);
            holder.text_type = (TextView) rowView.findViewById(R.id.text_type);
            rowView.setTag(holder);
            holder.text_type.setVisibility(View.GONE);

            holder.message.setAnimationDuration(1000L);
            holder.message.setInterpolator(new OvershootInterpolator());
            holder.message.setExpandInterpolator(new OvershootInterpolator());
            holder.message.setCollapseInterpolator(new OvershootInterpolator());

            String msg = usersList.get(position).get("message");

            // turn *text* pairs into bold tags
            int counter = 0;
            // Converts star pairs to bold tags in the same way as the image branch.
            for (int i = 0; i != -1; ) {
                i = msg.indexOf("*");

                if (counter % 2 == 0) {
                    msg = msg.replaceFirst("\\*", "<\\b>");
                } else {
                    msg = msg.replaceFirst("\\*", "<\\/b>");
                }
                counter++;
            }

            // The same TEXT_LIMIT cut and suffix as the image branch, so both row kinds collapse
            // to the same length.
            if (msg.length() >= Config.TEXT_LIMIT) {
                if (Build.VERSION.SDK_INT >= 24) {
                    // N Apis
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));

                } else {

                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                }
            } else {
                if (Build.VERSION.SDK_INT >= 24) {
                    // N Apis
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                }
            }

            //text expantion or collapse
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

            final String newMsg = msg;
            holder.message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                @Override
                public void onExpand(ExpandableTextView view) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        // N Apis
                        holder.message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.message.setText(Html.fromHtml(newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }
                }

                @Override
                public void onCollapse(ExpandableTextView view) {
                    // a message shorter than the cut is shown whole, as before it was expanded
                    if (newMsg.length() < Config.TEXT_LIMIT) { onExpand(view); return; }
                    // Same cut as the image branch.
                    if (Build.VERSION.SDK_INT >= 24) {
                        // N Apis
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

            // The share text is built the same way as in the image branch.
            holder.share.setTag(position);
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer post = (Integer) v.getTag();
                    String mydate1 = usersList.get(position).get("creationDate");
                    String dateStr1 = " ";
                    DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date df1 = datef1.parse(mydate1);
                        DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                        dateStr1 = destDf.format(df1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_schoolinfo) + "\n" + dateStr1 + "\n*" + usersList.get(position).get("referenceTitle").trim() + "*\n\n" + usersList.get(post).get("message") + "\n\n" + context.getString(R.string.sharebody));
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                }
            });
        }
        return rowView;
    }


    /**
     * Canonical paths resolve ".." segments and symbolic links, so a name such as "../x.jpg"
     * resolves outside the folder and returns false. Adding the separator rejects the folder
     * itself and any sibling whose name only starts with the folder's name. If the path cannot be
     * resolved, the file is treated as outside.
     */
    private boolean isInsideImageFolder(File file) {
        File base = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image");
        try {
            return file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Holds the views found for one row and is attached to it with setTag; getView fills a new
     * holder on every call.
     */
    public class ViewHolder {
        ExpandableTextView message;
        public Object llParent;
        TextView creationDate, share, title;
        ImageView marketImage, img_download;
        TextView text_type;
    }


}
