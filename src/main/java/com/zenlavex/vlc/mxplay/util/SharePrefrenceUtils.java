/*
 * Keeps one file path per version name in the private "down_app" preferences; getAppNativePath
 * gives null when none is saved. It reads mContext, so it works only after the application has
 * started.
 */
package com.zenlavex.vlc.mxplay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.vlc.mxplay.OPlayerApplication;

/** Downloaded update files, by version name. */
public class SharePrefrenceUtils {

	private static SharedPreferences downloads() {
		return OPlayerApplication.mContext.getSharedPreferences("down_app", Context.MODE_PRIVATE);
	}

	public static String getAppNativePath(String versionName) {
		return downloads().getString(versionName, null);
	}

	public static void saveDownAppInfo(String versionName, String path) {
		downloads().edit().putString(versionName, path).commit();
	}
}
