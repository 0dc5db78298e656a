/*
 * Fetches and installs the update APK that an updateConfig describes. down reuses a file already
 * recorded for that version name if it still exists, and otherwise starts a download through
 * DownloadUtil, which calls back into this listener. On success the path is saved and the install
 * step runs. Before installing, the archive's package name and signatures are checked against the
 * running app, and a mismatched file is deleted. The context and updateModel stored by down are
 * read by the callbacks, so down must run first.
 */
package com.zenlavex.vlc.mxplay.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.zenlavex.vlc.mxplay.util.SPCommon;
import com.zenlavex.vlc.mxplay.util.SharePrefrenceUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DownloadAppManager implements DownloadListener{

	/**
	 * Download directory on external storage. DownloadUtil joins it directly with the file name,
	 * so the trailing slash matters: version 2.1 becomes ".../system/download/video_2.1".
	 */
	public static final String downloadPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()+"/system"
			+ "/download/";
	/**
	 * Created lazily in down and kept for this instance, so repeat calls share its in-progress id
	 * map.
	 */
	private DownloadUtil downloadUtil;
	private Context context;
	/**
	 * Set by down. downSucc reads its version name to record where the APK was saved.
	 */
	private updateConfig updateModel;

	
	public void down(Context context, updateConfig model) {
		this.context = context;
		updateModel = model;
		if (downloadUtil == null) {
			downloadUtil = new DownloadUtil(this);
		}

        if (updateModel != null) {
            // Path stored earlier by saveDownAppInfo under this version name, or empty if none was
            // saved.
            String nativePath = SharePrefrenceUtils
                    .getAppNativePath(updateModel.getVersionName());
            SPCommon.log("nativePath = " + nativePath);
            // Installs straight away only when a path was recorded and the file is still there. An
            // empty path or a deleted file leads to a fresh download.
            if (!TextUtils.isEmpty(nativePath)
                    && (new File(nativePath).exists())) {
                showUpdateDialog(context, nativePath);
            } else {
                // The version name doubles as the download id, so a second request for the same
                // version on this DownloadUtil only triggers isHavaDown.
                downloadUtil.downApk(updateModel.getDownloadUrl(),
                        downloadPath, "video_" + updateModel.getVersionName(),
                        updateModel.getVersionName());
            }
        }

	}

	/**
	 * Called through DownloadUtil's Handler. Saving the path lets a later down for the same
	 * version skip the download.
	 */
	public void downSucc(String id, String path) {
		SPCommon.log("downSucc id=" + id + ", path = " + path);
		SharePrefrenceUtils.saveDownAppInfo(updateModel.getVersionName(), path);
		showUpdateDialog(context, path);
	}

	public void downFailed(String id) {
	}

	@Override
	public void downStart(String id) {
		SPCommon.log("downStart id=" + id);
	}

	public void downJinDu(long downTotal, long contentLength, String id) {
		// Integer percentage, for example 2500000 of 5000000 bytes logs 50%.
		SPCommon.log("downJinDu id=" + id + " : " + (downTotal * 100 / contentLength)
				+ "%");
	}

	public void isHavaDown(String name) {
	}
	
	
	/**
	 * Shows no dialog here and goes straight to the signature-checked install.
	 */
	public void showUpdateDialog(Context context,String path) {
        installApk(path);

	}
	
	
	public void installApk(String path) {
		// A rejected archive is deleted, so its saved path no longer exists and the next down
		// downloads again.
		if (!isSignedLikeThisApp(path)) {
			SPCommon.log("apk signature mismatch, path = " + path);
			new File(path).delete();
			return;
		}
		Intent i = new Intent();
		// Needed to start an activity from a context that may not be an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/**
	 * True only when the archive parses, carries at least one signature, has this app's package
	 * name, and its signature set equals the installed app's. A package lookup failure yields
	 * false.
	 */
	private boolean isSignedLikeThisApp(String path) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(path,
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Comparing as sets ignores order and collapses duplicate signatures.
			Set<Signature> archiveSigs = new HashSet<Signature>(
					Arrays.asList(archive.signatures));
			Set<Signature> installedSigs = new HashSet<Signature>(
					Arrays.asList(installed.signatures));
			return archiveSigs.equals(installedSigs);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	

}
