/*
 * The base adapter keeps the caller's list itself rather than a copy, so changes made to that list
 * show through on the next notify. Item ids are positions, so they shift when items are removed.
 */
package com.zenlavex.vlc.mxplay.ui.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** A BaseAdapter over a list that subclasses change under mLock. */
public abstract class ArrayAdapter<T> extends BaseAdapter {
	protected final Object mLock = new Object();
	protected List<T> mObjects;
	protected Context mContext;

	public ArrayAdapter(Context context, List<T> objects) {
		mContext = context;
		mObjects = objects;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not a database id.
		return position;
	}
}
