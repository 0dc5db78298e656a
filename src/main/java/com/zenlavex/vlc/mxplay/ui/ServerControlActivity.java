/*
 * toggleServer is the click handler, and it starts or stops the server depending on whether
 * mServer is null. mServer is set only after start returns, so a failed start leaves it null and
 * the next press tries again. The FTP home is the "scan" value in the private "data" preferences,
 * or the storage root. The status line shows the Wi-Fi address and port.
 */
package com.zenlavex.vlc.mxplay.ui;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.vlc.mxplay.OPlayerApplication;
import com.zenlavex.vlc.mxplay.R;
import com.zenlavex.vlc.mxplay.util.FileUtils;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.util.Collections;

/**
 * Shares the scan path over FTP (anonymous, uploads allowed) while started; leaving the screen
 * stops it. The port is the "ftp_port" preference.
 */
public class ServerControlActivity extends Activity {
	public static final String PORT_KEY = "ftp_port";
	public static final int DEFAULT_PORT = 2121;
	private FtpServer mServer;
	private TextView mStatus;
	private Button mButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_control);
		mStatus = findViewById(R.id.ftp_status);
		mButton = findViewById(R.id.ftp_button);
		mStatus.setText(R.string.ftp_stopped);
		mButton.setText(R.string.ftp_start);
	}

	public void toggleServer(View view) {
		if (mServer == null) {
			startServer();
		} else {
			stopServer();
			mStatus.setText(R.string.ftp_stopped);
			mButton.setText(R.string.ftp_start);
		}
	}

	private void startServer() {
		// The port comes from the default preferences, while the home folder comes from the
		// separate "data" file.
		int port = OPlayerApplication.preferences.getInt(PORT_KEY, DEFAULT_PORT);
		// The same root as the main screen scans, with its same default.
		String defaultRoot = (FileUtils.isExistSDCard() ? Environment.getExternalStorageDirectory()
				: getFileStreamPath("")).getAbsolutePath();
		BaseUser user = new BaseUser();
		user.setName("anonymous");
		// Falls back to the external storage root when no "scan" value is stored, or to the files
		// directory when no card is mounted.
		user.setHomeDirectory(getSharedPreferences("data", Context.MODE_PRIVATE).getString("scan", defaultRoot));
		// WritePermission is the user's only authority.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setPort(port);
		serverFactory.addListener("default", listenerFactory.createListener());
		try {
			// The user is saved before the server is created, so it exists when the server starts.
			serverFactory.getUserManager().save(user);
			FtpServer server = serverFactory.createServer();
			server.start();
			// Assigned only after a successful start; toggleServer relies on this.
			mServer = server;
		} catch (Exception e) {
			// The button keeps its "start" label after a failure.
			mStatus.setText(getString(R.string.ftp_failed, e.getMessage()));
			return;
		}
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String ip = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
		mStatus.setText(getString(R.string.ftp_started, "ftp://" + ip + ":" + port));
		mButton.setText(R.string.ftp_stop);
	}

	private void stopServer() {
		if (mServer != null) {
			mServer.stop();
			// Cleared so that the next toggle starts a new server.
			mServer = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopServer();
		super.onDestroy();
	}
}
