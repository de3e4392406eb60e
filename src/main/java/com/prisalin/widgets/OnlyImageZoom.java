/*
 * Shows one stored image file full screen in a TouchImageView: onCreate sets up the toolbar with
 * an up arrow, reads the "outputFile" path from the launching intent and decodes that file into a
 * bitmap. The up arrow and the back key both close the screen.
 */
package com.prisalin.widgets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.prisalin.nalgir.R;
import com.prisalin.utils.TheamFun;

public class OnlyImageZoom extends AppCompatActivity {

    private Activity activity;
    private TouchImageView img_view;
    /**
     * Stays "" unless the launching intent carries extras.
     */
    private String outputFile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new TheamFun(this).setAppTheme();
        setContentView(R.layout.activity_viewimage);
        activity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        img_view = (TouchImageView) findViewById(R.id.full_image_prev);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            outputFile = extras.getString("outputFile");

            // decodeFile returns null when the file cannot be decoded as an image, and that null
            // is handed to the view as is.
            Bitmap bmp = BitmapFactory.decodeFile(outputFile);
            img_view.setImageBitmap(bmp);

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
