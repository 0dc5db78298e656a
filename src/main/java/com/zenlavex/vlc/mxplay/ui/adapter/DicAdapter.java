/*
 * Lists the directory entries in the application-wide DicModel map, one row per key in sorted key
 * order, with each entry's name and media count. getCount rebuilds and sorts the key array that
 * getItem, getDicKey, getView and delete index into, so positions are only valid after a getCount
 * call. delete and clear change that same application map object, not a copy of it.
 */
package com.zenlavex.vlc.mxplay.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.vlc.mxplay.OPlayerApplication;
import com.zenlavex.vlc.mxplay.R;
import com.zenlavex.vlc.mxplay.business.FileBusiness;
import com.zenlavex.vlc.mxplay.po.DicModel;
import com.zenlavex.vlc.mxplay.po.POMedia;

import java.util.Arrays;
import java.util.HashMap;

public class DicAdapter extends BaseAdapter {

	private Context context;

	private HashMap<String, DicModel> dicMap;

	private Object[] keyArray;

	public DicAdapter(Context context) {
		this.context = context;
		// FIXME 作为一个adapter 数据应该在外部set进来这样太独裁
		dicMap = OPlayerApplication.dicModelMap;
	}

	@Override
	public int getCount() {

		// Keys are re-read on every count so rows follow changes to the map, and sorting fixes
		// their order; for example, keys "b" and "a" become rows "a" then "b".
		keyArray =  dicMap.keySet().toArray();
		Arrays.sort(keyArray);

		return dicMap.size();
	}

	@Override
	public DicModel getItem(int position) {

		return dicMap.get(keyArray[position]);
	}

	public String getDicKey(int position) {
		return (String) keyArray[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DicModel dicModel = dicMap.get(keyArray[position]);

		if (convertView == null) {
			convertView = LayoutInflater.from(OPlayerApplication.mContext)
					.inflate(R.layout.dic_item, null);
		}
		/*
		 * 重新构建目录Item，如果是all则背景有不同。
		 */
		if (position == 0
				&& dicModel.showName
						.equals(OPlayerApplication.mContext.getResources()
								.getString(R.string.all))) {
			convertView.setBackgroundResource(R.drawable.all_cell_selector);
		} else {
			convertView.setBackgroundResource(R.drawable.cell_selector);
		}
		

		TextView titleTextView = convertView.findViewById(R.id.title);
		titleTextView.setText(dicModel.showName);

		String countText = OPlayerApplication.mContext.getResources().getString(R.string.video_count_text);
		TextView textView = convertView.findViewById(R.id.count_textview);
		textView.setText(dicModel.getMediaSize() + " " + countText);

		return convertView;
	}

	public void add(POMedia media) {

		FileBusiness.add2Dic(media);

	}

	public void delete(int position) {

		// The key array is rebuilt here without sorting; the notifyDataSetChanged call below makes
		// the list call getCount again, which sorts it.
		dicMap.remove(keyArray[position]);

		keyArray =  dicMap.keySet().toArray();

		notifyDataSetChanged();

	}
	
    public void clear() {
        dicMap.clear();
        notifyDataSetChanged();
    }
}
