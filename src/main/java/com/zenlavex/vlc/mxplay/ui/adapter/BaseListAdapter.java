/*
 * Typed ArrayAdapter over POMedia items that hands its context and list to the base class and
 * overrides getView to return null for every position.
 */
package com.zenlavex.vlc.mxplay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.vlc.mxplay.po.POMedia;
import com.zenlavex.vlc.mxplay.ui.base.ArrayAdapter;

import java.util.ArrayList;

public class BaseListAdapter extends ArrayAdapter<POMedia> {


	public BaseListAdapter(Context ctx, ArrayList<POMedia> list) {
		super(ctx, list);
	}



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
