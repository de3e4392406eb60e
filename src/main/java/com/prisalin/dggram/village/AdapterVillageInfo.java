/*
 * Binds a list of string maps to list rows, inflating a fresh row on every call. Each map supplies
 * "title", "description" and optionally "image". A non-empty image selects the picture layout;
 * otherwise the text-only layout is used. In each description, paired asterisks become bold tags,
 * and the text is cut to Config.TEXT_LIMIT characters with a coloured suffix. The
 * ExpandableTextView then swaps between the cut and the full HTML as it collapses and expands.
 * Picture rows show a copy already saved under the external-storage image folder or fetch one over
 * the network, and the outputFile field is shared by all rows and clicks, so each use rebuilds it
 * first.
 */
package com.prisalin.dggram.village;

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
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The adapter reads the list it was given directly, so changes made by the caller show up on the
 * next getCount or getView.
 */
public class AdapterVillageInfo extends BaseAdapter {

    /**
     * outputFile holds whichever path was built last, by getView for any row or by any image
     * click. Code reading it must set it first.
     */
    String dateStr = null, outputFile = " ";
    Context context;
    ArrayList<HashMap<String, String>> usersList;
    ProgressDialog mProgressDialog;
    private ConnectionDetector connectionDetector;
    private int pos;

    /**
     * The ConnectionDetector is built once here and reused by every download click.
     */
    public AdapterVillageInfo(Context context,
                              ArrayList<HashMap<String, String>> arrayList) {
        this.context = context;
        this.usersList = arrayList;
        this.connectionDetector = new ConnectionDetector(context);
    }


    public int getCount() {
        return usersList.size();
    }

    public Object getItem(int position) {
        return usersList.get(position);
    }

    public long getItemId(int position) {
        // The index comes from indexOf, which uses HashMap equality, so two rows with equal maps
        // both get the earlier index. For example, equal maps at 3 and 7 both give 3.
        return usersList.indexOf(getItem(position));
    }

    /**
     * convertView is ignored, so each call inflates and wires a new row. The row holds its own
     * listeners, which capture this position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is only assigned here, so the anonymous listeners below can capture it as
        // effectively final.
        ViewHolder holder = new ViewHolder();

        final View itemView;

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A missing key or an empty string both fall through to the simple layout. That layout
        // never fills marketImage or img_download.
        if (usersList.get(position).get("image") != null && !usersList.get(position).get("image").equals("") && usersList.get(position).get("image").length() > 0) {

            itemView = mInflater
                    .inflate(R.layout.adapter_villageinfo_image, parent, false);
            holder.message = (ExpandableTextView) itemView.findViewById(R.id.message);
            holder.share = (TextView) itemView.findViewById(R.id.sharetextView);
            holder.title = (TextView) itemView.findViewById(R.id.text_title);
            holder.marketImage = (ImageView) itemView.findViewById(R.id.newsimageView);
            holder.img_download = (ImageView) itemView.findViewById(R.id.img_download);
            itemView.setTag(holder);

            holder.message.setAnimationDuration(1000L);
            holder.message.setInterpolator(new OvershootInterpolator());
            holder.message.setExpandInterpolator(new OvershootInterpolator());
            holder.message.setCollapseInterpolator(new OvershootInterpolator());

            // The description must be present, since indexOf and replaceFirst are called on it
            // without a null check.
            String msg = usersList.get(position).get("description");
            int i = 0;
            int counter = 0;
            // Replace alternating '*' markers with opening and closing bold tags
            while (i != -1) {
                // The check runs before the replace, so the pass that finds no '*' does a harmless
                // no-op replace and then ends the loop. For "a *x* b", the first pass gives "a
                // <b>x* b", the second gives "a <b>x</b> b", and the third finds none. An odd
                // number of asterisks leaves the last <b> unclosed.
                i = msg.indexOf("*");

                if (counter % 2 == 0) {
                    // In a replacement string a backslash escapes the next character, so "<\\b>"
                    // inserts "<b>" and "<\\/b>" inserts "</b>".
                    msg = msg.replaceFirst("\\*", "<\\b>");
                } else {
                    msg = msg.replaceFirst("\\*", "<\\/b>");
                }

                counter++;
            }

            // The length is measured after the tags are inserted, so each bold pair adds seven
            // characters toward the limit.
            if (msg.length() >= Config.TEXT_LIMIT) {
                // From API level N the flagged fromHtml overload is used; older devices only have
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Newlines become <br>, and each double space becomes "&nbsp; ". HTML parsing
                    // would otherwise fold that whitespace away.
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                            + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                            + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                }
            }
            holder.message.setTag(position);
            holder.message.setOnClickListener(new ExpandableTextView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking toggles the state, and the expand listener below swaps the text to
                    // match it.
                    if (holder.message.isExpanded())
                        holder.message.collapse();
                    else
                        holder.message.expand();
                }
            });
            // The converted text is copied into a final local so the listener can capture it,
            // because msg is reassigned above.
            final String newMsg = msg;
            // The full text is set on expand and the cut text on collapse, using the same HTML
            // conversion as the first bind.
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

            holder.title.setText(usersList.get(position).get("title"));

            // The image name is appended directly to the folder path, so isInsideImageFolder
            // decides whether the path may be used at all.
            final String imgName = usersList.get(position).get("image");
            outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;
            File file = new File(outputFile);
            // A saved file is used only when its canonical path lies inside the image folder.
            // Otherwise the picture is loaded over the network and the download icon stays
            // visible.
            if (file.exists() && isInsideImageFolder(file)) {
                holder.img_download.setVisibility(View.INVISIBLE);
                Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                holder.marketImage.setImageBitmap(bmp);
            } else {
                // Picasso loads the picture asynchronously into the view; nothing is written to
                // the image folder here.
                Picasso.with(context).load("http://village-news.example/upload/" + usersList.get(position).get("image")).into(holder.marketImage);
            }

            holder.marketImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is rebuilt because outputFile may have been overwritten by getView
                    // for a later row before this click.
                    outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;
                    final File file = new File(outputFile);
                    // A name that resolves outside the image folder makes the click do nothing.
                    if (!isInsideImageFolder(file)) {
                        return;
                    }
                    // With the file on disk, the viewer opens on the local path and receives the
                    // row's raw title and description.
                    if (file.exists()) {
                        holder.img_download.setVisibility(View.INVISIBLE);
                        String tit = usersList.get(position).get("title").toString();
                        String msg = usersList.get(position).get("description").toString();
                        Intent i = new Intent(context, ViewImageGram.class);
                        // The module number 5 and the tab string are passed through to
                        // ViewImageGram unchanged.
                        i.putExtra("module", 5);
                        i.putExtra("type", context.getString(R.string.tab_village_gram));
                        i.putExtra("title", tit);
                        i.putExtra("message", msg);
                        i.putExtra("outputFile", outputFile);
                        context.startActivity(i);
                    } else {
                        // A missing file triggers a download only when a connection is present;
                        // otherwise connectionDetector.internetConnection is called instead.
                        if (connectionDetector.isConnectedToInternet()) {
                            holder.img_download.setVisibility(View.INVISIBLE);
                            mProgressDialog = new ProgressDialog(context);
                            mProgressDialog.setIndeterminate(true);
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mProgressDialog.setCancelable(true);
                            // The task receives the row position and the image name along with the
                            // URL passed to execute.
                            final ImageDownloadKrk downloadTask = new ImageDownloadKrk(context, position, imgName);
                            downloadTask.execute("http://village-news.example/upload/" + imgName);

                            // Cancelling the dialog cancels the download with interruption
                            // allowed.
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

            holder.share.setTag(position);
            holder.share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The shared text uses the raw description with its original asterisks, not
                    // the HTML version. The title must be present, since trim is called on it.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_villageinfo) + "\n" + "*" + usersList.get(position).get("title").trim() + "*" + "\n\n" + usersList.get(position).get("description") + "\n\n" + context.getString(R.string.sharebody));
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });
        } else {
            // The text-only row repeats the message, expand and share wiring of the picture row,
            // with no image handling.
            itemView = mInflater
                    .inflate(R.layout.adapter_villageinfo_simple, parent, false);
            holder.message = (ExpandableTextView) itemView.findViewById(R.id.message);
            holder.share = (TextView) itemView.findViewById(R.id.sharetextView);
            holder.title = (TextView) itemView.findViewById(R.id.text_title);
            itemView.setTag(holder);

            holder.message.setAnimationDuration(1000L);
            holder.message.setInterpolator(new OvershootInterpolator());
            holder.message.setExpandInterpolator(new OvershootInterpolator());
            holder.message.setCollapseInterpolator(new OvershootInterpolator());

            // The bold conversion below works the same way as in the picture branch, including on
            // odd asterisk counts.
            String msg = usersList.get(position).get("description");
            int i = 0;
            int counter = 0;
            // Replace alternating '*' markers with opening and closing bold tags
            while (i != -1) {
                i = msg.indexOf("*");

                if (counter % 2 == 0) {
                    msg = msg.replaceFirst("\\*", "<\\b>");
                } else {
                    msg = msg.replaceFirst("\\*", "<\\/b>");
                }

                counter++;
            }

            // As in the picture row, only text at or over the limit gets the cut and the coloured
            // suffix.
            if (msg.length() >= Config.TEXT_LIMIT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                            + "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")
                            + "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                }
            }
            holder.message.setTag(position);
            holder.message.setOnClickListener(new ExpandableTextView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.message.isExpanded())
                        holder.message.collapse();
                    else
                        holder.message.expand();
                }
            });
            // This final copy lets the expand listener rebuild either form of the text without
            // converting the description again.
            final String newMsg = msg;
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

            holder.title.setText(usersList.get(position).get("title"));

            holder.share.setTag(position);
            holder.share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The share text is built the same way as for picture rows, and no image is
                    // attached to it.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_villageinfo) + "\n" + "*" + usersList.get(position).get("title").trim() + "*" + "\n\n" + usersList.get(position).get("description") + "\n\n" + context.getString(R.string.sharebody));
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });
        }
        return itemView;
    }

    /**
     * Both paths are canonicalised, so "..", "." and symbolic links are resolved before the prefix
     * test. For example, "../x.jpg" resolves to the parent folder and fails.
     */
    private static boolean isInsideImageFolder(File file) {
        File base = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image/");
        try {
            // The trailing separator stops a sibling folder whose name merely starts with the same
            // text from matching. The folder itself also fails, as it lacks the separator.
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // If either path cannot be resolved, the file is treated as outside the folder.
            return false;
        }
    }

    /**
     * The holder groups one row's views. It is stored as the row tag, but getView never reads it
     * back.
     */
    public class ViewHolder {
        ExpandableTextView message;
        TextView share;
        ImageView marketImage, img_download;
        public Object llParent;
        TextView title;
    }

}
