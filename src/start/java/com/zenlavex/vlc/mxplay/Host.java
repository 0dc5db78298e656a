package com.zenlavex.vlc.mxplay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;

import com.zenlavex.vlc.mxplay.po.POMedia;
import com.zenlavex.vlc.mxplay.service.MediaScannerService;
import com.zenlavex.vlc.mxplay.ui.DicActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Android's part in starting the main screen under Robolectric: the storage is mounted, the user grants the permissions,
 * the system creates the bound MediaScannerService, and the main looper runs until the work the
 * screen started has ended. Used by the start command and by the tests.
 */
public final class Host implements MediaScannerService.IMediaScannerObserver {
	public ActivityController<DicActivity> controller;
	public DicActivity activity;
	public MediaScannerService service;
	public int scansEnded;
	/** AsyncTasks run one at a time, as AsyncTask.execute runs them, and are counted until done. */
	private static final ExecutorService serial = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		return thread;
	});
	private static final AtomicInteger pending = new AtomicInteger();

	/** Starts DicActivity and waits for its first scan. */
	public static Host start() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK);
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			pending.incrementAndGet();
			serial.execute(() -> {
				try {
					task.run();
				} finally {
					pending.decrementAndGet();
				}
			});
		});
		Host host = new Host();
		host.service = Robolectric.setupService(MediaScannerService.class);
		host.service.addObserver(host);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MediaScannerService.class), host.service.onBind(null));
		host.controller = Robolectric.buildActivity(DicActivity.class).setup();
		host.activity = host.controller.get();
		// The folder list loads from the database before the service connects, as it nearly
		// always does on a device.
		waitFor(() -> true, false);
		host.waitForScans(1);
		return host;
	}

	@Override
	public void update(int flag, POMedia media) {
		if (flag == 2) {
			scansEnded++;
		}
	}

	public void waitForScans(int count) {
		waitFor(() -> scansEnded >= count);
	}

	/** Runs the main looper until done holds and no AsyncTask started since start() runs, for 20 s at most. */
	public static void waitFor(BooleanSupplier done) {
		waitFor(done, true);
	}

	private static void waitFor(BooleanSupplier done, boolean runLooper) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			if (runLooper) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (done.getAsBoolean() && pending.get() == 0) {
				if (runLooper) {
					shadowOf(Looper.getMainLooper()).idle();
				}
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
