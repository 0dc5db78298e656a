/*
 * Stand-in for the Bmob SDK (not served by any registry here): the base of a row read by
 * BmobQuery. Only what the app uses.
 */
package cn.bmob.v3;

import java.io.Serializable;

public class BmobObject implements Serializable {
	private String objectId;

	public String getObjectId() {
		return objectId;
	}
}
