/*
 * Adapts a list of string maps to three kinds of rows, chosen for each item by its keys: an image
 * message, a friend entry, or a plain text message. Image rows show a local copy from external
 * storage when one exists and otherwise load the URL. Tapping the image either opens the saved
 * file in a zoom screen or starts downloading it. Message text is turned into HTML, with asterisk
 * pairs shown as bold, newlines as breaks and runs of spaces kept. A new row view and holder are
 * built on every call.
 */
package com.prisalin.mypage;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalin.functions.ImageDownloadKrk;
import com.prisalin.nalgir.R;
import com.prisalin.widgets.ImageLoader;
import com.prisalin.widgets.OnlyImageZoom;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MypageAdapter extends BaseAdapter {
	private static LayoutInflater mInflater = null;
	Context context;
	/**
	 * Backing list; each map is one row, read by key in getView.
	 */
	ArrayList<HashMap<String, String>> usersList;
	/**
	 * Shared by all rows and by their click handlers; each use recomputes it before reading.
	 */
	String outputFile;
	ProgressDialog mProgressDialog;

	/**
	 * Base for downloads; the image file name is appended on tap.
	 */
	String REPORT_URL = "http://www.service.example/KrushiKing/ajax/upload/";
	public ImageLoader imageLoader;

	public MypageAdapter(Context context,
			ArrayList<HashMap<String, String>> usersList) {
		this.context = context;
		this.usersList = usersList;
		imageLoader = new ImageLoader(context);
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
		// indexOf compares maps with equals, so with equal maps at positions 0 and 3, getItemId(3)
		// returns 0.
		return usersList.indexOf(getItem(position));
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View newView;
		// convertView is not reused; each call builds a new holder and inflates one of three
		// layouts.
		ViewHolder holder = new ViewHolder();
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// An image row needs an nimage value longer than three characters; otherwise the
		// friendsNumber key decides between the other two layouts.
		if (usersList.get(position).get("nimage") != null
				&& usersList.get(position).get("nimage").length() > 3) {
			newView = mInflater
					.inflate(R.layout.welcome_image, parent, false);
			holder.welcome = (TextView) newView
					.findViewById(R.id.txtwelcome);
			holder.image = (ImageView) newView
					.findViewById(R.id.newsimageView);
			holder.img_download = (ImageView) newView
					.findViewById(R.id.img_download);
			newView.setTag(holder);

			String msg = usersList.get(position).get("notify");
			int counter = 0;
			int i = 0;
			// Asterisks are replaced alternately with opening and closing bold tags; for "*x*" the
			// first pass gives "<b>x*", the second gives "<b>x</b>", and the third finds index -1
			// and ends the loop.
			while (i != -1) {
				i = msg.indexOf("*");
				if (counter % 2 == 0) {
					// In a replacement string the backslash escapes the next character, so this
					// inserts <b> and the other branch inserts </b>.
					msg = msg.replaceFirst("\\*", "<\\b>");
				}

				else {
					msg = msg.replaceFirst("\\*", "<\\/b>");
				}
				counter++;
			}

			// Newlines become <br>, and two spaces become a non-breaking space plus a space,
			// because HTML would collapse them.
			holder.welcome.setText(Html.fromHtml(msg.replace("\n", "<br>")
					.replace("  ", "&nbsp; ")));

			String urlStr = usersList.get(position).get("nimage");

			// Takes the text after the last slash, so a/b/pic.jpg gives pic.jpg; with no slash,
			// lastIndexOf is -1 and the whole string is used.
			String imgName = urlStr.substring(urlStr.lastIndexOf('/') + 1,
					urlStr.length());

			outputFile = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/Krushi King/Krushiking Image/" + imgName;
			final File file = new File(outputFile);
			// A saved copy hides the download icon and is decoded from disk; otherwise Picasso
			// loads the nimage URL and the icon stays visible.
			if (file.exists()) {
				holder.img_download.setVisibility(View.INVISIBLE);
				;
				String imgPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Krushi King/Krushiking Image/" + imgName;
				Bitmap bmp = BitmapFactory.decodeFile(imgPath);
				holder.image.setImageBitmap(bmp);

			} else {
				holder.img_download.setVisibility(View.VISIBLE);
				Picasso.with(context)
						.load(usersList.get(position).get("nimage"))
						.into(holder.image);
			}

			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					holder.img_download.setVisibility(View.INVISIBLE);
					;

					// Recomputed because later getView calls overwrite the shared field.
					outputFile = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/Krushi King/Krushiking Image/" + imgName;

					final File file = new File(outputFile);
					if (file.exists()) {

						// The zoom screen receives the saved file path.
						Intent i = new Intent(context, OnlyImageZoom.class);
						i.putExtra("outputFile", outputFile);
						context.startActivity(i);

					} else {
						holder.img_download.setVisibility(View.INVISIBLE);
						;
						mProgressDialog = new ProgressDialog(context);
						mProgressDialog.setIndeterminate(true);
						mProgressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mProgressDialog.setCancelable(true);

						// Downloads from REPORT_URL plus the file name rather than from the nimage
						// URL, and passes the row position along.
						final ImageDownloadKrk downloadTask = new ImageDownloadKrk(
								context, position, imgName);

						downloadTask.execute(REPORT_URL + imgName);
						// Cancelling the dialog cancels the download task.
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

		} else if (usersList.get(position).get("friendsNumber") != null) {

			newView = mInflater.inflate(R.layout.adapter_mypagefriends,
					parent, false);
			holder.firstname = (TextView) newView
					.findViewById(R.id.firstname);

			holder.mobNumber = (TextView) newView
					.findViewById(R.id.mobileNumber);

			holder.image_friends = (ImageView) newView
					.findViewById(R.id.image_friends);
			holder.image_notfriends = (ImageView) newView
					.findViewById(R.id.image_notfriends);

			holder.startDate = (TextView) newView
					.findViewById(R.id.start_date);
			newView.setTag(holder);
			holder.firstname.setText(usersList.get(position).get(
					"friendsName"));

			holder.mobNumber.setText(usersList.get(position).get(
					"friendsNumber"));

			// A non-empty fileUrl shows the friend's picture; an empty one shows the other image
			// instead.
			if (!usersList.get(position).get("fileUrl").equals("")) {
				holder.image_notfriends.setVisibility(View.INVISIBLE);
				holder.image_friends.setVisibility(View.VISIBLE);
				imageLoader.DisplayImage(usersList.get(position)
						.get("fileUrl"), holder.image_friends);

			} else {
				holder.image_notfriends.setVisibility(View.VISIBLE);
				holder.image_friends.setVisibility(View.INVISIBLE);
			}
			String mydate = usersList.get(position).get("curDate");
			// Parses the stored curDate, and month names follow the default locale; if parsing
			// fails, the field shows a single space.
			DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			/* output format is set to dd MMM, yy. */
			String dateStr = " ";
			try {
				Date df1 = ((datef1).parse(mydate));
				dateStr = new SimpleDateFormat("dd MMM, yy").format(df1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.startDate.setText(dateStr);

		}

		else {
			// Rows with neither key get the text-only layout, with the same asterisk-to-bold
			// formatting.
			newView = mInflater.inflate(R.layout.welcome001,
					parent, false);
			holder.welcome = (TextView) newView
					.findViewById(R.id.txtwelcome);

			newView.setTag(holder);

			String msg = usersList.get(position).get("notify");
			int counter = 0;
			int i = 0;
			while (i != -1) {
				i = msg.indexOf("*");
				if (counter % 2 == 0) {
					msg = msg.replaceFirst("\\*", "<\\b>");
				}

				else {
					msg = msg.replaceFirst("\\*", "<\\/b>");
				}
				counter++;
			}

			holder.welcome.setText(Html.fromHtml(msg.replace("\n", "<br>")
					.replace("  ", "&nbsp; ")));
		}

		return newView;

	}

	/**
	 * Holds the views of whichever layout was inflated; fields that layout lacks stay null.
	 */
	public class ViewHolder {
		TextView welcome, firstname, mobNumber, startDate;
		ImageView image_friends, image_notfriends, img_download, image;
	}

}
