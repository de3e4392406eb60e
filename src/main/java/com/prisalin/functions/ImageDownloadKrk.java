package com.prisalin.functions;

import android.content.Context;

import com.prisalin.bannerads.DownloadBannerImage;

/** Saves an image to "Krushi King/Krushiking Image/", where the adapters look for it, as DownloadBannerImage does for banners. */
public class ImageDownloadKrk extends DownloadBannerImage {

	public ImageDownloadKrk(Context ctx, int position, String imgName) {
		this(ctx, position, imgName, "Krushiking Image");
	}

	/** Saves to the folder of this name under "Krushi King" (ImageDownloadTask, DownloadPDFTask). */
	protected ImageDownloadKrk(Context ctx, int position, String imgName, String folderName) {
		super(ctx, imgName, "Krushi King/" + folderName);
	}
}
