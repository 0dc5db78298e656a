/*
 * Tells whether the device runs API level 14, Ice Cream Sandwich, or newer.
 */
package com.zenlavex.vlc.mxplay.util;

import android.os.Build;

public class DeviceUtils {

	public static boolean hasICS() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
