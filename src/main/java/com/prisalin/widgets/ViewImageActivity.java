/*
 * Shows a stored image with a type label, a date and a title taken from the launching intent, and
 * lets the user share the image along with a composed text message. onCreate reads the "module"
 * number, and the branch for that number copies string extras into fields, fills the toolbar and
 * text views and decodes the image file. The share listener runs later and reads those same
 * fields, so everything it sends is fixed when the screen is launched. The module number chooses
 * both which extras are read and which headline the shared text starts with.
 */
package com.prisalin.widgets;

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

import java.io.File;

public class ViewImageActivity extends AppCompatActivity {

    private Activity activity;

    /**
     * Expected values are 1 to 6; any other number, including 0 when the extra is absent because
     * getInt defaults to 0, skips every branch below, leaving the views unfilled and the share
     * headline empty.
     */
    private int module;

    private RelativeLayout layout_imagezoom,
            shareText;

    private TouchImageView img_view;
    private TextView txt_time,
            txt_title,
            txt_previewTitle;

    /**
     * These start as "" so that a field the chosen branch never assigns, such as orderCount
     * outside module 4, is joined into the shared text as an empty string.
     */
    private String date="",
            title = "",
            message = "",
            outputFile = "",
            str_headLine = "",
            str_shareContent = "",
            txt_venName="",
            orderCount="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new TheamFun(this).setAppTheme();
        setContentView(R.layout.activity_imageview);

        activity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        img_view = (TouchImageView) findViewById(R.id.full_image_prev);
        layout_imagezoom = (RelativeLayout) findViewById(R.id.layout_imagezoom);
        shareText = (RelativeLayout) findViewById(R.id.layout_share);
        txt_time = (TextView) findViewById(R.id.txt_date);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_previewTitle = (TextView) findViewById(R.id.previewTitle);

        Bundle extras = getIntent().getExtras();

        // Without extras nothing is shown and no share listener is attached, so tapping the share
        // area does nothing.
        if (extras != null) {
            module=extras.getInt("module");
            // Modules 1, 2, 3 and 5 run identical steps. Module 4 also reads orderCount, and
            // module 6 keeps the type in txt_venName because its share headline is built from it.
            // A change to how extras are shown must be repeated in every branch.
            if(module==1){
                String txt_type = extras.getString("type");
                date = extras.getString("date");
                title = extras.getString("title");
                message = extras.getString("message");
                outputFile = extras.getString("outputFile");

                getSupportActionBar().setTitle(txt_type);
                // The title view shows the type followed by " ,", so a type of "Offer" gives
                // "Offer ,".
                txt_title.setText(txt_type+" ,");
                txt_time.setText(date);
                txt_previewTitle.setText(title);

                // decodeFile returns null when the file cannot be decoded, and that null is passed
                // to the view unchanged.
                Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                img_view.setImageBitmap(bmp);

            }else if(module==2){
                String txt_type = extras.getString("type");
                date = extras.getString("date");
                title = extras.getString("title");
                message = extras.getString("message");
                outputFile = extras.getString("outputFile");

                getSupportActionBar().setTitle(txt_type);
                txt_title.setText(txt_type+" ,");
                txt_time.setText(date);
                txt_previewTitle.setText(title);

                Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                img_view.setImageBitmap(bmp);
            }else if(module==3){
                String txt_type = extras.getString("type");
                date = extras.getString("date");
                title = extras.getString("title");
                message = extras.getString("message");
                outputFile = extras.getString("outputFile");

                getSupportActionBar().setTitle(txt_type);
                txt_title.setText(txt_type+" ,");
                txt_time.setText(date);
                txt_previewTitle.setText(title);

                Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                img_view.setImageBitmap(bmp);
            }else if(module==4){
                String txt_type = extras.getString("type");
                date = extras.getString("date");
                title = extras.getString("title");
                message = extras.getString("message");
                outputFile = extras.getString("outputFile");
                // Only this module reads orderCount, which the listener's module 4 branch puts
                // into the shared text.
                orderCount = extras.getString("orderCount");

                getSupportActionBar().setTitle(txt_type);
                txt_title.setText(txt_type+" ,");
                txt_time.setText(date);
                txt_previewTitle.setText(title);
                Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                img_view.setImageBitmap(bmp);
            }else if(module==5){
                String txt_type = extras.getString("type");
                date = extras.getString("date");
                title = extras.getString("title");
                message = extras.getString("message");
                outputFile = extras.getString("outputFile");

                getSupportActionBar().setTitle(txt_type);
                txt_title.setText(txt_type+" ,");
                txt_time.setText(date);
                txt_previewTitle.setText(title);

                Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                img_view.setImageBitmap(bmp);
            }else if(module==6){
                // The type goes into a field instead of a local so that the click listener can
                // later wrap it in asterisks as the headline.
                txt_venName = extras.getString("type");
                date = extras.getString("date");
                title = extras.getString("title");
                message = extras.getString("message");
                outputFile = extras.getString("outputFile");

                getSupportActionBar().setTitle(txt_venName);
                txt_title.setText(txt_venName+" ,");
                txt_time.setText(date);
                txt_previewTitle.setText(title);

                Bitmap bmp = BitmapFactory.decodeFile(outputFile);
                img_view.setImageBitmap(bmp);
            }



            // The headline is rebuilt on every tap from the module value read in onCreate.
            shareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //*-- assign correct heading for each module--*//
                    if(module==1){
                        str_headLine = getString(R.string.share_general);
                        str_shareContent = getString(R.string.sharebody);
                    }else if(module==2){
                        str_headLine =getString(R.string.share_advisory);
                        str_shareContent = getString(R.string.sharebody);
                    }else if(module==3){
                        str_headLine =getString(R.string.share_deary);
                        str_shareContent = getString(R.string.sharebody);
                    }else if(module==4){
                        str_headLine =getString(R.string.share_offers);
                        str_shareContent = getString(R.string.sharebody);
                    }else if(module==5){
                        str_headLine =getString(R.string.share_expertcropadv);
                        str_shareContent = getString(R.string.sharebody);
                    }else if(module==6){
                        str_headLine ="*"+txt_venName.trim()+"*";
                        str_shareContent = getString(R.string.sharebody);
                    }

                    //*-- assign correct content for each module--*//
                    if(module==4){
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.setType("image/*");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputFile)));
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,str_headLine+"\n"+date+"\n *"+title.trim()+"*\n\n"+getString(R.string.share_str_order)+orderCount+"\n\n"+message+"\n\n"+str_shareContent);
                        // createChooser makes the system show an app picker titled "Share via" on
                        // every share, instead of going straight to a default app.
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    }else {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.setType("image/*");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputFile)));
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,str_headLine+"\n"+date+"\n *"+title.trim()+"*\n\n"+message+"\n\n"+str_shareContent);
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
        super.onBackPressed();
        activity.finish();
    }
}
