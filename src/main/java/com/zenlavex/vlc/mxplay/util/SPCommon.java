/*
 * UI and debug helpers: short toasts, the debuggable flag, a Chinese-locale check, a banner ad,
 * debug logging and a loading dialog.
 */
package com.zenlavex.vlc.mxplay.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenlavex.vlc.mxplay.R;

public class SPCommon {
	private static final String TAG = "OPlayer";

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static boolean isApkDebugable(Context context) {
		// Tests the FLAG_DEBUGGABLE bit of the application flags.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isZh(Context context) {
		// Only the first, primary locale is compared.
		return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
	}

	/** Puts a loaded banner into the screen's banner_layout, replacing one shown before. */
	public static void StartBannerAd(Activity activity) {
		ViewGroup bannerLayout = activity.findViewById(R.id.banner_layout);
		// A screen without banner_layout gets no banner.
		if (bannerLayout == null) {
			return;
		}
		AdView adView = new AdView(activity);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// Clearing first leaves at most one banner in the layout after repeated calls.
		bannerLayout.removeAllViews();
		bannerLayout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String tag, String msg) {
		// The tag is prefixed to the message, and the log tag is always "OPlayer".
		Log.d(TAG, tag + msg);
	}

	public static SweetAlertDialog showLoadingDialog(Context context) {
		SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
		dialog.setTitleText(context.getString(R.string.loading));
		// The dialog is already showing; the caller must dismiss it.
		dialog.show();
		return dialog;
	}
}
