/*
 * Tests the update check and APK download against a local HttpServer. The update config row is
 * served from a temporary folder through the "bmob.base" system property. Each test may write the
 * row first, then start the main screen or the menu check and wait for dialogs or toasts.
 * DownloadAppManager and DownloadUtil are also driven directly, to cover reuse of a saved download
 * and truncated or chunked responses.
 */
package com.zenlavex.vlc.mxplay;

import static com.zenlavex.vlc.mxplay.TestFiles.file;
import static com.zenlavex.vlc.mxplay.TestFiles.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenlavex.vlc.mxplay.update.DownloadAppManager;
import com.zenlavex.vlc.mxplay.update.DownloadListener;
import com.zenlavex.vlc.mxplay.update.DownloadUtil;
import com.zenlavex.vlc.mxplay.update.updateConfig;
import com.zenlavex.vlc.mxplay.util.SharePrefrenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public TemporaryFolder rows = new TemporaryFolder();
	private HttpServer server;
	/**
	 * Counts every request so a test can prove that a download was skipped.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	private String url;

	@Before
	public void serveFiles() throws Exception {
		System.setProperty("bmob.base", rows.getRoot().toURI().toString());
		// Port 0 picks a free port, and url is built from the bound address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			// "/short.apk" promises 1000 bytes and sends 500; "/chunked.apk" sends 1000 with no length.
			String path = exchange.getRequestURI().getPath();
			// A length of 0 makes HttpServer send a chunked body with no Content-Length.
			exchange.sendResponseHeaders(200, path.equals("/chunked.apk") ? 0 : 1000);
			// The short path writes 500 bytes after promising 1000, so the client sees the body
			// end early.
			exchange.getResponseBody().write(new byte[path.equals("/short.apk") ? 500 : 1000]);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		// Stops the server at once and clears the property, so neither carries into the next test.
		server.stop(0);
		System.clearProperty("bmob.base");
	}

	/**
	 * Writes version 2.0 with the given minVersion and versionCode, downloading /app.apk from this
	 * server; the config lookup reads this file under updateConfig.
	 */
	private void row(int minVersion, int versionCode) throws Exception {
		File row = new File(rows.getRoot(), "updateConfig/J5uk0001.json");
		row.getParentFile().mkdirs();
		Files.writeString(row.toPath(), "{\"versionName\": \"2.0\", \"minVersion\": " + minVersion + ", \"versionCode\": "
				+ versionCode + ", \"downloadUrl\": \"" + url + "/app.apk\", \"updateMsgEn\": \"Faster\"}");
	}

	@Test
	public void rowInRangeOffersUpdateAndUnsignedDownloadIsDeleted() throws Exception {
		row(1, 2);
		Host host = Host.start();
		// Start-up shows a dialog once the row is in range, and the menu check comes after it.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		menu(host.activity, R.id.menu_new_version);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The menu check shows a loading dialog first, which the offer then replaces.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != loading);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertFalse(loading.isShowing());
		assertEquals("Faster", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
		offer.findViewById(android.R.id.button1).performClick();
		// The download is saved as "video_" plus the versionName.
		File apk = new File(DownloadAppManager.downloadPath, "video_2.0");
		Host.waitFor(() -> SharePrefrenceUtils.getAppNativePath("2.0") != null);
		assertEquals(apk.getPath(), SharePrefrenceUtils.getAppNativePath("2.0"));
		// The path is recorded under 2.0 but the file is gone, because the 1000 zero bytes are not
		// a signed APK; nothing is started to install it.
		assertFalse(apk.exists());
		assertNull(shadowOf(host.activity).getNextStartedActivity());
	}

	@Test
	public void menuCheckSaysWhenItFailsOrFindsNoNewVersion() throws Exception {
		Host host = Host.start();
		menu(host.activity, R.id.menu_new_version);
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// With no row served, the check fails with a toast and the loading dialog closes.
		assertEquals(host.activity.getString(R.string.check_failed), ShadowToast.getTextOfLatestToast());
		// versionCode 1 offers nothing newer.
		row(1, 1);
		menu(host.activity, R.id.menu_new_version);
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast().equals(host.activity.getString(R.string.no_new_version)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void downloadedVersionSkipsDownloadAndOnlyShortDownloadFails() throws Exception {
		Host host = Host.start();
		File earlier = file("video_3.0");
		Files.write(earlier.toPath(), new byte[10]);
		// A saved path for 3.0 points to a 10-byte file; down() makes no request for that version
		// and deletes the file.
		SharePrefrenceUtils.saveDownAppInfo("3.0", earlier.getPath());
		updateConfig model = new updateConfig();
		model.setVersionName("3.0");
		model.setDownloadUrl(url + "/app.apk");
		new DownloadAppManager().down(host.activity, model);
		assertEquals(0, requests.get());
		assertFalse(earlier.exists());

		String[] failed = new String[1];
		String[] done = new String[1];
		DownloadUtil download = new DownloadUtil(new DownloadListener() {
			public void downSucc(String id, String path) {
				done[0] = path;
			}

			public void downFailed(String id) {
				failed[0] = id;
			}

			public void downStart(String id) {
			}

			public void downJinDu(long downTotal, long contentLength, String id) {
			}

			public void isHavaDown(String name) {
			}
		});
		// Only 500 of 1000 promised bytes arrive, so downFailed gets id "4.0" and the partial file
		// is removed.
		download.downApk(url + "/short.apk", rows.getRoot() + "/", "short.apk", "4.0");
		Host.waitFor(() -> failed[0] != null);
		assertEquals("4.0", failed[0]);
		assertFalse(new File(rows.getRoot(), "short.apk").exists());
		download.downApk(url + "/chunked.apk", rows.getRoot() + "/", "chunked.apk", "5.0");
		// Waits for success or for a failure other than the first one; the chunked body of unknown
		// length completes at its 1000 bytes.
		Host.waitFor(() -> done[0] != null || !failed[0].equals("4.0"));
		assertEquals(1000, new File(String.valueOf(done[0])).length());
	}
}
