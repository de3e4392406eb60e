/*
 * Shows a list of a user's submitted queries (complaints) in a RecyclerView, one row per map in
 * the list it is given, switching each row between a solved and a pending look. Each row shows its
 * category, number, name, society and description, plus either the solution with its date or the
 * submission date. If a row names an image, the image is shown from the device's query-image
 * folder when a copy is there, or else loaded from the server with a download icon. Tapping that
 * icon starts an ImageDownloadTask for the row. Every image name passes a path-containment check
 * before it is used as a local file.
 */
package com.prisalin.dggram.query;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalin.functions.ImageDownloadTask;
import com.prisalin.nalgir.R;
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

public class CustomQueryAdapter extends RecyclerView.Adapter<CustomQueryAdapter.MyViewHolder> {
    private Context context;
    /**
     * Shared across all bindings, so it only ever holds the path built for the most recently bound
     * row that has an image.
     */
    private String outputFile = "";
    /**
     * Replaced with a new dialog on every download click; its cancel listener cancels that click's
     * download task.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Each map is keyed by the column names that DBControllerQueryDetails returns, and the list is
     * the caller's own reference, so it must not be changed without notifying the adapter.
     */
    private ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();

    public CustomQueryAdapter(Context context, ArrayList<HashMap<String, String>> usersList) {
        this.context = context;
        this.usersList = usersList;
    }

    /**
     * Looks up every child view once per inflated row so that rebinding a recycled row skips
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView maincategory, user_name, dialogQueryQuestion, txt_vasti, resolve_date, complaint_no, txt_answer;
        public ExpandableTextView query_solution;
        public ImageView query_image, download_img, imageView_solved, imageView_pending;


        public MyViewHolder(View view) {
            super(view);
            maincategory = (TextView) view.findViewById(R.id.maincategory);
            resolve_date = (TextView) view.findViewById(R.id.resolve_date);
            complaint_no = (TextView) view.findViewById(R.id.complaint_no);
            user_name = (TextView) view.findViewById(R.id.name);
            dialogQueryQuestion = (TextView) view.findViewById(R.id.dialogQueryQuestion);
            query_solution = (ExpandableTextView) view.findViewById(R.id.query_solution);
            query_image = (ImageView) view.findViewById(R.id.query_image);
            download_img = (ImageView) view.findViewById(R.id.download_img);
            txt_vasti = (TextView) view.findViewById(R.id.txt_vasti);
            txt_answer = (TextView) view.findViewById(R.id.txt_answer);
            imageView_solved = (ImageView) view.findViewById(R.id.imageView_solved);
            imageView_pending = (ImageView) view.findViewById(R.id.imageView_pending);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // applies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_query, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.maincategory.setText(usersList.get(position).get("category_name"));
        holder.complaint_no.setText(usersList.get(position).get("complaint_no"));
        holder.user_name.setText(usersList.get(position).get("name"));
        holder.dialogQueryQuestion.setText(usersList.get(position).get("description"));
        holder.txt_vasti.setText(usersList.get(position).get("society"));

        // A non-empty "solution" selects the solved look (answer visible, solved icon) and an
        // empty one selects the pending look, so the map must hold a non-null "solution" value.
        if (!usersList.get(position).get("solution").equals("")) {
            holder.query_solution.setVisibility(View.VISIBLE);
            holder.txt_answer.setVisibility(View.VISIBLE);
            holder.imageView_pending.setVisibility(View.GONE);
            holder.imageView_solved.setVisibility(View.VISIBLE);
            holder.query_solution.setText(usersList.get(position).get("solution"));

            String dateStr = "";
            String mydate = usersList.get(position).get("solution_date");
            // Turns the stored "yyyy-MM-dd HH:mm:ss" text into the shorter "dd MMM HH:mm",
            // dropping the year and seconds.
            DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date df1 = datef1.parse(mydate);
                DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                dateStr = destDf.format(df1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.resolve_date.setText(dateStr);

        } else {
            holder.query_solution.setVisibility(View.GONE);
            holder.txt_answer.setVisibility(View.GONE);
            holder.imageView_pending.setVisibility(View.VISIBLE);
            holder.imageView_solved.setVisibility(View.GONE);

            String dateStr = "";
            // Pending rows have no solution time, so the submission time from "cur_date" is shown
            // instead.
            String mydate = usersList.get(position).get("cur_date");
            DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date df1 = datef1.parse(mydate);
                DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
                dateStr = destDf.format(df1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.resolve_date.setText(dateStr);
        }

        if (!usersList.get(position).get("image").equals("")) {
            holder.query_image.setVisibility(View.VISIBLE);
            // Local copy path is the external storage root, then the query-image folder, then the
            // row's image name.
            outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Query Image/" + usersList.get(position).get("image");
            File check = new File(outputFile);
            // Rejects names such as "../x.jpg" that would resolve outside the folder, so only
            // files inside it are decoded.
            boolean inQueryImageFolder = isInQueryImageFolder(usersList.get(position).get("image"));

            // The local copy is used only when the name stays inside the folder and the file
            // exists, and then the download icon is hidden because there is nothing to fetch.
            if (inQueryImageFolder && check.exists()) {
                holder.download_img.setVisibility(View.INVISIBLE);
                Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                holder.query_image.setImageBitmap(bmp);
            } else {
                // No usable local copy, so Picasso loads the server copy and the icon stays
                // visible so the user can save it.
                holder.download_img.setVisibility(View.VISIBLE);
                Picasso.with(context).load("http://portal.example/android/query/upload/" + usersList.get(position).get("image")).into(holder.query_image);

                String secondoutputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Query Image/" + usersList.get(position).get("image");
                File secondcheck = new File(secondoutputFile);
                if (inQueryImageFolder && secondcheck.exists()) {
                    holder.download_img.setVisibility(View.INVISIBLE);
                    Bitmap bmp = BitmapFactory.decodeFile(secondoutputFile);
                    holder.query_image.setImageBitmap(bmp);
                } else {
                    holder.download_img.setVisibility(View.VISIBLE);
                    Picasso.with(context).load("http://portal.example/android/query/upload/" + usersList.get(position).get("image")).into(holder.query_image);
                }
            }
        } else {
            holder.query_image.setVisibility(View.GONE);
            holder.download_img.setVisibility(View.GONE);
        }

        // The listener captures this binding's position and holder, so it downloads the image of
        // the row that was bound here.
        holder.download_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is hidden before the name check, so it stays hidden even when the name
                // is rejected and nothing is downloaded.
                holder.download_img.setVisibility(View.INVISIBLE);
                final String imgName = usersList.get(position).get("image");
                if (!isInQueryImageFolder(imgName)) {
                    return;
                }
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(true);
                // The task receives the context, the row position and the image name, and the URL
                // is passed to execute.
                final ImageDownloadTask downloadTask = new ImageDownloadTask(context, position, imgName);
                downloadTask.execute("http://portal.example/android/query/upload/" + usersList.get(position).get("image"));
                // The listener only takes effect if this dialog is shown and then cancelled, and
                // it cancels the task with cancel(true).
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        downloadTask.cancel(true);
                    }
                });
            }
        });
    }


    @Override
    public int getItemCount() {
        return usersList.size();
    }

    /**
     * Returns true only when the name, resolved against the folder, stays inside it: "a.jpg"
     * becomes base/a.jpg and passes, while "../a.jpg" resolves to the parent folder and fails.
     */
    private static boolean isInQueryImageFolder(String imageName) {
        if (imageName == null) {
            return false;
        }
        File base = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/Query Image/");
        try {
            // The trailing separator stops a sibling folder whose name merely starts with the same
            // text, such as one ending "Query Image2", from passing the prefix test.
            String basePath = base.getCanonicalPath() + File.separator;
            String targetPath = new File(base, imageName).getCanonicalPath();
            return targetPath.startsWith(basePath);
        } catch (IOException e) {
            // If the canonical path cannot be resolved the name is treated as outside the folder.
            return false;
        }
    }
}
