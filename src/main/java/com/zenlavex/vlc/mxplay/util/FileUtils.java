/*
 * Storage helpers: a mount check, readable size strings, the list of mounted volumes, deleting a
 * video's file and a path check.
 */
package com.zenlavex.vlc.mxplay.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.zenlavex.vlc.mxplay.po.POMedia;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class FileUtils {

	public static boolean isExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Total size of the external storage. */
	public static String showSDAllSize() {
		return showFileSize(Environment.getExternalStorageDirectory().getTotalSpace());
	}

	/** Space left on the external storage. */
	public static String showFileAvailable() {
		return showFileSize(Environment.getExternalStorageDirectory().getUsableSpace());
	}

	public static String showFileSize(long size) {
		// Below 1024 the size is whole bytes, e.g. 512 gives "512B".
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		// 1536 gives 1.5, so "1.50KB". 1048576 is divided once more in the loop, giving "1.00MB".
		double value = size / 1024.0;
		int unit = 0;
		// The loop stops at TB, so 2^50 bytes gives "1024.00TB".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Locale.US makes the decimal separator always a dot.
		return String.format(Locale.US, "%.2f%s", value, units[unit]);
	}

	/** Label -> root path of each mounted storage volume. */
	public static Map<String, String> getExternalMounts(Context context) {
		Map<String, String> mounts = new LinkedHashMap<String, String>();
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		for (StorageVolume volume : storageManager.getStorageVolumes()) {
			File directory = volume.getDirectory();
			// Volumes without a directory or not mounted are skipped; a repeated description
			// overwrites the earlier entry.
			if (directory != null && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
				mounts.put(volume.getDescription(context), directory.getAbsolutePath());
			}
		}
		return mounts;
	}

	public static boolean deleteMedia(POMedia media) {
		// Only the file is deleted; callers remove the database row themselves.
		return new File(media.path).delete();
	}

	public static boolean isFileExist(String path) {
		// A null or empty path gives false without touching the disk.
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}
}
