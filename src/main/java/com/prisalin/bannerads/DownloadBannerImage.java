package com.prisalin.bannerads;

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

public class DownloadBannerImage extends AsyncTask<String, Integer, String> {
	private Context context;
	private PowerManager.WakeLock mWakeLock;
	String outputFile;
	int position;
	String imgName="";
	private final String folder;

	public DownloadBannerImage(Context ctx,String imgName) {
		this(ctx, imgName, "Agro Store/Agro Store Image");
	}

	/** Saves to this folder under external storage instead (functions.ImageDownloadKrk and its kin). */
	protected DownloadBannerImage(Context ctx, String imgName, String folder) {
		this.context = ctx;
		this.imgName=imgName;
		this.folder = folder;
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

			// this will be useful to display download percentage
			// might be -1: server did not report the length
			int fileLength = connection.getContentLength();

			// download the file
			input = connection.getInputStream();
			
			String outputPathFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder;
			File imgFolder = new File(outputPathFile);
			if (!isInsideFolder(imgFolder, new File(imgFolder, imgName))) {
				return "Invalid file name " + imgName;
			}
			outputFile = outputPathFile + "/" + imgName;
	        imgFolder.mkdirs();
			output = new FileOutputStream(outputFile);

			byte data[] = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// on cancel, drop the partially written file
				if (isCancelled()) {
					input.close();
					output.close();
					   
					File file = new File(outputFile);
		            if (file.delete()) {
		                System.out.println("File Deleted...");
		            }
		            else {
		                System.out.println("File not deleted");
		            }
		            
					return null;
				}
				total += count;
				// publishing the progress....
				if (fileLength > 0) // only if total length is known
					publishProgress((int) (total * 100 / fileLength));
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
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onPostExecute(String result) {
		mWakeLock.release();
	}
}
