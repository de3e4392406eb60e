package com.prisalin.widgets;

import android.content.Context;
import android.widget.ImageView;

import com.prisalin.library.MemoryCache;
import com.prisalin.nalgir.R;
import com.squareup.picasso.Picasso;

public class ImageLoader {

    private static Picasso picasso;

    public ImageLoader(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext())
                    .memoryCache(new MemoryCache().getCache()).build();
        }
    }

    public void DisplayImage(String url, ImageView imageView) {
        if (url == null || url.equals("") || url.equals("no_image")) {
            imageView.setImageResource(R.drawable.no_image);
        } else {
            picasso.load(url).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(imageView);
        }
    }
}
