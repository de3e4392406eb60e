/*
 * Binds a list of crop advisory rows, each a map of strings, into list item views, choosing a
 * text-only layout or an image layout by whether the row's "image" value is empty. Each message
 * has its star markers turned into bold HTML, is cut to Config.TEXT_LIMIT characters with a
 * coloured label, and expands or collapses on tap. Like and delete taps record the tapped row in
 * the shared fields post, pos, msgId and mobileNumber before sending an AQuery request, and the
 * matching callbacks read those fields back to update usersList and the local
 * DBControllerCropAdvisory store. Images come from a local file on external storage when one
 * exists, otherwise from Picasso, and tapping an image either opens it or starts a download.
 */
package com.prisalin.cropadvisory;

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
 * Each getView call inflates a fresh row and a fresh holder instead of reusing convertView, so
 * every listener built there closes over that call's position and holder.
 */
public class CropAdvisoryCustomAdaptor extends BaseAdapter {

    /**
     * Used to inflate rows, read strings and colours, build dialogs and start activities.
     */
    Context context;
    /**
     * Reassigned to a new DBControllerCropAdvisory right before each use, in the click handlers
     * and in likeCallBack.
     */
    DBControllerCropAdvisory controller;
    String id;
    String test;
    /**
     * Rows read by key: Id, mId, mobileNumber, message, creationDate, image, title, like, cADTcnt
     * and cADFTcnt.
     */
    ArrayList<HashMap<String, String>> usersList;
    /**
     * Count last parsed from a like response; because it is a field, a null or unparseable
     * response leaves the previous value, which is then written to the row and the database.
     */
    String likeCount = "";
    /**
     * Row's displayed like count as a string, read on a like tap and parsed before it is
     * incremented.
     */
    String likeCount1 = "";
    ProgressDialog mProgressDialog;
    /**
     * Shared across rows: when a date fails to parse, the row shows whatever the last successful
     * parse left here, or null before any.
     */
    String dateStr = null;
    private ConnectionDetector connectionDetector;
    /**
     * One AQuery instance sends both the like and the delete requests.
     */
    private AQuery aQuery;
    /**
     * Local image path for the row bound or tapped most recently; each bind and each image tap
     * overwrites it.
     */
    String outputFile = " ";
    /**
     * Created and shown by deleteMsgAdvisary and dismissed in deleteAdvisoryCallBack.
     */
    ProgressDialog prgDialog;
    /**
     * Message id of the last tapped row; set before setLikeToServer or deleteMsgAdvisary reads it.
     */
    String msgId;
    String mobileNumber;
    /**
     * Row index of the last like tap; setLikeToServer and likeCallBack both read it, so it must
     * still point at the tapped row when the response arrives.
     */
    private Integer post;

    /**
     * Keeps the caller's list by reference, so the set and remove calls in the callbacks change
     * that same list.
     */
    public CropAdvisoryCustomAdaptor(Context context, ArrayList<HashMap<String, String>> usersList) {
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
        // indexOf compares maps by equals, so this returns the position itself unless an earlier
        // row holds an equal map, in which case the earlier index is returned.
        return usersList.indexOf(getItem(position));
    }

    /**
     * Handles the like response: stores the returned count in the row at post, marks that row as
     * liked with "L", and saves the count for its mId through the database controller.
     */
    AjaxCallback<JSONObject> likeCallBack = new AjaxCallback<JSONObject>() {
        public void callback(String url, JSONObject json, AjaxStatus status) {
            super.callback(url, json, status);
            Log.e("NewsAdapter", "Response " + json + "Status code :" + status.getCode());
            if (json != null) {
                try {
                    // Each element overwrites likeCount, so only the last entry's "likecount"
                    // survives; an empty array leaves the previous value.
                    JSONArray categories = json.getJSONArray("advisoryLikeCount");
                    for (int i = 0; i < (categories.length()); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);
                        likeCount = catObj.get("likecount").toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Copies the row so the new map can replace it whole in usersList; the puts that
            // follow re-store keys the copy already holds, leaving only cADTcnt and like changed.
            HashMap<String, String> map = new HashMap<String, String>(usersList.get(post));
            map.put("cADTcnt", likeCount);
            map.put("like", "L");
            map.put("Id", usersList.get(post).get("Id"));
            map.put("mId", usersList.get(post).get("mId"));
            map.put("mobileNumber", usersList.get(post).get("mobileNumber"));
            map.put("message", usersList.get(post).get("message"));
            map.put("creationDate", usersList.get(post).get("creationDate"));
            map.put("image", usersList.get(post).get("image"));
            map.put("title", usersList.get(post).get("title"));
            // The list is updated here, but nothing in this callback calls notifyDataSetChanged,
            // so the change shows on screen only when the list is next redrawn.
            usersList.set(post, map);
            controller = new DBControllerCropAdvisory(context);
            // Reads mId from the row just replaced, which still carries the same mId as before.
            controller.updateLike(usersList.get(post).get("mId"), likeCount);

        }
    };

    /**
     * Handles the delete response whatever its status: dismisses the removing dialog, drops row
     * pos from the list and redraws; any exception in these steps is only printed.
     */
    AjaxCallback<JSONObject> deleteAdvisoryCallBack = new AjaxCallback<JSONObject>() {
        public void callback(String url, JSONObject json, AjaxStatus status) {
            super.callback(url, json, status);
            Log.e("NewsAdapter", "Response " + json + "Status code :" + status.getCode());

            try {
                prgDialog.dismiss();
                // pos is assigned in the click handler right after the request is sent; the
                // callback arrives later, so it already sees the tapped row's index.
                usersList.remove(pos);
                notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * Row index of the last delete tap, consumed by deleteAdvisoryCallBack.
     */
    private int pos;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();

        // inflate a new row view
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = null;

        // A null, empty or zero-length image value selects the text-only layout; any other value
        // selects the image layout in the else branch.
        if ((usersList.get(position).get("image") == null || usersList.get(position).get("image").equals("")) || usersList.get(position).get("image").length() <= 0) {
            rowView = mInflater.inflate(R.layout.simple_market_ratesadpt, parent, false);
            holder.message = (ExpandableTextView) rowView.findViewById(R.id.message);
            holder.creationDate = (TextView) rowView.findViewById(R.id.cur_date);
            holder.share = (TextView) rowView.findViewById(R.id.sharetextView);
            holder.like = (TextView) rowView.findViewById(R.id.likeTextView);
            holder.liked = (TextView) rowView.findViewById(R.id.likedTextView);
            holder.cADTcnt = (TextView) rowView.findViewById(R.id.gennewtcnt);
            holder.cADFTcnt = (TextView) rowView.findViewById(R.id.gennewfriendcnt);
            holder.delete_msg = (TextView) rowView.findViewById(R.id.gennewfriendslike);
            holder.title = (TextView) rowView.findViewById(R.id.text_title);
            rowView.setTag(holder);
            // The delete control is forced visible in both layouts, whatever the layout file sets.
            holder.delete_msg.setVisibility(View.VISIBLE);
            // One-second expand and collapse animation with overshoot interpolators for the whole
            // move and for each direction.
            holder.message.setAnimationDuration(1000L);
            holder.message.setInterpolator(new OvershootInterpolator());
            holder.message.setExpandInterpolator(new OvershootInterpolator());
            holder.message.setCollapseInterpolator(new OvershootInterpolator());
            String msg = usersList.get(position).get("message");
            // turn *text* markers into bold tags, alternating open and close
            int index = 0, counter = 0;
            // The star is searched for before it is replaced, so the loop runs one extra pass
            // after the last star, where replaceFirst changes nothing. Example: "a *x* b" gives "a
            // <b>x* b", then "a <b>x</b> b", then a pass with index -1 that ends the loop.
            while (index != -1) {
                index = msg.indexOf("*");
                if (counter % 2 == 0) {
                    // In a replaceFirst replacement the backslash escapes the next character, so
                    // this inserts a plain "<b>".
                    msg = msg.replaceFirst("\\*", "<\\b>");
                } else {
                    msg = msg.replaceFirst("\\*", "</b>");
                }
                counter++;
            }
            // Final copy of the bolded text so the expand and collapse listeners can rebuild the
            // full or cut version later.
            final String newMsg = msg;
            // Messages of at least Config.TEXT_LIMIT characters show only that many characters
            // followed by a coloured bold label; shorter ones show in full. The cut counts
            // characters of the already bolded string, tags included.
            if (msg.length() >= Config.TEXT_LIMIT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Newlines become <br> and each pair of spaces becomes "&nbsp; " because
                    // Html.fromHtml collapses plain whitespace; API N and above get the flag form
                    // of fromHtml, older versions the single-argument form.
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

            // A tap toggles the view's expanded state; the listener below then swaps the text to
            // match.
            holder.message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (holder.message.isExpanded()) {
                        holder.message.collapse();
                    } else {
                        holder.message.expand();
                    }
                }
            });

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
                    // A short message was never cut, so collapsing leaves its full text in place.
                    if (newMsg.length() < Config.TEXT_LIMIT) return;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    }
                }
            });
            String mydate = usersList.get(position).get("creationDate");
            // Turns the stored "yyyy-MM-dd HH:mm:ss" value into "dd MMM HH:mm" for display, using
            // the device's default locale for the month name.
            DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date df1 = datef1.parse(mydate);
                DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                dateStr = destDf.format(df1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.creationDate.setText(dateStr);
            holder.title.setText(usersList.get(position).get("title"));
            holder.share.setTag(position);
            holder.share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // This tag was set to position, so post and position name the same row here.
                    Integer post = (Integer) arg0.getTag();
                    String mydate1 = usersList.get(position).get("creationDate");
                    DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateStr1 = " ";
                    try {
                        Date df1 = datef1.parse(mydate1);
                        DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                        dateStr1 = destDf.format(df1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // Shared text is the header string, the date, the trimmed title wrapped in
                    // stars, the raw message with its original star markers, and the footer
                    // string, separated by line breaks.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_expertcropadv) + "\n" + dateStr1 + "\n*" + usersList.get(position).get("title").trim() + "*" + "\n\n" + usersList.get(post).get("message") + "\n\n" + context.getString(R.string.sharebody));
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });

            // In the text-only layout, rows already liked get the same like and delete handlers as
            // other rows, but start with the liked marker shown and the count in the liked colour.
            if (usersList.get(position).get("like").equals("L")) {
                holder.like.setVisibility(View.INVISIBLE);
                holder.liked.setVisibility(View.VISIBLE);
                holder.delete_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's message id and number go into fields because deleteMsgAdvisary
                        // reads them from there instead of taking parameters.
                        msgId = usersList.get(position).get("mId");
                        mobileNumber = usersList.get(position).get("mobileNumber");
                        if (connectionDetector.isConnectedToInternet()) {
                            controller = new DBControllerCropAdvisory(context);
                            // Sends the server request and shows the dialog first, then removes
                            // the local record by id; the list row itself is removed only when the
                            // response arrives.
                            deleteMsgAdvisary();
                            controller.delete_byID(msgId);
                            pos = position;

                        } else {
                            // When there is no connection, nothing is deleted, on the server or
                            // locally.
                            Toast.makeText(context, R.string.internet_disable, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                holder.cADTcnt.setTextColor(context.getResources().getColor(R.color.liked_color));
                holder.cADTcnt.setText(usersList.get(position).get("cADTcnt"));
                holder.cADFTcnt.setText(usersList.get(position).get("cADFTcnt"));
                holder.like.setTag(position);
                holder.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // post must be set before setLikeToServer, which reads the row's number
                        // from usersList at this index.
                        post = (Integer) arg0.getTag();
                        holder.like.setVisibility(View.INVISIBLE);
                        holder.liked.setVisibility(View.VISIBLE);
                        holder.cADTcnt.setTextColor(context.getResources().getColor(R.color.liked_color));
                        msgId = usersList.get(post).get("mId");
                        likeCount1 = usersList.get(position).get("cADTcnt");
                        // Shows the incremented count at once, before the server replies; for
                        // example a stored "4" is shown as "5" and likeCallBack later stores
                        // whatever count the server returns.
                        int nk = Integer.parseInt(likeCount1);
                        nk = nk + 1;
                        holder.cADTcnt.setText(Integer.toString(nk));
                        if (connectionDetector.isConnectedToInternet()) {
                            setLikeToServer();
                            Toast.makeText(context, R.string.msg_like, Toast.LENGTH_SHORT).show();
                        } else {
                            // Offline taps still switch the marker and raise the shown count, but
                            // send nothing and leave the stored row unchanged.
                            connectionDetector.internetConnection();
                        }
                    }
                });
            } else {
                holder.like.setVisibility(View.VISIBLE);
                holder.liked.setVisibility(View.INVISIBLE);
                holder.cADTcnt.setText(usersList.get(position).get("cADTcnt"));
                holder.cADFTcnt.setText(usersList.get(position).get("cADFTcnt"));
                holder.delete_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgId = usersList.get(position).get("mId");
                        mobileNumber = usersList.get(position).get("mobileNumber");
                        if (connectionDetector.isConnectedToInternet()) {
                            controller = new DBControllerCropAdvisory(context);
                            deleteMsgAdvisary();
                            controller.delete_byID(msgId);
                            pos = position;

                        } else {
                            Toast.makeText(context, R.string.internet_disable, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                // Overwrites the shared mobileNumber on every bind of a row not yet liked; the
                // delete handler sets it again from its own row before use.
                mobileNumber = usersList.get(position).get("mobileNumber");
                holder.like.setTag(position);
                holder.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        post = (Integer) arg0.getTag();
                        holder.like.setVisibility(View.INVISIBLE);
                        holder.liked.setVisibility(View.VISIBLE);
                        holder.cADTcnt.setTextColor(context.getResources().getColor(R.color.liked_color));
                        msgId = usersList.get(post).get("mId");
                        likeCount1 = usersList.get(position).get("cADTcnt");
                        int nk = Integer.parseInt(likeCount1);
                        nk = nk + 1;
                        holder.cADTcnt.setText(Integer.toString(nk));
                        if (connectionDetector.isConnectedToInternet()) {
                            setLikeToServer();
                            Toast.makeText(context, R.string.msg_like, Toast.LENGTH_SHORT).show();
                        } else {
                            connectionDetector.internetConnection();
                        }
                    }
                });
            }
        } else {
            // Image layout: the same text, date, share, like and delete wiring as above, plus the
            // image view and a download icon.
            rowView = mInflater.inflate(R.layout.market_rates, parent, false);
            holder.message = (ExpandableTextView) rowView.findViewById(R.id.message);
            holder.creationDate = (TextView) rowView.findViewById(R.id.cur_date);
            holder.share = (TextView) rowView.findViewById(R.id.sharetextView);
            holder.like = (TextView) rowView.findViewById(R.id.likeTextView);
            holder.liked = (TextView) rowView.findViewById(R.id.likedTextView);
            holder.cADTcnt = (TextView) rowView.findViewById(R.id.gennewtcnt);
            holder.cADFTcnt = (TextView) rowView.findViewById(R.id.gennewfriendcnt);
            holder.delete_msg = (TextView) rowView.findViewById(R.id.gennewfriendslike);
            holder.title = (TextView) rowView.findViewById(R.id.text_title);
            holder.marketImage = (ImageView) rowView.findViewById(R.id.newsimageView);
            holder.img_download = (ImageView) rowView.findViewById(R.id.img_download);
            rowView.setTag(holder);
            holder.delete_msg.setVisibility(View.VISIBLE);
            holder.message.setAnimationDuration(1000L);
            holder.message.setInterpolator(new OvershootInterpolator());
            holder.message.setExpandInterpolator(new OvershootInterpolator());
            holder.message.setCollapseInterpolator(new OvershootInterpolator());
            String msg = usersList.get(position).get("message");
            // turn *text* markers into bold tags, alternating open and close
            int index = 0, counter = 0;
            // Same star-to-bold pass as the text-only layout.
            while (index != -1) {
                index = msg.indexOf("*");
                if (counter % 2 == 0) {
                    msg = msg.replaceFirst("\\*", "<\\b>");
                } else {
                    msg = msg.replaceFirst("\\*", "</b>");
                }
                counter++;
            }
            final String newMsg = msg;
            if (msg.length() >= Config.TEXT_LIMIT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") +
                            "<font color='#2b90e6'> " + "<B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.message.setText(Html.fromHtml(msg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") +
                            "<font color='#2b90e6'> " + "<B>अधिक पहा</B></font>"));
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
                public void onClick(final View v) {
                    if (holder.message.isExpanded()) {
                        holder.message.collapse();

                    } else {
                        holder.message.expand();

                    }

                }
            });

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
                    if (newMsg.length() < Config.TEXT_LIMIT) return;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                "<font color='#2b90e6'> " + "<B>अधिक पहा</B></font>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.message.setText(Html.fromHtml(newMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ") +
                                "<font color='#2b90e6'> " + "<B>अधिक पहा</B></font>"));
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
            holder.title.setText(usersList.get(position).get("title"));

            final String urlStr = usersList.get(position).get("image");
            final String imgName = urlStr.substring(urlStr.lastIndexOf('/') + 1, urlStr.length());
            // Local copies live in a fixed folder under external storage, keyed only by file name,
            // so two URLs ending in the same name share one local file.
            outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;
            final File file = new File(outputFile);
            // A local copy hides the download icon and is decoded straight from disk; otherwise
            // Picasso fetches the URL into the image view.
            if (file.exists()) {
                holder.img_download.setVisibility(View.INVISIBLE);
                Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                holder.marketImage.setImageBitmap(bmp);
            } else {
                Picasso.with(context).load(usersList.get(position).get("image")).into(holder.marketImage);
            }
            holder.marketImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Recomputed from this row's imgName because the outputFile field may have
                    // been overwritten by a later bind.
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

                        String tit = usersList.get(position).get("title").toString();
                        String msg = usersList.get(position).get("message").toString();
                        Intent i = new Intent(context, ViewImageActivity.class);
                        // ViewImageActivity receives module 5, the section title, the formatted
                        // date, the row's title and message, and the local file path.
                        i.putExtra("module", 5);
                        i.putExtra("type", context.getString(R.string.title_expertAdv));
                        i.putExtra("date", dateStr);
                        i.putExtra("title", tit);
                        i.putExtra("message", msg);
                        i.putExtra("outputFile", outputFile);
                        context.startActivity(i);
                    } else {

                        // With no local copy, the tap starts a download instead of opening the
                        // viewer.
                        holder.img_download.setVisibility(View.INVISIBLE);
                        mProgressDialog = new ProgressDialog(context);
                        mProgressDialog.setIndeterminate(true);
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mProgressDialog.setCancelable(true);
                        // execute this when the downloader must be fired
                        final ImageDownloadKrk downloadTask = new ImageDownloadKrk(context, position, imgName);
                        downloadTask.execute("http://www.advisory-host.example/KrushiKing/ajax/upload/" + imgName);

                        // Cancelling this dialog cancels the download task with interruption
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

            // The image layout sets a single delete handler for both liked and not-liked rows.
            holder.delete_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgId = usersList.get(position).get("mId");
                    mobileNumber = usersList.get(position).get("mobileNumber");
                    if (connectionDetector.isConnectedToInternet()) {
                        controller = new DBControllerCropAdvisory(context);
                        deleteMsgAdvisary();
                        controller.delete_byID(msgId);
                        pos = position;

                    } else {
                        Toast.makeText(context, R.string.internet_disable, Toast.LENGTH_SHORT).show();
                    }

                }
            });
            holder.share.setTag(position);
            holder.share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Integer post = (Integer) arg0.getTag();
                    String mydate1 = usersList.get(position).get("creationDate");
                    DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateStr1 = " ";
                    try {
                        Date df1 = datef1.parse(mydate1);
                        DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                        dateStr1 = destDf.format(df1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_expertcropadv) + "\n" + dateStr1 + "\n*" + usersList.get(position).get("title").trim() + "*" + "\n\n" + usersList.get(post).get("message") + "\n\n" + context.getString(R.string.sharebody));
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });

            // In the image layout only rows not yet liked get a like handler; liked rows just show
            // the marker and both counts.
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
                holder.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        post = (Integer) arg0.getTag();
                        holder.like.setVisibility(View.INVISIBLE);
                        holder.liked.setVisibility(View.VISIBLE);
                        holder.cADTcnt.setTextColor(context.getResources().getColor(R.color.liked_color));
                        msgId = usersList.get(post).get("mId");
                        likeCount1 = usersList.get(position).get("cADTcnt");
                        int nk = Integer.parseInt(likeCount1);
                        nk = nk + 1;
                        holder.cADTcnt.setText(Integer.toString(nk));
                        if (connectionDetector.isConnectedToInternet()) {
                            setLikeToServer();
                            Toast.makeText(context, R.string.msg_like, Toast.LENGTH_SHORT).show();
                        } else {
                            connectionDetector.internetConnection();
                        }
                    }
                });
            }
        }
        // Holds the newly inflated row, with its holder stored as the view tag.
        return rowView;
    }

    /**
     * Sends the like for row post: tag "CropAdvisorylike", that row's mobile number and msgId as
     * "message"; the reply goes to likeCallBack. Needs post and msgId set by the tap first.
     */
    private void setLikeToServer() {

        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("tag", "CropAdvisorylike");
        mParams.put("mobileNumber", usersList.get(post).get("mobileNumber"));
        mParams.put("message", msgId);
        aQuery.ajax("https://advisory-host.example/android_new/android_likes/likes.php", mParams, JSONObject.class, likeCallBack);
    }

    /**
     * Shows a removing dialog, then sends tag "cropAdvisorydelete" with the shared mobileNumber
     * and msgId; deleteAdvisoryCallBack dismisses the dialog and removes the row.
     */
    private void deleteMsgAdvisary() {
        //Progress dialog setup.
        prgDialog = new ProgressDialog(context);
        prgDialog.setMessage(context.getString(R.string.removing));
        prgDialog.setIndeterminate(false);
        // The dialog cannot be cancelled by the user, so it stays until the delete response
        // arrives.
        prgDialog.setCancelable(false);
        prgDialog.show();

        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("tag", "cropAdvisorydelete");
        mParams.put("mobileNumber", mobileNumber);
        mParams.put("message", msgId);
        aQuery.ajax("https://advisory-host.example/android_new/android_delete/delete_msg.php", mParams, JSONObject.class, deleteAdvisoryCallBack);

    }

    /**
     * Groups one row's views so the listeners created in getView can reach them; marketImage and
     * img_download are set only in the image layout and stay null in the text-only one.
     */
    public class ViewHolder {
        ExpandableTextView message;
        ImageView marketImage;
        ImageView img_download;
        TextView share;
        TextView title;
        TextView like;
        TextView liked;
        TextView cADTcnt;
        TextView cADFTcnt;
        TextView creationDate;
        TextView delete_msg;
        public Object llParent;
    }


}
