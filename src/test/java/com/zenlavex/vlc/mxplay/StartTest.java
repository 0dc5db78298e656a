/*
 * Checks the start-up scan and refresh of the main screen. Also checks how FileBusiness derives a
 * folder's map key and shown name from a media path, and how initDicFromDb rebuilds the folder map
 * from stored rows.
 */
package com.zenlavex.vlc.mxplay;

import static com.zenlavex.vlc.mxplay.TestFiles.file;
import static com.zenlavex.vlc.mxplay.TestFiles.folders;
import static com.zenlavex.vlc.mxplay.TestFiles.paths;
import static com.zenlavex.vlc.mxplay.TestFiles.stored;
import static com.zenlavex.vlc.mxplay.TestFiles.video;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zenlavex.vlc.mxplay.business.FileBusiness;
import com.zenlavex.vlc.mxplay.po.DicModel;
import com.zenlavex.vlc.mxplay.po.POMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startScansStorageAndRefreshFindsNewVideo() throws Exception {
		video("a/x.mp4");
		video("a/y.mkv");
		video("b/z.mp4");
		// video() creates any file, and notes.txt is expected to be left out of the scan.
		video("notes.txt");
		Host host = Host.start();
		assertEquals("All 3, a 2, b 1", folders(host.activity));
		assertEquals(new TreeSet<>(List.of("a/x.mp4", "a/y.mkv", "b/z.mp4")), new TreeSet<>(paths()));
		// The refresh spinner is hidden once the scan is done.
		assertEquals(View.GONE, host.activity.findViewById(R.id.refresh_progress).getVisibility());

		video("c/new.avi");
		host.activity.findViewById(R.id.refresh_icon).performClick();
		// Waits for two scans: the start-up scan plus the refresh scan.
		host.waitForScans(2);
		assertEquals("All 4, a 2, b 1, c 1", folders(host.activity));
	}

	@Test
	public void folderKeyAndShownName() {
		POMedia root = new POMedia(new File("/storage/emulated/0/v.mp4"));
		POMedia wechat = new POMedia(new File("/sdcard/Tencent/MicroMsg/Video/v.mp4"));
		POMedia movies = new POMedia(new File("/sdcard/Movies/v.mp4"));
		assertEquals("1000 weixin movies", FileBusiness.getDicMapKey(root) + " "
				+ FileBusiness.getDicMapKey(wechat) + " " + FileBusiness.getDicMapKey(movies));
		assertEquals("0 video movies", FileBusiness.getDicShowName(root) + " "
				+ FileBusiness.getDicShowName(wechat) + " " + FileBusiness.getDicShowName(movies));
		// With zh qualifiers, the shown names of the first two paths change, while an ordinary
		// folder keeps "movies".
		RuntimeEnvironment.setQualifiers("zh");
		assertEquals("\u6211\u7684\u89c6\u9891 \u5fae\u4fe1 movies", FileBusiness.getDicShowName(root) + " "
				+ FileBusiness.getDicShowName(wechat) + " " + FileBusiness.getDicShowName(movies));
	}

	@Test
	public void loadPrunesMissingFilesAndKeepsSecretVideosOutOfFolders() throws Exception {
		stored(video("a/x.mp4"), false);
		stored(file("a/gone.mp4"), false);
		stored(video("s/hidden.mp4"), true);
		stored(file("s/lost.mp4"), true);
		// The map is reset to hold only the "-1ALL" entry, which initDicFromDb fills from the
		// rows.
		OPlayerApplication.dicModelMap = new HashMap<String, DicModel>();
		OPlayerApplication.dicModelMap.put("-1ALL", new DicModel());
		FileBusiness.initDicFromDb();
		// Only folder "a" gets an entry, because secret rows are kept out of folders.
		assertEquals(new TreeSet<>(List.of("-1ALL", "a")), OPlayerApplication.dicModelMap.keySet());
		// "All" counts 1: gone.mp4 is missing and hidden.mp4 is secret.
		assertEquals(1, OPlayerApplication.dicModelMap.get("-1ALL").getMediaSize());
		// Rows of missing files are deleted from the database, secret or not, while the existing
		// hidden.mp4 stays.
		assertEquals(new TreeSet<>(List.of("a/x.mp4", "s/hidden.mp4")), new TreeSet<>(paths()));
	}
}
