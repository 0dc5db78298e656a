/*
 * Holds one Bmob record of update info: version name and code, the lowest eligible installed
 * version, the download URL, Chinese and English messages, and a force flag. UpdateUtil reads the
 * codes, messages and force flag to decide on and build the dialog. DownloadAppManager reads the
 * URL and version name.
 */
package com.zenlavex.vlc.mxplay.update;

import cn.bmob.v3.BmobObject;

//通过bmob存储软件的更新信息
public class updateConfig extends BmobObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Used as the download id, the key for the saved APK path, and part of the file name "video_"
	 * + versionName.
	 */
	private String versionName;
	private String updateTitle;
	private String updateMsg;
    private String updateMsgEn;
	/**
	 * Lowest installed version code that may be offered this update. It is compared with >=.
	 */
	private Integer minVersion;
	/**
	 * Version code of the update. It is offered only to installs with a lower code.
	 */
	private Integer versionCode;
	private String downloadUrl;
	/**
	 * When true, the update dialog has no cancel button.
	 */
	private boolean forceUpdate;
    private boolean showOnce; //true 只显示一次

	/**
	 * Leaves out title, English message, minimum version and showOnce.
	 */
	@Override
	public String toString() {
		return versionName + " , " + versionCode + " , " + updateMsg + " , "
				+ downloadUrl + " , " + forceUpdate;
	}

	public String getUpdateTitle() {
		return updateTitle;
	}
	
	public Integer getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(Integer minVersion) {
		this.minVersion = minVersion;
	}
	public void setUpdateTitle(String updateTitle) {
		this.updateTitle = updateTitle;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

    public String getUpdateMsgEn() {
        return updateMsgEn;
    }

    public void setUpdateMsgEn(String updateMsgEn) {
        this.updateMsgEn = updateMsgEn;
    }

    public Integer getVersionCode() {
		return versionCode;
	}


	public void setVersionCode(Integer versinoCode) {
		this.versionCode = versinoCode;
	}
	public String getUpdateMsg() {
		return updateMsg;
	}
	public void setUpdateMsg(String updateMsg) {
		this.updateMsg = updateMsg;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public boolean isForceUpdate() {
		return forceUpdate;
	}
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

    public boolean isShowOnce() {
        return showOnce;
    }

    public void setShowOnce(boolean showOnce) {
        this.showOnce = showOnce;
    }
}
