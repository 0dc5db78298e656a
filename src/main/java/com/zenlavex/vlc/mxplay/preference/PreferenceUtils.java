package com.zenlavex.vlc.mxplay.preference;

import com.zenlavex.vlc.mxplay.OPlayerApplication;

/** Values kept across starts in the application's preferences. */
public class PreferenceUtils {

	public static int getInt(String key, int defValue) {
		return OPlayerApplication.preferences.getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		OPlayerApplication.preferences.edit().putInt(key, value).commit();
	}
}
