/*
 * Shows the given text in a short toast.
 */
package com.yijun.app.http;

import android.content.Context;
import android.widget.Toast;

public class ActivityHelper {
	public static void showTips(Context context, String tips) {
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}
}
