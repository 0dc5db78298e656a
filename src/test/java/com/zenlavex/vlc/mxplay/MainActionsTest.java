/*
 * Drives the main folder screen's actions: long-press deletion of one folder or of everything, the
 * popup menu's rate, share and storage-switch items, and the back key's exit and rating prompts.
 * Dialogs are reached through Robolectric's latest-dialog shadows. Storage volumes are faked with
 * StorageManager shadows before the switch dialog is opened.
 */
package com.zenlavex.vlc.mxplay;

import static com.zenlavex.vlc.mxplay.TestFiles.file;
import static com.zenlavex.vlc.mxplay.TestFiles.folders;
import static com.zenlavex.vlc.mxplay.TestFiles.menu;
import static com.zenlavex.vlc.mxplay.TestFiles.paths;
import static com.zenlavex.vlc.mxplay.TestFiles.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.vlc.mxplay.preference.PreferenceUtils;
import com.zenlavex.vlc.mxplay.ui.DicActivity;
import com.zenlavex.vlc.mxplay.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActionsTest {

	/**
	 * Returns what onKeyDown reports; the first press is expected to return true, meaning the key
	 * was consumed.
	 */
	private static boolean back(Host host) {
		return host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void longPressDeletesTheFolder() throws Exception {
		video("a/x.mp4");
		video("a/y.mp4");
		video("b/z.mp4");
		Host host = Host.start();
		ListView list = (ListView) host.activity.findViewById(android.R.id.list);
		// Position 1 is folder "a", and button1 is the dialog's positive button, which confirms
		// deleting both of its videos.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		Host.waitFor(() -> true);
		// Deletion removes the database rows as well as the files, and the folder list drops "a".
		assertEquals(List.of("b/z.mp4"), paths());
		assertFalse(file("a/x.mp4").exists() || file("a/y.mp4").exists());
		assertTrue(file("b/z.mp4").exists());
		assertEquals("All 1, b 1", folders(host.activity));
		assertEquals(host.activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		// Long-pressing position 0, the "All" row, deletes every video and leaves "All 0".
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		Host.waitFor(() -> true);
		assertEquals("All 0", folders(host.activity));
		video("n/n.mp4");
		host.activity.findViewById(R.id.refresh_icon).performClick();
		// Waits for scan count 2: the start-up scan plus the one the refresh icon starts.
		host.waitForScans(2);
		assertEquals("All 1, n 1", folders(host.activity));
		String storageLine = ((TextView) host.activity.findViewById(R.id.sd_block)).getText().toString();
		// The storage line begins with the total size of external storage as formatted by
		// FileUtils.showFileSize, followed by the free space.
		assertTrue(storageLine.startsWith("Total: "
				+ FileUtils.showFileSize(Environment.getExternalStorageDirectory().getTotalSpace()) + ", free: "));
	}

	@Test
	public void menuRatesSharesAndSwitchesStorage() throws Exception {
		video("a/x.mp4");
		// A sibling of the external storage dir that stands for a second volume; it holds c/w.mp4.
		File second = new File(Environment.getExternalStorageDirectory().getParentFile(), "usb");
		new File(second, "c").mkdirs();
		new File(second, "c/w.mp4").createNewFile();
		Host host = Host.start();
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenlavex.vlc.mxplay"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.applicationInfo = new ApplicationInfo();
		// Registers a handler for the market intent so the feedback item finds something to
		// launch.
		shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(market, store);
		menu(host.activity, R.id.menu_feedback);
		assertEquals(market.getData(), shadowOf(host.activity).getNextStartedActivity().getData());
		// Rating also records "hasrate" in the "data" preferences.
		assertTrue(host.activity.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("hasrate", false));
		menu(host.activity, R.id.menu_share);
		// Share starts a chooser; the wrapped intent in EXTRA_INTENT carries the store link.
		Intent share = shadowOf(host.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.zenlavex.vlc.mxplay"));

		// mounts must run before the dialog is built so the dialog lists both volumes, Internal at
		// 0 and USB at 1.
		mounts(host.activity, second);
		AlertDialog dialog = switchDialog(host.activity, 1);
		assertEquals("USB", shadowOf(dialog).getItems()[1]);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitForScans(2);
		assertEquals("All 1, c 1", folders(host.activity));
		// paths() strips only the external storage prefix, so a file on the second volume shows as
		// its full path.
		assertEquals(List.of(new File(second, "c/w.mp4").getPath()), paths());
		// A tap that is cancelled is forgotten: confirming the preselected USB keeps it.
		switchDialog(host.activity, 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Tap -1 keeps the preselected entry, which must still be USB after the cancel.
		switchDialog(host.activity, -1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> true);
		assertEquals(List.of(new File(second, "c/w.mp4").getPath()), paths());
	}

	@Test
	public void switchStorageBeforeThePermissionsAreGranted() throws Exception {
		// Built directly rather than through Host.start, matching this test's case of permissions
		// not yet granted.
		DicActivity activity = Robolectric.buildActivity(DicActivity.class).setup().get();
		File second = new File(Environment.getExternalStorageDirectory().getParentFile(), "usb");
		mounts(activity, second);
		switchDialog(activity, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> true);
		// Choosing the volume stores its path under "scan" in the "data" preferences.
		assertEquals(second.getPath(), activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("scan", null));
	}

	private static void mounts(Context context, File second) {
		StorageManager storage = context.getSystemService(StorageManager.class);
		// Both volumes belong to the current user and are mounted; their labels "Internal" and
		// "USB" become the dialog items.
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("internal", Environment.getExternalStorageDirectory(),
				"Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb", second, "USB", Process.myUserHandle(),
				Environment.MEDIA_MOUNTED).build());
	}

	/** Opens the switch-storage dialog and taps item tap, if tap is not -1. */
	private static AlertDialog switchDialog(DicActivity activity, int tap) {
		menu(activity, R.id.menu_switch_dic);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// A tap of -1 opens the dialog without picking an item.
		if (tap >= 0) {
			shadowOf(dialog).clickOnItem(tap);
		}
		return dialog;
	}

	@Test
	public void backTwiceExitsAndEveryFifthPressAsksForRating() throws Exception {
		Host host = Host.start();
		assertTrue(back(host));
		assertFalse(host.activity.isFinishing());
		assertEquals(host.activity.getString(R.string.again_exit), ShadowToast.getTextOfLatestToast());
		// The 3-second wait outlasts the double-press window, so the next press counts as a first
		// press again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		back(host);
		assertFalse(host.activity.isFinishing());
		// The third press comes right after the second, so the activity finishes, and no rating
		// dialog appears.
		back(host);
		assertTrue(host.activity.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());

		back(host);
		// This is the fifth press overall: "back_click" reaches 5 and the rating dialog shows.
		back(host);
		Dialog rating = ShadowDialog.getLatestDialog();
		assertTrue(rating.isShowing());
		assertEquals(5, PreferenceUtils.getInt("back_click", 0));

		// After the dialog's icon is tapped, five more presses (up to the tenth) bring no new
		// showing dialog.
		rating.findViewById(android.R.id.icon).performClick();
		rating.dismiss();
		for (int i = 0; i < 5; i++) {
			back(host);
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
