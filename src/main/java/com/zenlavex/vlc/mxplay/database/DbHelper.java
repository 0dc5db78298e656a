/*
 * Each method opens its own SQLiteHelperOrm, makes one ORMLite call and closes the helper in
 * finally, even when the call throws. The result is the row count ORMLite reports, 0 for an empty
 * or null list, and -1 after a logged SQLException.
 */
package com.zenlavex.vlc.mxplay.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.zenlavex.vlc.mxplay.exception.Logger;

import java.sql.SQLException;
import java.util.List;

/** Deletes rows through a helper that is opened and closed per call. */
public class DbHelper<T> {

	@SuppressWarnings("unchecked")
	public int remove(T po) {
		SQLiteHelperOrm helper = new SQLiteHelperOrm();
		try {
			// The DAO is looked up by the runtime class of the given object.
			Dao<T, Long> dao = helper.getDao((Class<T>) po.getClass());
			return dao.delete(po);
		} catch (SQLException e) {
			Logger.e(e);
		} finally {
			helper.close();
		}
		// Reached only after a caught SQLException; -1 keeps a failure apart from "0 rows
		// deleted".
		return -1;
	}

	public int removeAll(Class<T> c) {
		SQLiteHelperOrm helper = new SQLiteHelperOrm();
		try {
			// clearTable deletes every row but keeps the table.
			return TableUtils.clearTable(helper.getConnectionSource(), c);
		} catch (SQLException e) {
			Logger.e(e);
		} finally {
			helper.close();
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	public int removeDatas(List<T> list) {
		// Returns before any helper is opened; the check is also needed because the first element
		// supplies the class.
		if (list == null || list.isEmpty()) {
			return 0;
		}
		SQLiteHelperOrm helper = new SQLiteHelperOrm();
		try {
			// The class of the first element is used for the whole list.
			Dao<T, Long> dao = helper.getDao((Class<T>) list.get(0).getClass());
			return dao.delete(list);
		} catch (SQLException e) {
			Logger.e(e);
		} finally {
			helper.close();
		}
		return -1;
	}
}
