/*
 * A bound service. A client gets it through MediaScannerServiceBinder.getService, registers
 * observers, then calls parseIntent with a "scan_directory" extra. Each scan runs on the single
 * executor thread with its own database helper, so scans run one after another. Observers are
 * always called through the main-looper Handler, in the order the flags were posted.
 */
package com.zenlavex.vlc.mxplay.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.j256.ormlite.dao.Dao;
import com.zenlavex.vlc.mxplay.database.SQLiteHelperOrm;
import com.zenlavex.vlc.mxplay.exception.Logger;
import com.zenlavex.vlc.mxplay.po.POMedia;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Walks a directory for video files on a background thread, stores the new ones and tells the
 * observers on the main thread: flag 0 when a scan starts, 1 for each video found (secret ones
 * left out), 2 when it ends.
 */
public class MediaScannerService extends Service {
	/**
	 * Compared against the end of the lower-cased file name.
	 */
	private static final String[] VIDEO_EXTENSIONS = { ".mp4", ".mkv", ".avi", ".3gp",
			".mov", ".flv", ".wmv", ".rmvb", ".rm", ".ts", ".webm", ".mpg", ".mpeg", ".m4v" };

	public interface IMediaScannerObserver {
		void update(int scannerObserverFlag, POMedia media);
	}

	public class MediaScannerServiceBinder extends Binder {
		public MediaScannerService getService() {
			return MediaScannerService.this;
		}
	}

	private final IBinder mBinder = new MediaScannerServiceBinder();
	private final List<IMediaScannerObserver> mObservers = new ArrayList<IMediaScannerObserver>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * One thread, so a second parseIntent waits for the first scan to finish; its flag 0 is still
	 * posted at once, possibly before the first scan's 2.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void addObserver(IMediaScannerObserver observer) {
		mObservers.add(observer);
	}

	public void parseIntent(Intent intent) {
		final String directory = intent.getStringExtra("scan_directory");
		// Without the extra, nothing is posted, not even flag 0.
		if (directory == null) {
			return;
		}
		notifyObservers(0, null);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				SQLiteHelperOrm helper = new SQLiteHelperOrm();
				try {
					Dao<POMedia, Long> dao = helper.getDao(POMedia.class);
					scan(new File(directory), dao);
				} catch (SQLException e) {
					Logger.e(e);
				} finally {
					helper.close();
					// Runs in finally, after the helper is closed, so observers get 2 even when
					// the DAO could not be opened.
					notifyObservers(2, null);
				}
			}
		});
	}

	private void scan(File dir, Dao<POMedia, Long> dao) throws SQLException {
		// null for a folder that can't be listed; that branch of the walk stops there.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file, dao);
			} else if (isVideo(file.getName())) {
				// The lookup uses the unique path column. A stored row is reused as it is, so a
				// file's duration is read only once and a stored is_secret is honoured.
				List<POMedia> stored = dao.queryForEq("path", file.getAbsolutePath());
				POMedia media = stored.isEmpty() ? new POMedia(file) : stored.get(0);
				if (stored.isEmpty()) {
					media.duration = readDuration(media.path);
					dao.create(media);
				}
				// A new POMedia starts with is_secret false, so only stored rows can be left out.
				if (!media.is_secret) {
					notifyObservers(1, media);
				}
			}
		}
	}

	/** The video's length in milliseconds, or 0 when the file can't be read. */
	private static long readDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			// A file with no duration key makes parseLong fail on null; that exception is caught
			// and gives 0.
			return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				// Released in its own try, so a failure here can't replace the value already being
				// returned.
				retriever.release();
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

	private static boolean isVideo(String name) {
		// Locale.ROOT keeps the match independent of the device locale; for example ".AVI" still
		// becomes ".avi" under a Turkish locale.
		String lower = name.toLowerCase(Locale.ROOT);
		for (String extension : VIDEO_EXTENSIONS) {
			if (lower.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	private void notifyObservers(final int flag, final POMedia media) {
		// Posting runs the observers on the main thread, in order: 0, each 1, then 2.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (IMediaScannerObserver observer : mObservers) {
					observer.update(flag, media);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Drops queued scans and interrupts the running one.
		mExecutor.shutdownNow();
		super.onDestroy();
	}
}
