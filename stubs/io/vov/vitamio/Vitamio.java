/*
 * Plain stand-in for Vitamio (not served by any registry here): no native player to set up.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
	public static boolean isInitialized(Context context) {
		return true;
	}
}
