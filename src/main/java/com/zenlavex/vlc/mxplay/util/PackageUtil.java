package com.zenlavex.vlc.mxplay.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

	/** The installed version code, or 0 when the package can't be read. */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
