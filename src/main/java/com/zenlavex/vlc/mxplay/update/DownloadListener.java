package com.zenlavex.vlc.mxplay.update;

/**
 * Callbacks come through DownloadUtil's Handler, keyed by the id given to downApk.
 */
public interface DownloadListener {
	// 下载成功
	void downSucc(String id, String path);
	// 下载失败
	void downFailed(String id);
	//开始下载
	void downStart(String id);
	//下载进度,以及总大小
	void downJinDu(long downTotal, long contentLength, String id);
	/**
	 * id对应的任务正在下载
	 * @param name
	 */
	void isHavaDown(String name);
}
