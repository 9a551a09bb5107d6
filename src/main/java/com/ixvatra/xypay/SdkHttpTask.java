/*
 * Wraps one HTTP POST in an AsyncTask. doPost stores the listener and the JSON text, then execute
 * runs doInBackground on a worker thread. Its return value reaches onPostExecute and from there
 * the listener. Because an AsyncTask can be executed only once, each post needs a new SdkHttpTask.
 */
package com.ixvatra.xypay;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one JSON object off the UI thread and hands the reply body to the listener on the UI
 * thread: null when the server gives no body or fails. A cancelled post calls onCancelled.
 */
public class SdkHttpTask extends AsyncTask<String, Void, String> {

	private static final int TIMEOUT_VALUE = 10000;

	private final Activity mActivity;
	private SdkHttpListener mListener;
	private String mBody;

	public SdkHttpTask(Activity activity) {
		mActivity = activity;
	}

	public void doPost(SdkHttpListener listener, JSONObject params, String url) {
		// The listener and body must be set before execute, because doInBackground and the
		// callbacks read these fields.
		mListener = listener;
		mBody = params.toString();
		Debug.Log("SdkHttpTask: post " + url + " from " + mActivity);
		execute(url);
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.setConnectTimeout(TIMEOUT_VALUE);
			connection.setReadTimeout(TIMEOUT_VALUE);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(mBody.getBytes("UTF-8"));
			out.close();
			// Integer division keeps only the status class, so 204/100 is 2 and passes, while
			// 302/100 is 3 and 404/100 is 4, which return null without reading a body.
			if (connection.getResponseCode() / 100 != 2) {
				Debug.LogWarn("SdkHttpTask: status " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			in.close();
			// An empty 2xx body, such as a 204 reply, also gives null, so the listener sees it the
			// same as a failure.
			return body.size() == 0 ? null : body.toString("UTF-8");
		} catch (Exception e) {
			Debug.LogError("SdkHttpTask: " + e);
			return null;
		} finally {
			// The finally block runs on success, on a bad status and on an exception, so the
			// connection is released on every path.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String response) {
		// AsyncTask calls this on the UI thread, so the listener may touch views.
		mListener.onResponse(response);
	}

	@Override
	protected void onCancelled() {
		mListener.onCancelled();
	}
}
