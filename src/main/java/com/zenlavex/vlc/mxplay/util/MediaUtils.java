package com.zenlavex.vlc.mxplay.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.zenlavex.vlc.mxplay.OPlayerApplication;
import com.zenlavex.vlc.mxplay.exception.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class MediaUtils {

	/**
	 * Writes a frame of the video into OPLAYER_VIDEO_THUMB under the given name. A video whose
	 * frame can't be read leaves no file.
	 */
	public static void extractThumbnail(String path, String name) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			Bitmap frame = retriever.getFrameAtTime();
			if (frame == null) {
				return;
			}
			OutputStream out = new FileOutputStream(new File(OPlayerApplication.OPLAYER_VIDEO_THUMB, name));
			try {
				frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}
}
