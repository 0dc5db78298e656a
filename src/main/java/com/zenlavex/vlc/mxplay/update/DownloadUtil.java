/*
 * Downloads a file over HTTP on a background thread and reports start, progress, success and
 * failure to a DownloadListener through a Handler, so callbacks run on the handler's thread rather
 * than the worker. map holds the ids of active downloads: downApk turns away a repeat id with
 * isHavaDown, and the handler removes the id on success or failure so it can be retried. One down
 * flag, cleared by stopDownApk, ends the read loop of every download on this instance.
 */
package com.zenlavex.vlc.mxplay.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DownloadUtil {
	private DownloadListener listener;
	private Handler handler;
	/**
	 * Maps download id to its start time in milliseconds. Only the keys are consulted here.
	 */
	private HashMap<String, Long> map = new HashMap<String, Long>();
	/**
	 * Checked on each loop pass. Once false, reading stops early, and the length check usually
	 * reports failure.
	 */
	private boolean down = true;

	public DownloadUtil(DownloadListener lis) {
		listener = lis;
		// Message codes: 1 start, 2 failed, 3 success with "path" in the data, 4 progress with
		// "downTotal" and "contentLength".
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					listener.downStart((String) msg.obj);
					break;
				case 2:
					listener.downFailed((String) msg.obj);
					// Freeing the id lets the same download be requested again.
					map.remove(msg.obj);
					break;
				case 3:
					listener.downSucc((String) msg.obj,
							msg.getData().getString("path"));
					map.remove(msg.obj);
					break;
				case 4:
					listener.downJinDu(msg.getData().getLong("downTotal"),
							msg.getData().getLong("contentLength"),
							(String) msg.obj);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Scans the keys with TextUtils.equals, so a null id matches a null key. The result is the
	 * same as a containsKey lookup.
	 */
	private boolean isHava(String id) {
		boolean have = false;
		Set<Map.Entry<String, Long>> entrySet = map.entrySet();
		for (Map.Entry<String, Long> entry : entrySet) {
			if (TextUtils.equals(entry.getKey(), id)) {
				have = true;
				break;
			}
		}
		return have;
	}

	
	/**
	 * 下载apk文件
	 * 
	 * @param urlDownload
	 */
	public void downApk(final String urlDownload, final String path,
			final String name, final String id) {
		
		if (isHava(id)) {
			listener.isHavaDown(name);
		} else {
			// The id is recorded before the thread starts, so an immediate second call with it is
			// already rejected.
			map.put(id, System.currentTimeMillis());
			new Thread(new Runnable() {
			
				@Override
				public void run() {
					// Starting at 0 makes the first chunk always send a progress message.
					long lastJindu = 0;
					handler.sendMessage(handler.obtainMessage(1, id));
					InputStream is = null;
					OutputStream os = null;
					try {
						File fileDir = new File(path);
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						// A leftover file from an earlier attempt is removed before writing
						// begins.
						File target = new File(path + name);
						if (target.exists()) {
							target.delete();
						}
						URL url = new URL(urlDownload);
						HttpURLConnection con = (HttpURLConnection) url
								.openConnection();
						// 获取文件大小
						int contentLength = con.getContentLength();
						is = con.getInputStream();
						byte[] bs = new byte[1024];
						int len;
						os = new FileOutputStream(target);
						int downTotal = 0;
						// 写入到文件
						while ((len = is.read(bs)) != -1 && down) {
							os.write(bs, 0, len);
							downTotal += len;
							// Sends at most one progress message per 800 ms. For example, chunks
							// at 100 ms and 900 ms after the last report only send at 900.
							if ( System.currentTimeMillis()-lastJindu > 800) {
								Message message = handler.obtainMessage();
								message.what = 4;
								message.obj = id;
								Bundle bundle = new Bundle();
								bundle.putLong("downTotal", downTotal);
								bundle.putLong("contentLength", contentLength);
								message.setData(bundle);
								handler.sendMessage(message);
								lastJindu = System.currentTimeMillis();
							}
						}
						// Success requires the bytes on disk to equal Content-Length. For example,
						// a header of 5000000 with only 4999000 bytes received deletes the file
						// and reports failure. Without the header (-1) a download read to its end
						// succeeds.
						if (target.length() == contentLength || (contentLength < 0 && down)) {
							Message msg = new Message();
							msg.what = 3;
							msg.obj = id;
							Bundle data = new Bundle();
							data.putString("path", target.getAbsolutePath());
							msg.setData(data);
							handler.sendMessage(msg);

						} else {
							// A partial or stopped download is deleted before the failure is
							// reported.
							target.delete();
							handler.sendMessage(handler.obtainMessage(2, id));
						}

					} catch (MalformedURLException e) {
						e.printStackTrace();
						// Bad URLs and I/O errors both send code 2, which also frees the id.
						handler.sendMessage(handler.obtainMessage(2, id));
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(2, id));
					} finally {
						// Closes output first and then input. A close error is only printed and
						// does not change the reported outcome.
						try {
							if (os != null) {
								os.close();
							}
							if (is != null) {
								is.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					
					
				}
			}).start();
			
			
		}
	}

	/**
	 * Affects all downloads on this instance, current and later, because nothing here sets the
	 * flag back to true.
	 */
	public void stopDownApk() {
		down = false;
	}

}
