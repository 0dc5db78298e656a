/*
 * Plain stand-in for Google Mobile Ads (not served by any registry here): ad events.
 */
package com.google.android.gms.ads;

public class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
