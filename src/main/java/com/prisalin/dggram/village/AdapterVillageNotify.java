/*
 * Builds list rows for village notification entries, each held as a string map. Rows with no image
 * name use a text-only layout and the others use an image layout. Both kinds turn *-marked text
 * into bold HTML, cut long messages at Config.TEXT_LIMIT with tap-to-expand, reformat the stored
 * date and offer a plain-text share. Image rows show a saved copy from an external-storage folder
 * when one exists and otherwise load the picture through Picasso. Tapping the picture opens a
 * viewer or starts a download. The shared fields dateStr and outputFile are overwritten by every
 * row and click, so the code reads them right after setting them.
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Set of villageNotify will render in this Adapter
 */
public class AdapterVillageNotify extends BaseAdapter {

    /**
     * Shared by every row and click handler, and each date parse overwrites it. When a row's date
     * fails to parse, the row shows the text left by whichever row was formatted before it.
     */
    String dateStr = null;
    /**
     * Rows are string maps. The keys read here are message, creationDate, referenceTitle and
     * imageUrl.
     */
    ArrayList<HashMap<String, String>> usersList;
    Context context;
    /**
     * Local image path. It is rebuilt for each row and again inside the image click handler,
     * because later getView calls overwrite it before any click happens.
     */
    String outputFile = " ";
    private Integer post;
    private ConnectionDetector connectionDetector;
    /**
     * Replaced by a new dialog each time an image click starts a download.
     */
    ProgressDialog mProgressDialog;

    private int pos;

    public AdapterVillageNotify(Context context, ArrayList<HashMap<String, String>> usersList){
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
        // Returns the position of the first row equal to this one, so two rows with identical maps
        // get the lower index as their id.
        return usersList.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        // A new holder and a newly inflated layout are made on every call, and the passed-in view
        // v is not reused. The holder captured by the listeners below therefore always belongs to
        // this row.
        final ViewHolder holder = new ViewHolder();

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View convertView;

        // A row whose image name is null or empty gets the text-only layout. Any other value
        // selects the image layout and is used both as a file name and as a server path.
        if (usersList.get(position).get("imageUrl") == null || usersList.get(position).get("imageUrl").equals("") || usersList.get(position).get("imageUrl").length()<=0 ){

            convertView = mInflater.inflate(R.layout.adpter_home_smplenotify, parent, false);
            holder.message = (ExpandableTextView) convertView.findViewById(R.id.message);
            holder.creationDate = (TextView) convertView.findViewById(R.id.cur_date);
            holder.share = (TextView) convertView.findViewById(R.id.sharetextView);
            holder.title = (TextView) convertView.findViewById(R.id.text_title);
            holder.text_type = (TextView)convertView.findViewById(R.id.text_type);

            convertView.setTag(holder);

            // The type label is hidden in both layouts.
            holder.text_type.setVisibility(View.GONE);
            holder.message.setAnimationDuration(1000L);
            holder.message.setInterpolator(new OvershootInterpolator());
            holder.message.setExpandInterpolator(new OvershootInterpolator());
            holder.message.setCollapseInterpolator(new OvershootInterpolator());

            String msg =usersList.get(position).get("message");

            int counter =0;
            int i=0;

            // Turn *...* markers into bold tags, alternating open and close
            while(i!=-1){

                // i is read before the replacement, so after the last star the loop runs once more
                // with a replaceFirst that changes nothing, and then stops. For "a *b* c" the
                // counter goes 0 then 1, giving "a <b>b</b> c". replaceFirst strips the backslash
                // escape in the replacement strings, leaving plain <b> and </b>.
                i= msg.indexOf("*");
                if(counter%2==0){
                    msg =  msg.replaceFirst("\\*", "<\\b>");
                }else{
                    msg =  msg.replaceFirst("\\*", "<\\/b>");
                }
                counter++;
            }


            // A message at or over Config.TEXT_LIMIT characters, counted after the bold tags are
            // added, shows only that many characters plus a blue bold label. For example, with a
            // limit of 200, a 250-character message shows its first 200. Shorter messages are
            // shown whole. Newlines become <br> and double spaces become &nbsp;, since HTML would
            // otherwise fold them.
            if(msg.length() >=Config.TEXT_LIMIT) {
                // Html.fromHtml with a flags argument exists only from API 24; older devices use
                // the one-argument form.
                if(Build.VERSION.SDK_INT>=24){
                    holder.message.setText(Html.fromHtml((msg.substring(0,Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")) +"<font color='#2b90e6'> <B>अधिक पहा</B></font>" ,Html.FROM_HTML_MODE_LEGACY));
                }else{
                    holder.message.setText(Html.fromHtml((msg.substring(0,Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")) +"<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                }
            }else{
                if (Build.VERSION.SDK_INT >= 24) {
                    holder.message.setText(Html.fromHtml((msg.replace("\n", "<br>").replace("  ", "&nbsp; ")),Html.FROM_HTML_MODE_LEGACY));
                }else{
                    holder.message.setText(Html.fromHtml((msg.replace("\n", "<br>").replace("  ", "&nbsp; "))));
                }

            }
            holder.message.setTag(position);

            // Tapping toggles the view. The listener below swaps the text so that the expanded
            // state shows the whole message and the collapsed state shows the cut version again.
            holder.message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(holder.message.isExpanded()){
                        holder.message.collapse();
                    }else{
                        holder.message.expand();

                    }
                }
            });
            // Final copy of the converted message, so the expand listener can rebuild either form
            // later.
            final String newMsg = msg;

            holder.message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {

                @Override
                public void onExpand(ExpandableTextView view) {

                    if (Build.VERSION.SDK_INT >= 24) {
                        holder.message.setText(Html.fromHtml((newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")),Html.FROM_HTML_MODE_LEGACY));
                    }else{
                        holder.message.setText(Html.fromHtml((newMsg.replace("\n", "<br>").replace("  ", "&nbsp; "))));
                    }


                }

                @Override
                public void onCollapse(ExpandableTextView view) {
                    // a message shorter than the cut is shown whole, as before it was expanded
                    if (newMsg.length() < Config.TEXT_LIMIT) { onExpand(view); return; }

                    if(Build.VERSION.SDK_INT>=24){
                        holder.message.setText(Html.fromHtml((newMsg.substring(0,Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")) +"<font color='#2b90e6'> <B>अधिक पहा</B></font>" ,Html.FROM_HTML_MODE_LEGACY));
                    }else{
                        holder.message.setText(Html.fromHtml((newMsg.substring(0,Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")) +"<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    }



                }
            });

            // Stored dates are parsed as "yyyy-MM-dd HH:mm:ss" and shown as day, short month name
            // and time. The month name follows the default locale.
            String mydate = usersList.get(position).get("creationDate");
            DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date df1 = datef1.parse(mydate);
                DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                dateStr = destDf.format(df1);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }


            holder.creationDate.setText(dateStr);

            holder.title.setText(usersList.get(position).get("referenceTitle"));


            holder.share.setTag(position);
            holder.share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The tag holds this row's position, so post and position select the same row.
                    Integer post = (Integer) view.getTag();

                    String mydate = usersList.get(position).get("creationDate");
                    DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateStr =" ";
                    try {
                        Date df1 = datef1.parse(mydate);
                        DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                        dateStr = destDf.format(df1);
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // Shares the stored message as plain text with its original * markers, not the
                    // HTML form. The title is wrapped in * on its own line, between the date and
                    // the message.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_villageinfo)+
                            "\n"+dateStr+"\n"
                            +"*"+usersList.get(position).get("referenceTitle").trim()+"*\n"
                            +"\n"+usersList.get(post).get("message")+"\n\n"+context.getString(R.string.sharebody));
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });

        }else{

            // Image rows repeat the text, expand and date handling of text rows, then add the
            // picture and the download icon.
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
            holder.message.setAnimationDuration(1000L);
            holder.message.setInterpolator(new OvershootInterpolator());
            holder.message.setExpandInterpolator(new OvershootInterpolator());
            holder.message.setCollapseInterpolator(new OvershootInterpolator());

            String msg =usersList.get(position).get("message");

            int counter =0;
            int i=0;

            // Turn *...* markers into bold tags, alternating open and close
            while(i!=-1){

                // Same alternating bold conversion as in the text-only branch.
                i= msg.indexOf("*");
                if(counter%2==0){
                    msg =  msg.replaceFirst("\\*", "<\\b>");
                }else{
                    msg =  msg.replaceFirst("\\*", "<\\/b>");
                }
                counter++;
            }


            // Same cut at Config.TEXT_LIMIT and the same label as the text-only branch.
            if(msg.length() >=Config.TEXT_LIMIT) {
                if(Build.VERSION.SDK_INT>=24){
                    holder.message.setText(Html.fromHtml((msg.substring(0,Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")) +"<font color='#2b90e6'> <B>अधिक पहा</B></font>" ,Html.FROM_HTML_MODE_LEGACY));
                }else{
                    holder.message.setText(Html.fromHtml((msg.substring(0,Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")) +"<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                }
            }else{
                if (Build.VERSION.SDK_INT >= 24) {
                    holder.message.setText(Html.fromHtml((msg.replace("\n", "<br>").replace("  ", "&nbsp; ")),Html.FROM_HTML_MODE_LEGACY));
                }else{
                    holder.message.setText(Html.fromHtml((msg.replace("\n", "<br>").replace("  ", "&nbsp; "))));
                }

            }
            holder.message.setTag(position);

            holder.message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(holder.message.isExpanded()){
                        holder.message.collapse();
                    }else{
                        holder.message.expand();

                    }
                }
            });
            final String newMsg = msg;

            holder.message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {

                @Override
                public void onExpand(ExpandableTextView view) {

                    if (Build.VERSION.SDK_INT >= 24) {
                        holder.message.setText(Html.fromHtml((newMsg.replace("\n", "<br>").replace("  ", "&nbsp; ")),Html.FROM_HTML_MODE_LEGACY));
                    }else{
                        holder.message.setText(Html.fromHtml((newMsg.replace("\n", "<br>").replace("  ", "&nbsp; "))));
                    }


                }

                @Override
                public void onCollapse(ExpandableTextView view) {
                    // a message shorter than the cut is shown whole, as before it was expanded
                    if (newMsg.length() < Config.TEXT_LIMIT) { onExpand(view); return; }

                    if(Build.VERSION.SDK_INT>=24){
                        holder.message.setText(Html.fromHtml((newMsg.substring(0,Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")) +"<font color='#2b90e6'> <B>अधिक पहा</B></font>" ,Html.FROM_HTML_MODE_LEGACY));
                    }else{
                        holder.message.setText(Html.fromHtml((newMsg.substring(0,Config.TEXT_LIMIT).replace("\n", "<br>").replace("  ", "&nbsp; ")) +"<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
                    }



                }
            });

            String mydate = usersList.get(position).get("creationDate");
            DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date df1 = datef1.parse(mydate);
                DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                dateStr = destDf.format(df1);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }


            holder.creationDate.setText(dateStr);

            holder.title.setText(usersList.get(position).get("referenceTitle"));

            final String imgName = usersList.get(position).get("imageUrl");

            // The image name is appended to a fixed folder on external storage, where downloaded
            // copies are looked for.
            outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;
            File file = new File(outputFile);

            // Use the locally saved copy when present, otherwise load from the server
            if (isInsideImageFolder(file) && file.exists()) {

                // A local copy needs no download, so the icon is hidden and the file is decoded
                // directly. A name that resolves outside the folder is treated as absent and
                // loaded from the server instead.
                holder.img_download.setVisibility(View.INVISIBLE);
                Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                holder.marketImage.setImageBitmap(bmp);

            } else {

                // Picasso fetches from the upload server path using the same image name.
                Picasso.with(context).load("http://media-host.example/app/upload/" + usersList.get(position).get("imageUrl")).into(holder.marketImage);

            }

            holder.marketImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Recomputed here because outputFile holds the path of whichever row was bound
                    // last.
                    outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image/" + imgName;
                    File file = new File(outputFile);
                    // If the name resolves outside the image folder, the tap does nothing at all,
                    // not even a download.
                    if (!isInsideImageFolder(file)) {
                        return;
                    }
                    // With the file on disk, the tap opens ViewImageGram. It passes module 1, the
                    // village label as type, the formatted date, the raw title and message, and
                    // the local path.
                    if (file.exists()) {
                        holder.img_download.setVisibility(View.INVISIBLE);
                        String mydate = usersList.get(position).get("creationDate");
                        DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date df1 = datef1.parse(mydate);
                            DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                            // This also writes the shared dateStr field.
                            dateStr = destDf.format(df1);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }

                        String tit = usersList.get(position).get("referenceTitle").toString();
                        String msg = usersList.get(position).get("message").toString();
                        Intent i = new Intent(context, ViewImageGram.class);
                        i.putExtra("module", 1);
                        i.putExtra("type", context.getString(R.string.lable_aboutVillage));
                        i.putExtra("date", dateStr);
                        i.putExtra("title", tit);
                        i.putExtra("message", msg);
                        i.putExtra("outputFile", outputFile);

                        context.startActivity(i);

                    } else {
                        // Without a local file, a download starts only when the device is online.
                        // Otherwise connectionDetector.internetConnection() is called.
                        if (connectionDetector.isConnectedToInternet()) {
                            holder.img_download.setVisibility(View.INVISIBLE);
                            mProgressDialog = new ProgressDialog(context);
                            mProgressDialog.setIndeterminate(true);
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mProgressDialog.setCancelable(true);
                            // ImageDownloadKrk receives the row position and image name along with
                            // the server URL. Cancelling the dialog cancels that task.
                            final ImageDownloadKrk downloadTask = new ImageDownloadKrk(context, position, imgName);
                            downloadTask.execute("http://media-host.example/app/upload/" + imgName);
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

                @Override
                public void onClick(View view) {

                    Integer post = (Integer) view.getTag();

                    String mydate = usersList.get(position).get("creationDate");
                    DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateStr =" ";
                    try {
                        Date df1 = datef1.parse(mydate);
                        DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                        dateStr = destDf.format(df1);
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_villageinfo)+
                            "\n"+dateStr+"\n"
                            +"*"+usersList.get(position).get("referenceTitle").trim()+"*\n"
                            +"\n"+usersList.get(post).get("message")+"\n\n"+context.getString(R.string.sharebody));
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });


        }


        return convertView;
    }

    /**
     * Resolves both the image folder and the candidate file to canonical paths, which follow ".."
     * and symbolic links. The file is accepted only if its path starts with the folder path plus a
     * separator. So "a.jpg" passes, while "../x.jpg" or the folder itself fails. An IOException
     * during resolution counts as outside.
     */
    private boolean isInsideImageFolder(File file) {
        try {
            File base = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Krushiking Image/").getCanonicalFile();
            File target = file.getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Per-row view references. getView makes a new one on each call and stores it as the layout's
     * tag. marketImage and img_download are filled only for image rows.
     */
    public class ViewHolder {
        ExpandableTextView message;
        TextView creationDate;
        TextView share;
        ImageView marketImage;
        TextView text_type;
        ImageView img_download;
        TextView title;

        public Object llParent;
    }
}
