/*
 * Stand-in for HiPermission (not served by any registry here). checkMutiPermission calls
 * onGuarantee for each permission already granted; when all are, onFinish. Otherwise it starts
 * PermissionActivity, which asks the system for the rest.
 */
package me.weyye.hipermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {
	private final Context mContext;
	private List<PermissionItem> mItems;

	private HiPermission(Context context) {
		mContext = context;
	}

	public static HiPermission create(Context context) {
		return new HiPermission(context);
	}

	public HiPermission permissions(List<PermissionItem> items) {
		mItems = items;
		return this;
	}

	public void checkMutiPermission(PermissionCallback callback) {
		ArrayList<String> missing = new ArrayList<String>();
		ArrayList<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < mItems.size(); i++) {
			String permission = mItems.get(i).permission;
			if (mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				callback.onGuarantee(permission, i);
			} else {
				missing.add(permission);
				positions.add(i);
			}
		}
		if (missing.isEmpty()) {
			callback.onFinish();
			return;
		}
		PermissionActivity.sCallback = callback;
		mContext.startActivity(new Intent(mContext, PermissionActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putStringArrayListExtra(PermissionActivity.EXTRA_PERMISSIONS, missing)
				.putIntegerArrayListExtra(PermissionActivity.EXTRA_POSITIONS, positions));
	}
}
