/*
 * Binds a list of diary posts, each a map of string fields, to list rows. A row with a non-empty
 * "dimage" gets a layout with an image, and any other row gets a text-only layout. Each row shows
 * a title, a reformatted date and a message. The message is HTML-escaped, has paired asterisks
 * turned into bold, and is cut to Config.TEXT_LIMIT characters until the user expands it. Click
 * handlers share a post, open or download its image, like it, or delete it; like and delete post
 * to the backend through AQuery and finish in likeCallBack and deleteCallBack. Handlers and
 * callbacks pass data through instance fields (msgId, mobileNumber and pos for delete, id and post
 * for like), and the callbacks then update usersList and the local table through
 * DBControllerDairy.
 */
package com.prisalin.dairy;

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
 * Extends BaseAdapter directly and inflates a new row view on every getView call; convertView is
 * never read, so rows are not recycled.
 */
public class CustemAdapterDairy extends BaseAdapter {
    Context context;
    /**
     * Holds the caller's list by reference rather than a copy, so removals by deleteCallBack and
     * replacements by likeCallBack are visible to the caller too.
     */
    ArrayList<HashMap<String, String>> usersList;
    private ConnectionDetector connectionDetector;
    private AQuery aQuery;
    /**
     * dId of the row whose like button was tapped last; setLikeToServer sends it as the "message"
     * parameter.
     */
    String id;
    /**
     * The delete handlers write the row's dId here for deleteMessage to send as "Id"; the like
     * handlers and the not-yet-liked image branch also write the row's dmsgId into it.
     */
    String msgId = "";
    /**
     * Shared holder for the most recently formatted date; row binding and image clicks both write
     * it before reading it, so it carries no per-row meaning between calls.
     */
    String dateStr = null;
    /**
     * Local path of the image file checked last; it is rebuilt from the image name before each
     * existence check.
     */
    String outputFile = " ";
    DBControllerDairy controller1;
    HashMap<String, String> queryValues;
    /**
     * Created anew on each image click whose file is not yet on disk; its cancel listener stops
     * the download task started on that click.
     */
    ProgressDialog mProgressDialog;
    /**
     * Like count of the tapped row as text, read just before one is added for the on-screen count.
     */
    String likeCount1 = "";
    /**
     * Count taken from the last like reply; it starts empty and keeps its old value when a reply
     * has no readable count.
     */
    String likeCount = "";
    /**
     * Built once in the constructor, shown by deleteMessage and dismissed by deleteCallBack on
     * both the success and the empty-reply path.
     */
    ProgressDialog prgDialog;
    /**
     * Row index that likeCallBack rebuilds; only the like handlers of rows not yet liked assign
     * it.
     */
    Integer post;
    String test;
    String mobileNumber;

    /**
     * Handles the delete reply: any non-null JSON body counts as success, whatever it contains.
     */
    AjaxCallback<JSONObject> deleteCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            Log.e("AdapterDairy", "Response " + object + "Status code :" + status.getCode());
            try {
                if (object != null) {
                    prgDialog.dismiss();

                    // pos must still name the row the delete was sent for. The dId is read before
                    // the removal because removing an entry shifts every later row down by one
                    // index.
                    controller1.delete_byID(usersList.get(pos).get("dId"));
                    usersList.remove(pos);
                    // Redraws the list so the removed row disappears and later rows move up.
                    notifyDataSetChanged();

                } else {
                    // With no body, the dialog closes but the row stays in both the list and the
                    // table.
                    prgDialog.dismiss();
                }
            } catch (Exception e) {
                // An exception after the dismiss still leaves the dialog closed, because dismiss
                // is the first step of the success path.
                e.printStackTrace();

            }
        }
    };

    /**
     * Sets up the helpers every row shares: the connectivity check, the local table controller,
     * the AQuery instance and the non-cancelable "removing" dialog used by deletes.
     */
    public CustemAdapterDairy(Context mainActivity, ArrayList<HashMap<String, String>> usersList2) {
        super();
        this.context = mainActivity;
        this.usersList = usersList2;
        connectionDetector = new ConnectionDetector(context);
        controller1 = new DBControllerDairy(context);
        aQuery = new AQuery(context);

        prgDialog = new ProgressDialog(context);
        prgDialog.setMessage(context.getString(R.string.removing));
        prgDialog.setIndeterminate(false);
        // Not cancelable, so the dialog stays up until deleteCallBack dismisses it.
        prgDialog.setCancelable(false);
    }

    public int getCount() {
        return usersList.size();
    }

    public Object getItem(int position) {
        return usersList.get(position);
    }

    /**
     * indexOf compares maps by content and returns the first match, so when a row's map equals an
     * earlier row's map, both rows report the earlier index.
     */
    public long getItemId(int position) {
        return usersList.indexOf(getItem(position));
    }

    /**
     * Bundles the views of one row; getView makes a new holder for every call and tags it on the
     * view, but never reads the tag back.
     */
    public class ViewHolder {

        public Object llParent;
        ImageView marketImage;
        ImageView img_download;
        ExpandableTextView message;
        TextView creationDate;
        TextView cADTcnt;
        TextView share;
        TextView like;
        TextView liked;
        TextView title;
        TextView delete_msg;
    }

    /**
     * Index of the row whose delete was last requested; deleteCallBack reads it when the reply
     * arrives.
     */
    private int pos;

    /**
     * Builds one row from scratch: picks the layout, fills title, date and message, and attaches
     * every click handler. The image and text-only paths repeat the same steps, except that only
     * the image path touches marketImage and img_download.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();

        View view1;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Null is tested first so equals and length never run on a missing value; a null or empty
        // dimage sends the row to the text-only layout.
        if (!(usersList.get(position).get("dimage") == null) && !usersList.get(position).get("dimage").equals("") && !(usersList.get(position).get("dimage").length() <= 0)) {
            view1 = mInflater.inflate(R.layout.market_rates, parent, false);

            holder.message = view1.findViewById(R.id.message);
            holder.creationDate = view1.findViewById(R.id.cur_date);
            holder.share = view1.findViewById(R.id.sharetextView);
            holder.like = view1.findViewById(R.id.likeTextView);
            holder.liked = view1.findViewById(R.id.likedTextView);
            holder.cADTcnt = view1.findViewById(R.id.gennewtcnt);
            holder.delete_msg = view1.findViewById(R.id.gennewfriendslike);
            holder.title = view1.findViewById(R.id.text_title);
            holder.marketImage = view1.findViewById(R.id.newsimageView);
            holder.img_download = view1.findViewById(R.id.img_download);
            view1.setTag(holder);
            // The delete control is made visible on every row in both layouts.
            holder.delete_msg.setVisibility(View.VISIBLE);
            holder.title.setText(usersList.get(position).get("dtitle"));
            String mydate = usersList.get(position).get("dcreationDate");
            // Stored dates use the yyyy-MM-dd HH:mm:ss pattern and are shown as day, short month
            // name and time in the default locale. If parsing fails, the stack trace is printed
            // and dateStr keeps whatever the previous parse left in it.
            DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date df1 = datef1.parse(mydate);
                DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");

                dateStr = destDf.format(df1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.creationDate.setText(dateStr);

            // One-second expand and collapse animation with an overshoot at the end.
            holder.message.setAnimationDuration(1000L);
            holder.message.setInterpolator(new OvershootInterpolator());

            // for custom animations
            holder.message.setExpandInterpolator(new OvershootInterpolator());
            holder.message.setCollapseInterpolator(new OvershootInterpolator());
            // Escaping runs before the bold step, so the only tags in msg are the ones this method
            // inserts. A null dmessage throws inside escapeMarkup.
            String msg = escapeMarkup(usersList.get(position).get("dmessage"));
            // turn pairs of '*' markers into bold tags
            int starIndex = 0, counter = 0;
            // For "a *b* c", the first pass turns the first asterisk into <b> (the backslash in
            // the replacement only escapes the b), and the second pass turns the next one into
            // </b>, giving "a <b>b</b> c". The pass that finds no asterisk replaces nothing and
            // ends the loop. An odd number of asterisks leaves the last <b> without a closing tag.
            while (starIndex != -1) {
                starIndex = msg.indexOf("*");
                if (counter % 2 == 0) {
                    msg = msg.replaceFirst("\\*", "<\\b>");
                } else {
                    msg = msg.replaceFirst("\\*", "</b>");
                }
                counter++;
            }

            // A message of at least TEXT_LIMIT characters shows only its first TEXT_LIMIT
            // characters plus a bold blue suffix. The length counts the tags and entities added
            // above, so bold markers and escapes use up part of the limit.
            if (msg.length() >= Config.TEXT_LIMIT) {
                // The two-argument fromHtml exists from API 24 on; earlier releases take the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Newlines become <br> and double spaces become "&nbsp; " because HTML parsing
                    // would otherwise fold line breaks and runs of spaces into single spaces.
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'>" + " <B>" + "अधिक पहा" + "</B>" + "</font>", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'>" + " <B>" + "अधिक पहा" + "</B>" + "</font>"));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));

                } else {
                    holder.message.setText(Html.fromHtml(msg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                }
            }

            // Tapping the message toggles between the expanded and collapsed states; the expand
            // listener below swaps in the matching text.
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
            // Kept in a final local so the listener below can use the fully formatted message
            // after getView returns.
            final String finalMsg = msg;
            holder.message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                @Override
                public void onExpand(ExpandableTextView view) {
                    // On expand, the full formatted message replaces the truncated one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.message.setText(Html.fromHtml(finalMsg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));

                    } else {
                        holder.message.setText(Html.fromHtml(finalMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }

                }

                @Override
                public void onCollapse(ExpandableTextView view) {
                    // A message shorter than the limit was never cut, so collapsing leaves its
                    // full text in place. The test mirrors the >= check above, so a message of
                    // exactly TEXT_LIMIT characters is cut both times.
                    if (finalMsg.length() < Config.TEXT_LIMIT) return;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.message.setText(Html.fromHtml(finalMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'>" + " <B>" + "अधिक पहा" + "</B>" + "</font>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.message.setText(Html.fromHtml(finalMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'>" + " <B>" + "अधिक पहा" + "</B>" + "</font>"));
                    }
                }
            });


            holder.delete_msg.setTag(position);
            holder.delete_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For deletion, msgId takes the row's dId rather than its dmsgId, and it is
                    // sent together with the row's mobileNumber.
                    msgId = usersList.get(position).get("dId");
                    mobileNumber = usersList.get(position).get("mobileNumber");
                    Boolean isInternetPresent = connectionDetector.isConnectedToInternet();
                    if (isInternetPresent) {
                        // The row leaves the table and the list only when the server replies with a
                        // JSON body.
                        deleteMessage();
                        // pos is written right after the request is queued; the reply is handled
                        // only after this click handler has returned, so deleteCallBack reads this
                        // position.
                        pos = position;
                    } else {
                        // Without a connection nothing is sent and the row stays.
                        connectionDetector.internetConnection();
                    }

                }
            });


            holder.share.setTag(position);
            holder.share.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {

                    // The tag set above holds the same position, so the title and the message come
                    // from the same row.
                    Integer post = (Integer) arg0.getTag();

                    // The shared date is formatted again here into a local, so the text does not
                    // depend on what dateStr last held.
                    String mydate1 = usersList.get(position).get("dcreationDate");
                    String dateStr1 = " ";
                    DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date df1 = datef1.parse(mydate1);
                        DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");

                        dateStr1 = destDf.format(df1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    holder.img_download.setVisibility(View.INVISIBLE);
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The shared text is a fixed header, the date, the title between asterisks,
                    // the trimmed raw message and a fixed footer. The message goes out without the
                    // escaping and bold tags used on screen.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_deary) + "\n" + dateStr1 + "\n*" + usersList.get(position).get("dtitle") + "*\n\n" + usersList.get(post).get("dmessage").trim() + "\n\n" + context.getString(R.string.sharebody));
                    // The chooser lets the user pick which app receives the plain-text share.
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });


            // "L" marks a post the user already liked. Every map must carry dlike, because calling
            // equals on a null value would throw here.
            if (usersList.get(position).get("dlike").equals("L")) {
                holder.like.setVisibility(View.INVISIBLE);
                holder.liked.setVisibility(View.VISIBLE);
                holder.cADTcnt.setTextColor(context.getResources().getColor(R.color.liked_color));
                holder.cADTcnt.setText(usersList.get(position).get("dlikeCount"));

                final String urlStr = usersList.get(position).get("dimage");

                // Keeps only the text after the last slash, so "a/b/photo.jpg" gives "photo.jpg";
                // a value with no slash is used whole, because lastIndexOf returns -1.
                final String imgName = urlStr.substring(urlStr.lastIndexOf('/') + 1, urlStr.length());
                // Images are looked up by file name in a fixed folder under external storage, so
                // two posts whose URLs end in the same name share one local file.
                outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;
                File file = new File(outputFile);
                // A file already on disk is decoded directly; otherwise Picasso loads the remote
                // URL into the view.
                if (file.exists()) {
                    holder.img_download.setVisibility(View.INVISIBLE);
                    Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                    holder.marketImage.setImageBitmap(bmp);
                } else {
                    Picasso.with(context)
                            .load(usersList.get(position).get("dimage"))
                            .into(holder.marketImage);
                }

                // The file is checked again on each tap, because it may have been saved since the
                // row was bound.
                holder.marketImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;
                        File file = new File(outputFile);

                        if (file.exists()) {
                            holder.img_download.setVisibility(View.INVISIBLE);

                            String mydate = usersList.get(position).get("dcreationDate");
                            DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date df1 = datef1.parse(mydate);
                                DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");

                                dateStr = destDf.format(df1);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String tit = usersList.get(position).get("dtitle").toString();
                            String msg = usersList.get(position).get("dmessage").toString();

                            // The viewer gets the module number 3, the diary title string, the
                            // date, the raw title and message, and the local image path.
                            Intent i = new Intent(context, ViewImageActivity.class);
                            i.putExtra("module", 3);
                            i.putExtra("type", context.getString(R.string.title_deary));
                            i.putExtra("date", dateStr);
                            i.putExtra("title", tit);
                            i.putExtra("message", msg);
                            i.putExtra("outputFile", outputFile);
                            context.startActivity(i);
                        } else {
                            // When no local copy exists, the tap starts a download task with this
                            // row's position and the file name, pointed at the server's upload
                            // folder plus that name.
                            holder.img_download.setVisibility(View.INVISIBLE);
                            mProgressDialog = new ProgressDialog(context);
                            mProgressDialog.setIndeterminate(true);
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mProgressDialog.setCancelable(true);
                            final ImageDownloadKrk downloadTask = new ImageDownloadKrk(context, position, imgName);
                            downloadTask.execute("http://www.app-backend.example/KrushiKing/ajax/upload/" + imgName);
                            // Cancelling this dialog cancels the download task, with interruption
                            // allowed.
                            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    downloadTask.cancel(true);
                                }
                            });
                        }
                    }
                });
                // Rows already liked still get a like handler that runs the same steps again.
                holder.like.setTag(position);
                holder.like.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        // This local post comes from the view tag and shadows the field, so the
                        // field that likeCallBack reads is not changed by this handler.
                        Integer post = (Integer) arg0.getTag();
                        Boolean isInternetPresent = connectionDetector.isConnectedToInternet();
                        if (isInternetPresent) {
                            holder.like.setVisibility(View.INVISIBLE);
                            holder.liked.setVisibility(View.VISIBLE);
                            holder.cADTcnt.setTextColor(context.getResources().getColor(R.color.liked_color));
                            id = usersList.get(post).get("dId");
                            id = usersList.get(post).get("dId");
                            // The row's dmsgId overwrites the shared msgId, which deleteMessage
                            // also reads.
                            msgId = usersList.get(post).get("dmsgId");
                            likeCount1 = usersList.get(position).get("dlikeCount");
                            // If the stored count is "7", the row shows "8" at once, before any
                            // reply; usersList keeps "7" until likeCallBack replaces the entry. A
                            // count that is not a plain integer makes parseInt throw.
                            int nk = Integer.parseInt(likeCount1) + 1;
                            holder.cADTcnt.setText(Integer.toString(nk));


                            // id must be assigned before this call, because setLikeToServer reads
                            // the field rather than taking a parameter.
                            setLikeToServer();
                            Toast.makeText(context, R.string.msg_like, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // Not-yet-liked rows show the like button and the stored count in the default
                // color.
                holder.like.setVisibility(View.VISIBLE);
                holder.liked.setVisibility(View.INVISIBLE);
                holder.cADTcnt.setText(usersList.get(position).get("dlikeCount"));
                // Binding this branch overwrites the shared msgId with each bound row's dmsgId.
                msgId = usersList.get(position).get("dmsgId");
                final String urlStr = usersList.get(position).get("dimage");

                final String imgName = urlStr.substring(urlStr.lastIndexOf('/') + 1, urlStr.length());
                outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;
                File file = new File(outputFile);
                if (file.exists()) {
                    holder.img_download.setVisibility(View.INVISIBLE);
                    Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                    holder.marketImage.setImageBitmap(bmp);
                } else {
                    Picasso.with(context)
                            .load(usersList.get(position).get("dimage"))
                            .into(holder.marketImage);
                }
                // Same open-or-download logic as in the liked branch.
                holder.marketImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;
                        File file = new File(outputFile);

                        if (file.exists()) {
                            holder.img_download.setVisibility(View.INVISIBLE);
                            String mydate = usersList.get(position).get("dcreationDate");
                            DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date df1 = datef1.parse(mydate);
                                DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");

                                dateStr = destDf.format(df1);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String tit = usersList.get(position).get("dtitle").toString();
                            String msg = usersList.get(position).get("dmessage").toString();

                            Intent i = new Intent(context, ViewImageActivity.class);
                            i.putExtra("module", 3);
                            i.putExtra("type", context.getString(R.string.title_deary));
                            i.putExtra("date", dateStr);
                            i.putExtra("title", tit);
                            i.putExtra("message", msg);
                            i.putExtra("outputFile", outputFile);
                            context.startActivity(i);
                        } else {
                            holder.img_download.setVisibility(View.INVISIBLE);
                            mProgressDialog = new ProgressDialog(context);
                            mProgressDialog.setIndeterminate(true);
                            // This branch uses a horizontal progress style, while the liked branch
                            // uses a spinner.
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            mProgressDialog.setCancelable(true);
                            final ImageDownloadKrk downloadTask = new ImageDownloadKrk(context, position, imgName);
                            downloadTask.execute("http://www.app-backend.example/KrushiKing/ajax/upload/" + imgName);
                            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    downloadTask.cancel(true);
                                }
                            });
                        }
                    }
                });
                holder.like.setTag(position);
                holder.like.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        // Assigns the field, so likeCallBack later rebuilds this row's entry and
                        // stores the new count.
                        post = (Integer) arg0.getTag();
                        Boolean isInternetPresent = connectionDetector.isConnectedToInternet();
                        if (isInternetPresent) {
                            holder.like.setVisibility(View.INVISIBLE);
                            holder.liked.setVisibility(View.VISIBLE);
                            holder.cADTcnt.setTextColor(context.getResources().getColor(R.color.liked_color));
                            id = usersList.get(post).get("dId");
                            id = usersList.get(post).get("dId");
                            msgId = usersList.get(post).get("dmsgId");
                            likeCount1 = usersList.get(position).get("dlikeCount");
                            int nk = Integer.parseInt(likeCount1) + 1;
                            holder.cADTcnt.setText(Integer.toString(nk));


                            // The on-screen state has already switched to liked before the request
                            // is sent; nothing reverts it if the request fails.
                            setLikeToServer();
                            Toast.makeText(context, R.string.msg_like, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            // The text-only layout has no image views, so marketImage and img_download stay null
            // in this holder.
            view1 = mInflater.inflate(R.layout.simple_market_ratesadpt, parent, false);
            holder.message = view1.findViewById(R.id.message);
            holder.creationDate = view1.findViewById(R.id.cur_date);
            holder.share = view1.findViewById(R.id.sharetextView);
            holder.like = view1.findViewById(R.id.likeTextView);
            holder.liked = view1.findViewById(R.id.likedTextView);
            holder.cADTcnt = view1.findViewById(R.id.gennewtcnt);
            holder.delete_msg = view1.findViewById(R.id.gennewfriendslike);
            holder.title = view1.findViewById(R.id.text_title);
            view1.setTag(holder);
            holder.delete_msg.setVisibility(View.VISIBLE);
            holder.title.setText(usersList.get(position).get("dtitle"));
            String mydate = usersList.get(position).get("dcreationDate");
            DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date df1 = datef1.parse(mydate);
                DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");

                dateStr = destDf.format(df1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.creationDate.setText(dateStr);

            holder.message.setAnimationDuration(1000L);
            holder.message.setInterpolator(new OvershootInterpolator());

            // for custom animations
            holder.message.setExpandInterpolator(new OvershootInterpolator());
            holder.message.setCollapseInterpolator(new OvershootInterpolator());
            // Same escaping and bold conversion as in the image layout; see the trace there.
            String msg = escapeMarkup(usersList.get(position).get("dmessage"));
            // turn pairs of '*' markers into bold tags
            int starIndex = 0, counter = 0;
            while (starIndex != -1) {
                starIndex = msg.indexOf("*");
                if (counter % 2 == 0) {
                    msg = msg.replaceFirst("\\*", "<\\b>");
                } else {
                    msg = msg.replaceFirst("\\*", "</b>");
                }
                counter++;
            }

            // Same truncation rule as in the image layout, including the count of tags and
            // entities toward TEXT_LIMIT.
            if (msg.length() >= Config.TEXT_LIMIT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'>" + " <B>" + "अधिक पहा" + "</B>" + "</font>", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'>" + " <B>" + "अधिक पहा" + "</B>" + "</font>"));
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
            final String finalMsg = msg;
            // Expanding restores the full text and collapsing restores the truncated text, as in
            // the image layout.
            holder.message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                @Override
                public void onExpand(ExpandableTextView view) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.message.setText(Html.fromHtml(finalMsg.replace("\n", "<br>").replace("  ", "&nbsp; "), Html.FROM_HTML_MODE_LEGACY));

                    } else {
                        holder.message.setText(Html.fromHtml(finalMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")));
                    }
                }

                @Override
                public void onCollapse(ExpandableTextView view) {
                    if (finalMsg.length() < Config.TEXT_LIMIT) return;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.message.setText(Html.fromHtml(finalMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'>" + " <B>" + "अधिक पहा" + "</B>" + "</font>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.message.setText(Html.fromHtml(finalMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") + "<font color='#2b90e6'>" + " <B>" + "अधिक पहा" + "</B>" + "</font>"));
                    }
                }
            });

            holder.share.setTag(position);
            holder.share.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {

                    Integer post = (Integer) arg0.getTag();

                    String mydate1 = usersList.get(position).get("dcreationDate");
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
                    // In this layout the title is trimmed and the message is sent as stored, the
                    // reverse of the image layout.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_deary) + "\n" + dateStr1 + "\n*" + usersList.get(position).get("dtitle").trim() + "*\n\n" + usersList.get(post).get("dmessage") + "\n\n" + context.getString(R.string.sharebody));
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });


            holder.delete_msg.setTag(position);
            holder.delete_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same delete flow as in the image layout: dId and mobileNumber are sent, and
                    // pos records the row for the reply.
                    msgId = usersList.get(position).get("dId");
                    mobileNumber = usersList.get(position).get("mobileNumber");
                    Boolean isInternetPresent = connectionDetector.isConnectedToInternet();
                    if (isInternetPresent) {
                        deleteMessage();
                        pos = position;
                    } else {
                        connectionDetector.internetConnection();
                    }

                }
            });

            // Same liked or not-liked split as the image layout, without the image handling.
            if (usersList.get(position).get("dlike").equals("L")) {
                holder.like.setVisibility(View.INVISIBLE);
                holder.liked.setVisibility(View.VISIBLE);
                holder.cADTcnt.setTextColor(context.getResources().getColor(R.color.liked_color));
                holder.cADTcnt.setText(usersList.get(position).get("dlikeCount"));

                holder.like.setTag(position);
                holder.like.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        // Local post again; the field that likeCallBack reads is left as it was.
                        Integer post = (Integer) arg0.getTag();
                        Boolean isInternetPresent = connectionDetector.isConnectedToInternet();
                        if (isInternetPresent) {
                            holder.like.setVisibility(View.INVISIBLE);
                            holder.liked.setVisibility(View.VISIBLE);
                            holder.cADTcnt.setTextColor(context.getResources().getColor(R.color.liked_color));
                            id = usersList.get(post).get("dId");
                            id = usersList.get(post).get("dId");
                            msgId = usersList.get(post).get("dmsgId");
                            likeCount1 = usersList.get(position).get("dlikeCount");
                            int nk = Integer.parseInt(likeCount1) + 1;
                            holder.cADTcnt.setText(Integer.toString(nk));

                            setLikeToServer();
                            Toast.makeText(context, R.string.msg_like, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                holder.like.setVisibility(View.VISIBLE);
                holder.liked.setVisibility(View.INVISIBLE);
                holder.cADTcnt.setText(usersList.get(position).get("dlikeCount"));

                holder.like.setTag(position);
                // Unlike the other three like handlers, this one skips the connectivity check and
                // always sends the request.
                holder.like.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        // Assigns the field that likeCallBack uses to find the row to rebuild.
                        post = (Integer) arg0.getTag();

                        holder.like.setVisibility(View.INVISIBLE);
                        holder.liked.setVisibility(View.VISIBLE);
                        holder.cADTcnt.setTextColor(context.getResources().getColor(R.color.liked_color));
                        id = usersList.get(post).get("dId");
                        msgId = usersList.get(post).get("dmsgId");
                        likeCount1 = usersList.get(position).get("dlikeCount");
                        int nk = Integer.parseInt(likeCount1) + 1;
                        holder.cADTcnt.setText(Integer.toString(nk));

                        setLikeToServer();
                        Toast.makeText(context, R.string.msg_like, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        return view1;
    }

    /**
     * Shows the dialog before sending so the user cannot act again until the reply is handled. It
     * sends tag "DairyDelete", msgId as "Id" and the mobile number, and deleteCallBack takes over
     * when the reply arrives.
     */
    private void deleteMessage() {
        prgDialog.show();
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("tag", "DairyDelete");
        mParams.put("Id", msgId);
        mParams.put("mobileNumber", mobileNumber);
        aQuery.ajax("https://app-backend.example/android_new/dairy/dairy_delete.php", mParams, JSONObject.class, deleteCallBack);

    }

    /**
     * "&" must be replaced first. Otherwise the "&" inside the "&lt;" and "&gt;" made afterwards
     * would be escaped again. For example, "a<b & c" becomes "a&lt;b &amp; c".
     */
    private static String escapeMarkup(String text) {
        // Calling replace on a null text throws, so every message must be non-null.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Sends tag "setLike" with the tapped row's dId under the key "message"; likeCallBack handles
     * the reply.
     */
    private void setLikeToServer() {
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("tag", "setLike");
        mParams.put("message", id);
        aQuery.ajax("https://app-backend.example/android_new/dairy/androiddairy.php", mParams, JSONObject.class, likeCallBack);
    }

    /**
     * Reads the new count from the reply and then replaces the row's map and the table entry so
     * the liked state lasts beyond this view.
     */
    AjaxCallback<JSONObject> likeCallBack = new AjaxCallback<JSONObject>() {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            Log.e("DairyAdapter", "Response " + object + "Status code :" + status.getCode());

            if (object != null) {
                try {

                    // A missing "dairyCount" array throws, and the exception is caught; control
                    // then still reaches the row rebuild below with the old likeCount.
                    JSONArray categories = object.getJSONArray("dairyCount");

                    // If the array has several entries, the last one's "likecount" wins. A malformed
                    // reply leaves likeCount at its previous value, which starts as "".
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);
                        likeCount = catObj.get("likecount").toString();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                // a failed like leaves the row and the table as they were
                return;
            }
            // The map is rebuilt from a fixed set of keys, with dlike forced to "L" and dlikeCount
            // taken from the reply. Any other key of the old map, such as dmsgId, is gone after
            // the replacement.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("dlike", "L");
            map.put("Id", usersList.get(post).get("Id"));
            map.put("dId", usersList.get(post).get("dId"));
            map.put("mobileNumber", usersList.get(post).get("mobileNumber"));
            map.put("dmessage", usersList.get(post).get("dmessage"));
            map.put("dcreationDate", usersList.get(post).get("dcreationDate"));
            map.put("dimage", usersList.get(post).get("dimage"));
            map.put("dtitle", usersList.get(post).get("dtitle"));
            map.put("dlikeCount", likeCount);
            // No notifyDataSetChanged follows, so the row keeps the count it showed at tap time
            // until the list is redrawn.
            usersList.set(post, map);
            // A fresh controller replaces the shared one before the table is updated, keyed by the
            // row's "Id" rather than its "dId".
            controller1 = new DBControllerDairy(context);
            controller1.updateLike(usersList.get(post).get("Id"), likeCount);
        }
    };
}
