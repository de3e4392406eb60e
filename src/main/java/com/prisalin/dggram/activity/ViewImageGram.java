/*
 * Shows an image file with its type, date and title, chosen by an integer module code (1 to 5)
 * passed in the launching intent's extras, and lets the user share the image with a text summary.
 * onCreate copies the extras into fields, decodes the file named by outputFile into the zoomable
 * view, and installs the share listener. The listener reads those same fields later, so they must
 * be filled first. The module code also picks the share headline and whether the date appears in
 * the shared text.
 */
package com.prisalin.dggram.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisalin.nalgir.R;
import com.prisalin.utils.TheamFun;
import com.prisalin.widgets.TouchImageView;

import java.io.File;

public class ViewImageGram extends AppCompatActivity{
	private TouchImageView img_view;
	private RelativeLayout layout_imagezoom,shareText;
	private TextView txt_time,txt_title,txt_previewTitle;
	private int module;
	private Activity activity;
	/**
	 * These are filled from the extras in onCreate and read again by the share listener. They keep
	 * their empty initial values when the module code matches none of the branches.
	 */
	private String date = "",title = "",message = "",outputFile = "";
	private String str_headLine = "",str_shareContent = "",txt_venName = "", orderCount ="";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        TheamFun theamFun = new TheamFun(this);
        theamFun.setAppTheme();
		setContentView(R.layout.activity_imageview);

		activity = this;
        /**
         * Initialize toolbar
         */
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        /**
         * Initialize Weidgets
         */
		img_view= (TouchImageView)findViewById(R.id.full_image_prev);
		layout_imagezoom = (RelativeLayout)findViewById(R.id.layout_imagezoom);
		shareText = (RelativeLayout)findViewById(R.id.layout_share);
		txt_time = (TextView) findViewById(R.id.txt_date);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_previewTitle = (TextView)findViewById(R.id.previewTitle);
		Bundle bundle = getIntent().getExtras();
		// Without extras nothing is shown and the share button gets no listener, so tapping it
		// does nothing.
		if(bundle != null) {
			// getInt returns 0 when the key is absent, and 0 matches no branch.
			module = bundle.getInt("module");
			if(module == 1) {
				String txt_type = bundle.getString("type");
				date =  bundle.getString("date");
				title = bundle.getString("title");
				message = bundle.getString("message");
				outputFile = bundle.getString("outputFile");
				getSupportActionBar().setTitle(txt_type);
				// The type doubles as the toolbar title and as a prefix here, e.g. type "Notice"
				// shows as "Notice ,".
				txt_title.setText(txt_type + " ,");
				txt_time.setText(date);
				txt_previewTitle.setText(title);
				// decodeFile returns null when the file cannot be read or decoded, and that null
				// is passed straight to the view.
				Bitmap bmp = BitmapFactory.decodeFile(outputFile);
				img_view.setImageBitmap(bmp);
			}else if(module == 2) {
				String txt_type = bundle.getString("type");
				date =  bundle.getString("date");
				title = bundle.getString("title");
				message = bundle.getString("message");
				outputFile = bundle.getString("outputFile");
				getSupportActionBar().setTitle(txt_type);
				txt_title.setText(txt_type + " ,");
				txt_time.setText(date);
				txt_previewTitle.setText(title);
				Bitmap bmp = BitmapFactory.decodeFile(outputFile);
				img_view.setImageBitmap(bmp);
			}else if(module == 3) {
				String txt_type = bundle.getString("type");
				date =  bundle.getString("date");
				title = bundle.getString("title");
				message = bundle.getString("message");
				outputFile = bundle.getString("outputFile");
				getSupportActionBar().setTitle(txt_type);
				txt_title.setText(txt_type + " ,");
				txt_time.setText(date);
				txt_previewTitle.setText(title);
				Bitmap bmp = BitmapFactory.decodeFile(outputFile);
				img_view.setImageBitmap(bmp);
			}else if(module == 4) {
                String txt_type = bundle.getString("type");
                date = bundle.getString("date");
                title = bundle.getString("title");
                message = bundle.getString("message");
                outputFile = bundle.getString("outputFile");
                // Module 4 is the only one that also reads orderCount.
                orderCount = bundle.getString("orderCount");
                getSupportActionBar().setTitle(txt_type);
                txt_title.setText(txt_type + " ,");
                txt_time.setText(date);
                txt_previewTitle.setText(title);
                Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                img_view.setImageBitmap(bmp);
			}else if(module == 5) {
				// Module 5 reads no date, so txt_time keeps its layout text and date stays empty.
				// The share text for this module omits the date line.
				String txt_type = bundle.getString("type");
				title = bundle.getString("title");
				message = bundle.getString("message");
				outputFile = bundle.getString("outputFile");
				getSupportActionBar().setTitle(txt_type);
				txt_title.setText(txt_type + " ,");
				txt_previewTitle.setText(title);
				Bitmap bmp = BitmapFactory.decodeFile(outputFile);
				img_view.setImageBitmap(bmp);
			}
			/*
			 * Share the image together with its text
			 */
			shareText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each module maps to its own headline string, and all of them use the same
					// closing body string.
					if(module == 1) {
						str_headLine = getString(R.string.share_villageinfo);
						str_shareContent = getString(R.string.sharebody);
					}else if(module == 2) {
						str_headLine = getString(R.string.share_schoolinfo);
						str_shareContent = getString(R.string.sharebody);
					}else if(module == 3) {
						str_headLine = getString(R.string.share_hospital_info);
						str_shareContent = getString(R.string.sharebody);
					}else if(module == 4) {
						str_headLine = getString(R.string.share_share_gov_scheme);
						str_shareContent = getString(R.string.sharebody);
					}else if(module == 5) {
						str_headLine = getString(R.string.tab_village_gram);
						str_shareContent = getString(R.string.sharebody);
					}

					// Module 5 differs only by leaving out the date. For example, headline H,
					// title " Pond " and message M give "H\n*Pond*\n\nM\n\nbody", while other
					// modules give "H\n<date>\n *Pond*\n\nM\n\nbody".
					if(module == 5) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.setType("image/*");
                        // The attachment is a file URI built from the same outputFile path that
                        // was decoded for display.
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputFile)));
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, str_headLine + "\n*" + title.trim() + "*\n\n" + message + "\n\n" + str_shareContent);
                        // A chooser is shown every time, so the user picks the target app on each
                        // share.
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    }else {
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.setType("image/*");
						sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputFile)));
						sharingIntent.putExtra(Intent.EXTRA_TEXT, str_headLine + "\n" + date + "\n" + " *" + title.trim() + "*\n\n" + message + "\n\n" + str_shareContent);
						startActivity(Intent.createChooser(sharingIntent, "Share via"));
					}
				}
			});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// activity refers to this instance, so this finish ends the same screen after the default
		// back handling.
		super.onBackPressed();
		activity.finish();
	}
}
