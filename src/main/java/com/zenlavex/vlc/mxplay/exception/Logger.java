/*
 * Logs an exception with its stack trace under the tag "OPlayer".
 */
package com.zenlavex.vlc.mxplay.exception;

import android.util.Log;

public class Logger {
	public static void e(Exception e) {
		Log.e("OPlayer", e.getMessage(), e);
	}
}
