package com.prisalin.functions;

import android.content.Context;

/** Saves a news PDF to "Krushi King/Krushiking PDF/", where PdfFunction.displayPdf reads it, then opens it. */
public class DownloadPDFTask extends ImageDownloadKrk {
	private final Context context;
	private final String pdfName;

	public DownloadPDFTask(Context ctx, int position, String pdfName) {
		super(ctx, position, pdfName, "Krushiking PDF");
		this.context = ctx;
		this.pdfName = pdfName;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// the file is saved: open it
		if (result == null) {
			new PdfFunction(context).displayPdf(pdfName);
		}
	}
}
