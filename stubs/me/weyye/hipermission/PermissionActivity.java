/*
 * Stand-in for HiPermission (not served by any registry here): asks the system for the missing
 * permissions and answers the callback per item, then onFinish when all are granted, onClose
 * when any is refused.
 */
package me.weyye.hipermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

public class PermissionActivity extends Activity {
	static final String EXTRA_PERMISSIONS = "permissions";
	static final String EXTRA_POSITIONS = "positions";
	static PermissionCallback sCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
		requestPermissions(permissions.toArray(new String[0]), 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		ArrayList<Integer> positions = getIntent().getIntegerArrayListExtra(EXTRA_POSITIONS);
		boolean all = grantResults.length == permissions.length;
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				sCallback.onGuarantee(permissions[i], positions.get(i));
			} else {
				all = false;
				sCallback.onDeny(permissions[i], positions.get(i));
			}
		}
		if (all) {
			sCallback.onFinish();
		} else {
			sCallback.onClose();
		}
		finish();
	}
}
