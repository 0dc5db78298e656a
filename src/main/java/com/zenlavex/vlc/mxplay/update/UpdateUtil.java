/*
 * Checks update info stored in Bmob against the installed version code. When an update applies, it
 * shows a dialog whose confirm button starts the download through DownloadAppManager. checkUpdate
 * keeps one shared instance and a static loading dialog. The dialog is shown only when showDialog
 * is true, and both query callbacks dismiss it. The same flag decides whether the "no new version"
 * and "check failed" toasts appear when an object was returned, so a background check mostly stays
 * quiet unless an update is found.
 */
package com.zenlavex.vlc.mxplay.update;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.GetListener;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenlavex.vlc.mxplay.OPlayerApplication;
import com.zenlavex.vlc.mxplay.R;
import com.zenlavex.vlc.mxplay.util.PackageUtil;
import com.zenlavex.vlc.mxplay.util.SPCommon;

public class UpdateUtil {

    private static UpdateUtil updateUtil = null;
    private static SweetAlertDialog loadingAlert = null;

    public static void checkUpdate(Context context, boolean showDialog) {
        if (updateUtil == null) {
            updateUtil = new UpdateUtil();
        }
        // Any exception from showing the dialog or starting the query is swallowed.
        try {
            if (showDialog) {
                // Static, so a later check replaces the dialog that the callbacks dismiss.
                loadingAlert = SPCommon.showLoadingDialog(context);
            }
            updateUtil.loadBmobUpdateConfig(context, showDialog);
        } catch (Exception e) {

        }
    }

    public void loadBmobUpdateConfig(final Context context, final boolean showLoading) {
        SPCommon.log("loadBmobConfig -");
        BmobQuery<updateConfig> bmobQuery = new BmobQuery<updateConfig>();
        // Reads one fixed object by id. A failure closes the loading dialog and is logged, and a
        // check from the menu says so.
        bmobQuery.getObject(context, "J5uk0001", new GetListener<updateConfig>() {
            @Override
            public void onSuccess(updateConfig object) {
                if (loadingAlert != null) {
                    loadingAlert.dismiss();
                }
                // This toast appears even for a silent check.
                if(object==null){
                    SPCommon.showToast(context, R.string.no_new_version);
                }else {
                    int currentVersion = PackageUtil
                            .getVersionCode(context);
                    // An update is offered only when minVersion <= current < versionCode. With min
                    // 10 and code 15, current 12 shows the dialog, while 9 or 15 do not.
                    if (currentVersion >= object.getMinVersion()
                            && currentVersion < object.getVersionCode()) {
                        showUploadDialog(context, object);
                    } else if (showLoading) {
                        SPCommon.showToast(context, R.string.no_new_version);
                    }
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                if (loadingAlert != null) {
                    loadingAlert.dismiss();
                }
                SPCommon.log("onFailure " + msg);
                if (showLoading) {
                    SPCommon.showToast(context, R.string.check_failed);
                }
            }
        });
    }


	/**
	 * Uses the English message by default and the Chinese one when SPCommon.isZh holds for the
	 * application context. Confirming dismisses the dialog and starts the download.
	 */
	public void showUploadDialog(final Context context,
									final updateConfig object) {
		final SweetAlertDialog alert = new SweetAlertDialog(
				context, SweetAlertDialog.NORMAL_TYPE, false);

        String uploadMsg = object.getUpdateMsgEn();
        if(SPCommon.isZh(OPlayerApplication.mContext)){
            uploadMsg = object.getUpdateMsg();
        }

		alert.setTitleText(context.getResources().getString(R.string.new_version))
				.setContentText(uploadMsg)
				.setConfirmText(context.getResources().getString(R.string.update_now))
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								alert.dismiss();
								downloadFile(context, object);

							}
						}).show();
		// A forced update gets no cancel button, so the only choice offered is to update.
		if (!object.isForceUpdate()) {
			alert.setCancelText(context.getResources().getString(R.string.update_next))
					.setCancelClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(
										SweetAlertDialog sweetAlertDialog) {
									alert.dismiss();
								}
							});
		}
		alert.show();
	}

	/**
	 * A new manager per call means its DownloadUtil and in-progress map are not shared between
	 * calls.
	 */
	public void downloadFile(Context context, updateConfig model) {
		DownloadAppManager manager = new DownloadAppManager();
		manager.down(context, model);

	}
	



}
