/*
 * Downloads one image on a background thread, then sets it on the ImageView given at construction,
 * back on the UI thread. Any failure yields null, including a missing or empty URL, and a null
 * result leaves the view as it was.
 */
package com.example.wowobao.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncTaskImageLoad extends AsyncTask<String, Void, Bitmap> {

	private final ImageView image;

	public AsyncTaskImageLoad(ImageView image) {
		this.image = image;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first parameter is read; calling execute with no URL ends here.
		if (params == null || params.length == 0 || params[0] == null || params[0].length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			// Runs whichever way the method returns, so the connection is released after a failed
			// download as well.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null && image != null) {
			image.setImageBitmap(result);
		}
	}
}
