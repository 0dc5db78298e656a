/*
 * Stand-in for HiPermission (not served by any registry here): the answers to a request.
 */
package me.weyye.hipermission;

public interface PermissionCallback {
	void onClose();

	void onFinish();

	void onDeny(String permission, int position);

	void onGuarantee(String permission, int position);
}
