/*
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the device's default time zone and locale.
 */
package com.zenlavex.vlc.mxplay.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	public static String getDateTimeFromMillisecond(long millisecond) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millisecond));
	}
}
