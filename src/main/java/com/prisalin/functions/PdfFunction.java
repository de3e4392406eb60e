package com.prisalin.functions;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.List;

/**
 * A class the provide facility to download a PDF file and display that PDF file on screen.
 * 
 *
 */
public class PdfFunction {

	private Context context;
	private String outputFile = "";
	private String PDF_READER = "https://play.google.com/store/apps/details?id=com.adobe.reader";
	private String DOWNLOAD_PDF_URL = "http://www.agri-portal.example/KrushiKing/ajax/upload/";
	private ProgressDialog mProgressDialog;

	public PdfFunction(Context context) {
		this.context = context;
	}

	/**
	 * A function to display a PDF file on screen.
	 * 
	 * @param pdfName
	 *            , which is used to reference the PDF.
	 * 
	 */

	public void displayPdf(String pdfName) {

		// Looks for the file only in the app's folder on external storage; pdfName is appended as
		// given.
		outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Krushi King/Krushiking PDF/" + pdfName;
		
		if (! outputFile.equals("")) {
			File file = new File(outputFile);
			PackageManager packageManager = context.getPackageManager();
			Intent testIntent = new Intent(Intent.ACTION_VIEW);
			testIntent.setType("application/pdf");
			List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent,
					PackageManager.MATCH_DEFAULT_ONLY);
			// Opens the file only if some app can view PDFs and the file exists. Otherwise the
			// Play Store page for a reader is opened.
			if (list.size() > 0 && file.isFile()) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(file);
				intent.setDataAndType(uri, "application/pdf");
				context.startActivity(intent);
			}

			else {
				try {

					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PDF_READER)));

				} catch (ActivityNotFoundException e) {
					// no app can open the reader's store page either
					Toast.makeText(context, "PDF reader not found", Toast.LENGTH_SHORT).show();
				}
			}

		} else {
			Toast.makeText(context, "File not find", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Download a PDF.
	 * 
	 * @param pdfName
	 *            is a name of PDF to download.
	 * 
	 * @param position
	 *            ,which is a number of list view.
	 * 
	 */
	
	public void downloadPDF(String pdfName, int position) {
		
		// Cancelling this dialog cancels the download task. It is not shown in this method, so it
		// can be cancelled only if shown elsewhere.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);

		// execute this when the downloader must be fired

		final DownloadPDFTask downloadTask = new DownloadPDFTask(context, position, pdfName);

		// The download URL is the base URL followed by pdfName, for example "a.pdf" gives
		// DOWNLOAD_PDF_URL + "a.pdf".
		downloadTask.execute(DOWNLOAD_PDF_URL + pdfName);

		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override

			public void onCancel(DialogInterface dialog) {

				downloadTask.cancel(true);

			}

		});

	}
}
