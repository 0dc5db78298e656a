/*
 * Stand-in for HiPermission (not served by any registry here): one permission to ask for.
 */
package me.weyye.hipermission;

public class PermissionItem {
	public final String permission;
	public final String name;
	public final int icon;

	public PermissionItem(String permission, String name, int icon) {
		this.permission = permission;
		this.name = name;
		this.icon = icon;
	}
}
