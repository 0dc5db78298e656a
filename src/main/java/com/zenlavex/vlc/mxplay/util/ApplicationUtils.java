/*
 * Returns the installed version code through PackageUtil, or 0 when it can't be read.
 */
package com.zenlavex.vlc.mxplay.util;

import android.content.Context;

public class ApplicationUtils {

	public static int getVerCode(Context context) {
		return PackageUtil.getVersionCode(context);
	}
}
