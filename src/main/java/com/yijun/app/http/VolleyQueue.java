package com.yijun.app.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The app's one Volley request queue: its threads start once and serve every screen. */
public class VolleyQueue {
	private static RequestQueue queue;

	public static synchronized RequestQueue get(Context context) {
		if (queue == null) {
			// The application context is kept, so the queue does not hold on to the activity that
			// first asked for it.
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}
}
