package com.prisalin.functions;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadKrk extends AsyncTask<String, Integer, String> {
	private Context context;
	private PowerManager.WakeLock mWakeLock;
	String outputFile;
	int position;
	String imgName="";
	private final String folderName;

	public ImageDownloadKrk(Context ctx, int position, String imgName) {
		this(ctx, position, imgName, "Krushiking Image");
	}

	/** Saves to the folder of this name under "Krushi King" (ImageDownloadTask, DownloadPDFTask). */
	protected ImageDownloadKrk(Context ctx, int position, String imgName, String folderName) {
		this.context = ctx;
		this.position = position;
		this.imgName = imgName;
		this.folderName = folderName;
	}

	@Override
	protected String doInBackground(String... sUrl) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(sUrl[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			// expect HTTP 200 OK, so we don't mistakenly save error report
			// instead of the file
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "Server returned HTTP " + connection.getResponseCode()
						+ " " + connection.getResponseMessage();
			}

			// download the file
			input = connection.getInputStream();

			File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Krushi King/" + folderName);
			if (!isInsideFolder(folder, new File(folder, imgName))) {
				return "Invalid file name " + imgName;
			}
			outputFile = folder + "/" + imgName;
			folder.mkdirs();
			output = new FileOutputStream(outputFile);

			byte data[] = new byte[4096];
			int count;
			while ((count = input.read(data)) != -1) {
				// on cancel, drop the partially written file
				if (isCancelled()) {
					input.close();
					output.close();
					new File(outputFile).delete();
					return null;
				}
				output.write(data, 0, count);
			}
		} catch (Exception e) {
			return e.toString();
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base + File.separator);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// keep the CPU awake while the download runs
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
				.getName());
		mWakeLock.acquire();
	}

	@Override
	protected void onPostExecute(String result) {
		mWakeLock.release();
	}
}
