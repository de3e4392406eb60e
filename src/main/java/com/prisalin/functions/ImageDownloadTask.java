package com.prisalin.functions;

import android.content.Context;

/** Saves a complaint's photo to "Krushi King/Query Image/", where the complaint list looks for it. */
public class ImageDownloadTask extends ImageDownloadKrk {

	public ImageDownloadTask(Context ctx, int position, String imgName) {
		super(ctx, position, imgName, "Query Image");
	}
}
