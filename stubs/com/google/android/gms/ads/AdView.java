/*
 * Plain stand-in for Google Mobile Ads (not served by any registry here): a banner that shows
 * a plain "Ad" placeholder once loadAd is called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0x42, 0x42, 0x42));
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
		setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
	}
}
