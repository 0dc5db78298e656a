/*
 * Opens folder "a", which holds three videos, from the main screen. Robolectric's metadata shadows
 * give x a duration and a frame and make reading y fail. The tests then check the video screen's
 * list and grid, its thumbnails and deletion. The @Before method builds VideoListActivity from the
 * intent the main screen started, so every test starts on that screen with all three rows loaded.
 */
package com.zenlavex.vlc.mxplay;

import static com.zenlavex.vlc.mxplay.TestFiles.folders;
import static com.zenlavex.vlc.mxplay.TestFiles.paths;
import static com.zenlavex.vlc.mxplay.TestFiles.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.vlc.mxplay.ui.VideoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
	private Host host;
	private VideoListActivity screen;

	@Before
	public void openFolderA() throws Exception {
		File x = video("a/x.mp4");
		File y = video("a/y.mp4");
		video("a/z.mp4");
		// 83000 ms is 83 s, which the grid shows as "01:23".
		ShadowMediaMetadataRetriever.addMetadata(x.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "83000");
		// Reading y throws, so y gets neither a duration nor a thumbnail.
		ShadowMediaMetadataRetriever.addException(toDataSource(y.getPath()), new IllegalArgumentException());
		// Robolectric hands out the frame at 1 us for "any frame".
		ShadowMediaMetadataRetriever.addFrame(x.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		host = Host.start();
		ListView folders = (ListView) host.activity.findViewById(android.R.id.list);
		// Position 1 is folder "a", after the "All" row.
		folders.performItemClick(null, 1, 0);
		Intent open = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class, open).setup();
		screen = controller.get();
		Host.waitFor(() -> true);
	}

	@Test
	public void showsListAndGridWithThumbnails() {
		AbsListView list = screen.findViewById(R.id.video_list);
		AbsListView grid = screen.findViewById(R.id.video_grid);
		assertEquals(3, list.getChildCount());
		// The thumbnail file name is "thumb_" plus the file name without its dot, so x.mp4 gives
		// thumb_xmp4; y has no thumbnail.
		assertTrue(new File(OPlayerApplication.OPLAYER_VIDEO_THUMB, "thumb_xmp4").exists());
		assertFalse(new File(OPlayerApplication.OPLAYER_VIDEO_THUMB, "thumb_ymp4").exists());
		// The image view is tagged with the video's path, and without a frame it keeps the
		// black_bg drawable.
		ImageView noFrame = list.findViewWithTag(TestFiles.file("a/y.mp4").getPath());
		assertEquals(R.drawable.black_bg, shadowOf(noFrame.getDrawable()).getCreatedFromResId());
		screen.findViewById(R.id.switch_button).performClick();
		Host.waitFor(() -> true);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(3, grid.getChildCount());
		// Sorted because row order is not asserted; y and z have no duration and show "00:00".
		assertEquals("00:00 00:00 01:23", Stream.of(0, 1, 2).map(i -> ((TextView) grid.getChildAt(i)
				.findViewById(R.id.file_size)).getText().toString()).sorted().collect(Collectors.joining(" ")));
	}

	@Test
	public void deletesCheckedVideosAndFolderListReloads() throws Exception {
		ListView list = screen.findViewById(R.id.video_list);
		// Checks rows 0 and 2, leaving one of the three unchecked.
		list.getChildAt(0).findViewById(R.id.checkbox_file).performClick();
		list.getChildAt(2).findViewById(R.id.checkbox_file).performClick();
		screen.findViewById(R.id.delete_button).performClick();
		// Result code 1 is what the main screen reloads on; the rows and files of both checked
		// videos are gone.
		assertEquals(1, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		assertEquals(1, paths().size());
		assertEquals(1, new File(TestFiles.file("a"), "").list().length);
		// Feeds that result back to the main screen, whose folder list then counts one video.
		shadowOf(host.activity).receiveResult(new Intent(host.activity, VideoListActivity.class), 1, null);
		Host.waitFor(() -> true);
		assertEquals("All 1, a 1", folders(host.activity));
	}

	@Test
	public void deleteWithNothingCheckedChangesNothing() throws Exception {
		screen.findViewById(R.id.delete_button).performClick();
		assertFalse(screen.isFinishing());
		// With nothing checked, delete only shows a toast; the screen stays open and files and
		// rows are untouched.
		assertEquals(screen.getString(R.string.nothing_checked), ShadowToast.getTextOfLatestToast());
		assertEquals(3, paths().size());
		assertEquals(List.of("x.mp4", "y.mp4", "z.mp4"), List.of(TestFiles.file("a").list()).stream().sorted().toList());
	}
}
