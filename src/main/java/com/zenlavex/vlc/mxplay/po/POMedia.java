/*
 * One row of the ORMLite "media" table. The File constructor fills the fields read from disk;
 * duration, position and is_secret keep their defaults until someone sets them. path is unique, so
 * MediaScannerService looks a file up by path before it creates a row.
 */
package com.zenlavex.vlc.mxplay.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

/** One video file on the device. */
@DatabaseTable(tableName = "media")
public class POMedia {
	/**
	 * Assigned by the database on create.
	 */
	@DatabaseField(generatedId = true)
	public long _id;
	@DatabaseField(unique = true)
	public String path;
	@DatabaseField
	public String title;
	@DatabaseField
	public String title_key;
	@DatabaseField
	public String parentFileName;
	@DatabaseField
	public long last_modify_time;
	@DatabaseField
	public boolean is_secret;
	@DatabaseField
	public boolean is_new;
	/** Watch progress, 0 to 100. */
	@DatabaseField
	public int position;
	@DatabaseField
	public long file_size;
	@DatabaseField
	public long temp_file_size;
	/** Length in milliseconds. */
	@DatabaseField
	public long duration;

	/**
	 * ORMLite needs this no-argument constructor to build rows read from the table.
	 */
	public POMedia() {
	}

	public POMedia(File file) {
		path = file.getAbsolutePath();
		title = file.getName();
		// A lower-case copy of the name, e.g. "Trip.MP4" gives "trip.mp4".
		title_key = title.toLowerCase();
		// The file must have a parent directory; this keeps only that directory's own name.
		parentFileName = file.getParentFile().getName();
		last_modify_time = file.lastModified();
		file_size = file.length();
		// Only rows built from a File start as new.
		is_new = true;
	}
}
