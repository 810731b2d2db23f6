/*
 * Downloads one file over HTTP in an AsyncTask and saves it as a fixed APK name under the external
 * Download folder. When the whole body has been written, it reports that path through
 * Callback.onFinish. The downloading flag is set in startDownloader and cleared in onPostExecute,
 * so a second request is refused while one is running. The task works in a fixed order: it parses
 * the URL, opens the connection and input stream, opens the output file, copies in 1 KB chunks,
 * then closes everything.
 */
package com.nordetia.sdk.hotfix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import unnamed.AppUtils;
import unnamed.ResUtils;

/**
 * 下载的工具类
 * 
 */
public class DownloaderUtils {

	/**
	 * Called on the UI thread from onPostExecute, and only when the copy loop finished.
	 */
	public abstract static class Callback {

		/**
		 * 下载完毕
		 */
		public abstract void onFinish(String filePath);

	};

	private final static String LOG_TAG = "DownloaderUtils";

	private Callback callback;

	/**
	 * Cleared in onPostExecute whether the download succeeded or not.
	 */
	private boolean downloading = false;// 只能下载一个文件,防止多次点击下载;

	public DownloaderUtils(Callback callback) {
		this.callback = callback;
	}

	/**
	 * 检查网络状态
	 */
	public static boolean checkNetworkAvailable() {
		// Needs the application context set through ResUtils. Only mobile and Wi-Fi connections
		// count; other network types report unavailable.
		ConnectivityManager conMan = (ConnectivityManager) ResUtils.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = conMan
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = conMan
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		return mobile == NetworkInfo.State.CONNECTED
				|| wifi == NetworkInfo.State.CONNECTED;
	}

	public void startDownloader(String downloadUrl) {

		// A call made while a task is running is logged and dropped.
		if (downloading) {
			Log.e(LOG_TAG, "已经有一个下载任务在运行,不能同时运行多个任务!");
			return;
		}
		if (checkNetworkAvailable()) {
			// An empty URL or no network is ignored silently, and the flag stays false.
			if (!downloadUrl.equals("")) {
				if (!downloadUrl.startsWith("http://") && !downloadUrl.startsWith("https://")) {
					downloadUrl = "http://" + downloadUrl;
				}
				downloading = true;
				new DownloaderTask().execute(downloadUrl);
			}
		}
	}

	class DownloaderTask extends AsyncTask<String, String, String> {

		private HttpURLConnection http;
		private BufferedInputStream in;
		private BufferedOutputStream out;
		private URL url;
		/**
		 * Comes from getContentLength, which is -1 when the server sends no length. It is passed
		 * to the progress update unchanged.
		 */
		private int fileSize;
		/**
		 * Set true only when the read loop ends without an IOException. closeStreams resets it to
		 * false if closing fails.
		 */
		private boolean completed = false;

		private DownloaderTask() {
		}

		private void closeStreams() {
			try {
				if (http != null) {
					http.disconnect();
				}
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				completed = false;
				Log.e(LOG_TAG, e.toString());
			}
		}

		/**
		 * Any response other than 200 leaves inputStream null.
		 */
		private void createInputStream() {
			InputStream inputStream = null;
			try {
				http = (HttpURLConnection) url.openConnection();
				fileSize = http.getContentLength();
				if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
					inputStream = http.getInputStream();
				}
			} catch (IOException e) {
				Log.e(LOG_TAG, e.toString());
			}
			in = new BufferedInputStream(inputStream);
		}

		/**
		 * Opening the output overwrites any earlier file at the same path.
		 */
		private void createOutputStream() {
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(AppUtils.getExternalPath("/Download/",
						"fw_wxpay_v51.apk"));
			} catch (FileNotFoundException e) {
				Log.e(LOG_TAG, e.toString());
			}
			if (fileOutputStream != null) {
				out = new BufferedOutputStream(fileOutputStream);
			}
		}

		private void download() {
			byte data[] = new byte[1024]; // 分段加载
			int count;
			int totalDownloaded = 0;
			try {
				// read returns -1 at the end of the stream, which stops the loop.
				while ((count = in.read(data, 0, 1024)) > 0) {
					out.write(data, 0, count);
					totalDownloaded += count;
					// Progress goes out as strings of bytes so far and total size, e.g. "3072" and
					// "10240" after three full chunks of a 10 KB file.
					publishProgress(Integer.toString(totalDownloaded),
							Integer.toString(fileSize));
				}
				completed = true;
			} catch (IOException e) {
				Log.e(LOG_TAG, e.toString());
			}
		}

		/**
		 * A URL that fails to parse skips everything, including closeStreams. The copy runs only
		 * when the output file opened.
		 */
		private void downloadFile(String url) {
			openUrl(url);
			if (this.url == null) {
				return;
			}
			createInputStream();
			createOutputStream();
			if (out != null) {
				download();
			}
			closeStreams();
		}

		private void openUrl(String s) {
			try {
				url = new URL(s);
			} catch (MalformedURLException e) {
				Log.e(LOG_TAG, e.toString());
			}
		}

		@Override
		protected String doInBackground(String... sUrl) {
			// Always returns null; the outcome is reported through the completed flag.
			downloadFile(sUrl[0]);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			downloading = false;
			// 下载完整时执行回调
			if (callback != null && completed) {
				callback.onFinish(AppUtils.getExternalPath("/Download/",
						"fw_wxpay_v51.apk"));
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);

		}
	}

}
