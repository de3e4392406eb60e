/*
 * Shows a list of weather rows, each a map of strings keyed by field name, and lets the user share
 * or like a row. getView builds a fresh item for each call, fills it from the row's map, reformats
 * its creation date and wires the share and like buttons. A like updates the map and the screen at
 * once. setLikeToServer then posts it, and likeCallBack writes the count the server returns into
 * two local databases. The fields id and mobileNumber are written during binding and clicks, and
 * setLikeToServer reads them later.
 */
package com.prisalin.weather;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dbconfig.DBControllerMain;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.widgets.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherCustomAdapter extends BaseAdapter {

    Context context;
    public ImageLoader imageLoader;
    /**
     * The caller's own list is stored, not a copy, so the like handler's writes to "like" and
     * "totallikecount" are seen by the caller too.
     */
    ArrayList<HashMap<String, String>> usersList;
    /**
     * Position of the previously bound row; getView compares against it to pick the entry
     * animation direction.
     */
    int lastPosition = 0;
    /**
     * Set by likeCallBack to the last array entry's "likecount"; if a reply's array is empty it
     * keeps its earlier value, starting from "".
     */
    String likeCount = "";
    /**
     * Kept as a field across getView calls and set only when the date parses.
     */
    String dateStr = null;
    String likeCount1 = "";
    private AQuery aQuery;
    private ConnectionDetector connectionDetector;
    DBControllerWeather controller;
    private DBControllerMain controllerMain;
    String cdate;
    String date;

    public WeatherCustomAdapter(Context context, ArrayList<HashMap<String, String>> usersList) {
        this.context = context;
        this.usersList = usersList;
        imageLoader = new ImageLoader(context);
        aQuery = new AQuery(context);
        connectionDetector = new ConnectionDetector(context);
        controllerMain = new DBControllerMain(context);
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
        // indexOf compares maps by content, so the result is the row's position unless an earlier
        // row holds equal contents.
        return usersList.indexOf(getItem(position));
    }

    /**
     * Row id for the next like request; the like click sets it just before setLikeToServer reads
     * it.
     */
    String id;
    /**
     * Overwritten on each bind, so it holds the number from the last row bound when a like is
     * sent.
     */
    String mobileNumber;
    int post;

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // A new holder and a new inflated view are made on every call and the recycled view passed
        // in is not reused, so no state from another row carries over.
        holder = new ViewHolder();

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The first row (today) uses its own layout
        if (position == 0) {
            view = mInflater.inflate(R.layout.weathertab1, parent, false);
        } else {
            view = mInflater.inflate(R.layout.weather_next, parent, false);
        }

        holder.maxTemp = (TextView) view.findViewById(R.id.actualdata1);
        holder.minTemp = (TextView) view.findViewById(R.id.actualdata2);
        holder.status = (TextView) view.findViewById(R.id.status);
        holder.creationDate = (TextView) view.findViewById(R.id.datetime);
        holder.humidity = (TextView) view.findViewById(R.id.humidity);
        holder.village = (TextView) view.findViewById(R.id.location12);

        holder.share = (TextView) view.findViewById(R.id.sharetextView);
        holder.like = (TextView) view.findViewById(R.id.likeTextView);
        holder.liked = (TextView) view.findViewById(R.id.likedTextView);
        holder.likeCount = (TextView) view.findViewById(R.id.flikecount);
        holder.totallikecount = (TextView) view.findViewById(R.id.totallcount);
        holder.friendslike = (TextView) view.findViewById(R.id.friendslike);

        holder.weatherImage = (ImageView) view.findViewById(R.id.imageView2);
        view.setTag(holder);
        holder.maxTemp.setText(usersList.get(position).get("maxTemp"));
        holder.minTemp.setText(usersList.get(position).get("minTemp"));
        holder.status.setText(usersList.get(position).get("status"));
        holder.humidity.setText(usersList.get(position).get("humidity"));
        holder.village.setText(usersList.get(position).get("village"));
        imageLoader.DisplayImage(usersList.get(position).get("imagePath"), holder.weatherImage);

        mobileNumber = usersList.get(position).get("mobileNumber");
        post = position;


        // Turns the stored "yyyy-MM-dd" text into day plus short month name; on a parse failure
        // the trace is printed and dateStr keeps its earlier value.
        String mydate = usersList.get(position).get("creationDate");
        DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date df1 = datef1.parse(mydate);
            DateFormat destDf = new SimpleDateFormat("dd MMM");
            dateStr = destDf.format(df1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.creationDate.setText(dateStr);

        // The position travels as the view's tag and the handler reads it back as an Integer to
        // pick the row to share.
        holder.share.setTag(position);
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Recomputes the date into a local so the shared text uses this row's date, not
                // the field last set by binding.
                String mydate = usersList.get(position).get("creationDate");
                DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = null;
                try {
                    Date df1 = datef1.parse(mydate);
                    DateFormat destDf = new SimpleDateFormat("dd MMM");
                    dateStr = destDf.format(df1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Integer post = (Integer) arg0.getTag();

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The message has the village between asterisks, then the date, min and max with
                // the degree string, humidity with "%", status and a closing line; "village" must
                // be non-null because trim is called on it.
                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        context.getString(R.string.share_weather) + " *" + usersList.get(post).get("village").trim() + "* \n" + dateStr +
                                "\n\n" + context.getString(R.string.minmm) + usersList.get(post).get("minTemp") + context.getString(R.string.degree) + "\n" +
                                context.getString(R.string.maxmm) + usersList.get(post).get("maxTemp") + context.getString(R.string.degree) + "\n " +
                                context.getString(R.string.humidity) + usersList.get(post).get("humidity") + "%" + "\n" +
                                usersList.get(post).get("status") + "\n\n" +
                                context.getString(R.string.sharebody));
                context.startActivity(Intent.createChooser(sharingIntent, "Share via"));

            }
        });

        // "like" must be non-null; "L" marks a row already liked, which gets the liked label and
        // coloured total and no like listener.
        if (usersList.get(position).get("like").equals("L")) {
            holder.like.setVisibility(View.INVISIBLE);
            holder.liked.setVisibility(View.VISIBLE);
            holder.likeCount.setText(usersList.get(position).get("likeCount"));
            holder.totallikecount.setText(usersList.get(position).get("totallikecount"));

            holder.totallikecount.setTextColor(context.getResources().getColor(R.color.liked_color));


        } else {
            // Rows not yet liked show their counts and get a handler that performs a single like.
            holder.likeCount.setText(usersList.get(position).get("likeCount"));
            holder.totallikecount.setText(usersList.get(position).get("totallikecount"));
            holder.like.setTag(position);
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Integer post = (Integer) arg0.getTag();
                    // The screen changes before the connectivity check, so when offline the label
                    // and count still change but the map does not, and a later rebind draws the
                    // row as unliked again.
                    holder.like.setVisibility(View.INVISIBLE);
                    holder.liked.setVisibility(View.VISIBLE);
                    holder.totallikecount.setTextColor(context.getResources().getColor(R.color.liked_color));
                    Toast.makeText(context, R.string.msg_like, Toast.LENGTH_SHORT).show();

                    // id is a shared field read by setLikeToServer, which hands it to the callback
                    // of this one request.
                    id = usersList.get(post).get("mId");
                    // totallikecount must be an integer string, or parseInt throws.
                    likeCount1 = usersList.get(position).get("totallikecount");
                    // For example a stored total of "12" becomes 13, which is shown and, when
                    // online, saved back as "13".
                    int nk = Integer.parseInt(likeCount1) + 1;

                    holder.totallikecount.setText(Integer.toString(nk));

                    if (connectionDetector.isConnectedToInternet()) {
                        // the row is drawn liked, with its new count, when it is bound again
                        usersList.get(post).put("like", "L");
                        usersList.get(post).put("totallikecount", Integer.toString(nk));
                        setLikeToServer();
                    } else {
                        connectionDetector.internetConnection();

                    }
                }

            });
        }

        // Scrolling down from row 3 to row 4 gives 4 > 3 and slides up from the bottom; going back
        // to row 2 slides down from the top.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        view.startAnimation(animation);
        lastPosition = position;

        return view;
    }

    /**
     * Sends the tag, the last bound mobileNumber and the row id as "message" asynchronously; the
     * id is also passed to likeCallBack, which keeps it for the reply.
     */
    private void setLikeToServer() {

        HashMap<String, String> mParams = new HashMap<String, String>();

        mParams.put("tag", "weatherlike");
        mParams.put("mobileNumber", mobileNumber);
        mParams.put("message", id);

        aQuery.ajax("https://weather-service.example/android_new/android_likes/likes.php", mParams, JSONObject.class, likeCallBack(id));


    }

    /**
     * Captures the id at request time, so a later like that overwrites the id field does not
     * change which row this reply updates.
     */
    AjaxCallback<JSONObject> likeCallBack(final String id) { return new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            Log.e("NewsAdapter", "Response "+ object + "Status code :" +status.getCode());

            // When several entries come back, the last one's likecount wins. A null or
            // unparsable reply updates neither database.
            if (object != null) {
                try {
                    JSONArray categories = object.getJSONArray("weatherLikeCount");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject catObj = (JSONObject) categories.get(i);
                        likeCount = catObj.get("likecount").toString();

                    }
                    // A new database controller is made for each reply and both the weather table
                    // and the main database get the same count.
                    controller = new DBControllerWeather(context);
                    controller.updateLike(id, likeCount);
                    controllerMain.updateLikeWeather(id, likeCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }; }

    /**
     * Set as each view's tag; getView fills it afresh on every call, and likeImg, likedImg and
     * llParent are not assigned here.
     */
    public class ViewHolder {
        TextView maxTemp, minTemp, humidity, village, status, totallikecount, creationDate, like, liked, likeCount, friendslike, share;

        public Object llParent;

        ImageView weatherImage, likeImg, likedImg;


    }


}
