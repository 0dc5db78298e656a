/*
 * ORMLite open helper for "oplayer.db", which holds the POMedia table. The constructor reads
 * OPlayerApplication.mContext, so a helper can be built only after the application has started.
 * onCreate makes the table, and onUpgrade drops it and makes it again. Raising DATABASE_VERSION
 * therefore loses every stored row, including secret flags and watch progress.
 */
package com.zenlavex.vlc.mxplay.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zenlavex.vlc.mxplay.OPlayerApplication;
import com.zenlavex.vlc.mxplay.po.POMedia;

import java.sql.SQLException;

public class SQLiteHelperOrm extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "oplayer.db";
	private static final int DATABASE_VERSION = 1;

	public SQLiteHelperOrm() {
		super(OPlayerApplication.mContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, POMedia.class);
		} catch (SQLException e) {
			// The override cannot throw the checked SQLException, so it is wrapped.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, POMedia.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// Recreates the table that was just dropped.
		onCreate(db, connectionSource);
	}
}
