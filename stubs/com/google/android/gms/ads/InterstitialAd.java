/*
 * Plain stand-in for Google Mobile Ads (not served by any registry here). loadAd loads at once
 * (onAdLoaded on the main thread); show opens a plain placeholder dialog (onAdOpened) whose
 * dismissal calls onAdClosed. A shown ad must be loaded again.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {
	private final Context mContext;
	private AdListener mListener = new AdListener();
	private boolean mLoaded;

	public InterstitialAd(Context context) {
		mContext = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			mLoaded = true;
			mListener.onAdLoaded();
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		mLoaded = false;
		Dialog dialog = new Dialog(mContext, android.R.style.Theme_NoTitleBar_Fullscreen);
		TextView placeholder = new TextView(mContext);
		placeholder.setText("Ad");
		placeholder.setTextSize(48);
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setTextColor(Color.WHITE);
		placeholder.setBackgroundColor(Color.rgb(0x42, 0x42, 0x42));
		placeholder.setOnClickListener(v -> dialog.dismiss());
		dialog.setContentView(placeholder);
		dialog.setOnDismissListener(d -> mListener.onAdClosed());
		dialog.show();
		mListener.onAdOpened();
	}
}
