/*
 * Sets up state the rest of the app reads through static fields: the application context, the
 * default preferences, a thumbnail folder in the cache directory, and the image loader.
 * SQLiteHelperOrm, PreferenceUtils and SharePrefrenceUtils read these fields, so they work only
 * after onCreate has run. dicModelMap is not filled here.
 */
package com.zenlavex.vlc.mxplay;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenlavex.vlc.mxplay.po.DicModel;

import java.io.File;
import java.util.HashMap;

public class OPlayerApplication extends Application {
	public static Context mContext;
	/** Folder key -> folder; "-1ALL" holds every video. */
	public static HashMap<String, DicModel> dicModelMap;
	public static SharedPreferences preferences;
	/** Folder that holds the extracted video thumbnails. */
	public static String OPLAYER_VIDEO_THUMB;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because the database and preference helpers build on this context.
		mContext = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		File thumbs = new File(getCacheDir(), "thumb");
		// The folder is created before its path is published, so thumbnail writes find it; mkdirs
		// returns false when the folder already exists, and that result is ignored.
		thumbs.mkdirs();
		OPLAYER_VIDEO_THUMB = thumbs.getAbsolutePath();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
