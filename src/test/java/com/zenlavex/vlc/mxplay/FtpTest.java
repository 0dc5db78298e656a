/*
 * Starts the FTP server from the Wi-Fi screen and checks it with a real FTPClient over loopback.
 * The port is stored in preferences before the screen opens, the ftp button toggles the server,
 * and the status text reports either the port or the failure.
 */
package com.zenlavex.vlc.mxplay;

import static com.zenlavex.vlc.mxplay.TestFiles.file;
import static com.zenlavex.vlc.mxplay.TestFiles.video;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zenlavex.vlc.mxplay.ui.ServerControlActivity;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FtpTest {

	private static ServerControlActivity openWifiScreen(int port) {
		Host host = Host.start();
		// Written before the wifi button is clicked, so the new ServerControlActivity reads this
		// port.
		OPlayerApplication.preferences.edit().putInt(ServerControlActivity.PORT_KEY, port).commit();
		host.activity.findViewById(R.id.wifi_button).performClick();
		// Builds the screen from the intent the main screen started, since Robolectric only
		// records that launch.
		return Robolectric.buildActivity(ServerControlActivity.class,
				shadowOf(host.activity).getNextStartedActivity()).setup().get();
	}

	private static String status(ServerControlActivity screen) {
		return ((TextView) screen.findViewById(R.id.ftp_status)).getText().toString();
	}

	@Test
	public void sharesTheScanPathOverFtpUntilStopped() throws Exception {
		video("a/x.mp4");
		int port;
		// Binding port 0 gets a free port from the OS. The socket closes at the end of the try
		// block so the server can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		ServerControlActivity screen = openWifiScreen(port);
		screen.findViewById(R.id.ftp_button).performClick();
		assertTrue(status(screen), status(screen).endsWith(":" + port));

		FTPClient client = new FTPClient();
		client.connect("127.0.0.1", port);
		assertTrue(client.login("anonymous", "me@here"));
		client.enterLocalPassiveMode();
		// The FTP root is the storage root, so folder "a" lists the one video created above.
		assertArrayEquals(new String[] { "x.mp4" }, client.listNames("/a"));
		assertTrue(client.storeFile("/a/up.mp4", new ByteArrayInputStream("video".getBytes())));
		client.disconnect();
		// The upload lands on storage as a file holding the sent bytes.
		assertEquals("video", Files.readString(file("a/up.mp4").toPath()));

		screen.findViewById(R.id.ftp_button).performClick();
		assertEquals(screen.getString(R.string.ftp_stopped), status(screen));
		// The second click stops the server, so the port now refuses connections.
		assertThrows(ConnectException.class, () -> new FTPClient().connect("127.0.0.1", port));
	}

	@Test
	public void takenPortLeavesTheScreenStopped() throws IOException {
		// The socket stays open for the whole test, so the port is already taken when the server
		// tries it.
		try (ServerSocket taken = new ServerSocket(0)) {
			ServerControlActivity screen = openWifiScreen(taken.getLocalPort());
			screen.findViewById(R.id.ftp_button).performClick();
			assertTrue(status(screen), status(screen).startsWith("The FTP server could not start"));
			// On failure the button label goes back to ftp_start.
			assertEquals(screen.getString(R.string.ftp_start),
					((TextView) screen.findViewById(R.id.ftp_button)).getText().toString());
		}
	}
}
