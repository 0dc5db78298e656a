/*
 * Stand-in for com.socks.library's SPLogUtil (not served by any registry here): logs through
 * android.util.Log.
 */
package com.socks.library;

import android.util.Log;

public class SPLogUtil {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
