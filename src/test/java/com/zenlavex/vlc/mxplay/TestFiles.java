/*
 * Helpers that build the scene on Robolectric's external storage and the ORM database, then read
 * back what the main screen shows. Paths passed in are relative to the storage root, and paths()
 * returns them in the same form.
 */
package com.zenlavex.vlc.mxplay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.j256.ormlite.dao.Dao;
import com.zenlavex.vlc.mxplay.database.SQLiteHelperOrm;
import com.zenlavex.vlc.mxplay.po.DicModel;
import com.zenlavex.vlc.mxplay.po.POMedia;
import com.zenlavex.vlc.mxplay.ui.DicActivity;

import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Files on the device's storage, rows in the database, and the folder list as shown. */
public final class TestFiles {

	public static File file(String path) {
		// Resolves the path against external storage without creating anything.
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	public static File video(String path) throws IOException {
		File file = file(path);
		// Parents are made first because createNewFile fails without them; the file is empty and
		// may have any extension.
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	/**
	 * Inserts a row whether or not the file exists, so tests can store rows for missing files.
	 */
	public static POMedia stored(File file, boolean secret) throws SQLException {
		POMedia media = new POMedia(file);
		media.is_secret = secret;
		dao().create(media);
		return media;
	}

	public static List<String> paths() throws SQLException {
		List<String> paths = new ArrayList<String>();
		for (POMedia media : dao().queryForAll()) {
			// Only paths under external storage lose their prefix; others stay absolute.
			paths.add(media.path.replace(Environment.getExternalStorageDirectory().getPath() + "/", ""));
		}
		return paths;
	}

	private static Dao<POMedia, Long> dao() throws SQLException {
		// Opens a fresh helper on every call.
		return new SQLiteHelperOrm().getDao(POMedia.class);
	}

	/** Picks an item of the main screen's popup menu. */
	public static void menu(DicActivity activity, int item) {
		activity.findViewById(R.id.menu_button).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup's listener directly with the menu item found by id.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	/** The main screen's folder rows as "name count". */
	public static String folders(DicActivity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			DicModel folder = (DicModel) adapter.getItem(i);
			// Row 0 adds no separator, giving strings such as "All 3, a 2, b 1".
			rows.append(i == 0 ? "" : ", ").append(folder.showName).append(' ').append(folder.getMediaSize());
		}
		return rows.toString();
	}
}
