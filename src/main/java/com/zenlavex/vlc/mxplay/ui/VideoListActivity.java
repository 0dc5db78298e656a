/*
 * onCreate copies the videos of the folder key in "dic" into one list that feeds both adapters.
 * switchView toggles which view is visible, and shownView picks the visible one. That view's check
 * state is what notifyCheckedStatus sets and what deleteChecked reads. deleteChecked removes each
 * checked video's file, row and list entry, then finishes the screen.
 */
package com.zenlavex.vlc.mxplay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.zenlavex.vlc.mxplay.OPlayerApplication;
import com.zenlavex.vlc.mxplay.R;
import com.zenlavex.vlc.mxplay.database.DbHelper;
import com.zenlavex.vlc.mxplay.po.POMedia;
import com.zenlavex.vlc.mxplay.ui.adapter.FileListAdapter;
import com.zenlavex.vlc.mxplay.ui.adapter.FileListAdapter2;
import com.zenlavex.vlc.mxplay.util.FileUtils;
import com.zenlavex.vlc.mxplay.util.SPCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the folder whose key comes in the extra "dic", as a list or as a grid. Deleting
 * the checked videos returns result code 1 so that the folder list reloads.
 */
public class VideoListActivity extends Activity {
	private List<POMedia> mMedias;
	private ListView mListView;
	private GridView mGridView;
	private FileListAdapter mListAdapter;
	private FileListAdapter2 mGridAdapter;
	private Button mSwitchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		// Both adapters share one list, so a video deleted through one is gone from the other.
		mMedias = new ArrayList<POMedia>(OPlayerApplication.dicModelMap
				.get(getIntent().getStringExtra("dic")).mediaMaps.values());
		// The "dic" extra must name a key that is present in dicModelMap.
		mListView = findViewById(R.id.video_list);
		mGridView = findViewById(R.id.video_grid);
		mSwitchButton = findViewById(R.id.switch_button);
		mListAdapter = new FileListAdapter(this, mMedias, mListView);
		mGridAdapter = new FileListAdapter2(this, mMedias, mGridView);
		mListView.setAdapter(mListAdapter);
		mGridView.setAdapter(mGridAdapter);
	}

	private AbsListView shownView() {
		// The grid counts only when it is VISIBLE, so the layout's starting visibility decides the
		// first view.
		return mGridView.getVisibility() == View.VISIBLE ? mGridView : mListView;
	}

	public void switchView(View view) {
		boolean showGrid = shownView() == mListView;
		mGridView.setVisibility(showGrid ? View.VISIBLE : View.GONE);
		mListView.setVisibility(showGrid ? View.GONE : View.VISIBLE);
		mSwitchButton.setText(showGrid ? R.string.show_list : R.string.show_grid);
	}

	public void notifyCheckedStatus(int position, boolean checked) {
		// Each view keeps its own checks, so checks made in one view are not seen in the other
		// after a switch.
		shownView().setItemChecked(position, checked);
	}

	public void deleteChecked(View view) {
		// getCheckedItemPositions gives null when the view has no choice mode, and the loop guard
		// covers that case.
		SparseBooleanArray checked = shownView().getCheckedItemPositions();
		List<POMedia> selected = new ArrayList<POMedia>();
		for (int i = 0; checked != null && i < checked.size(); i++) {
			// The array can also hold unchecked positions as false, so values are tested.
			if (checked.valueAt(i)) {
				// Positions are turned into objects before anything is removed. For example, with
				// 1 and 3 checked, 3 would move to 2 once 1 is gone.
				selected.add(mMedias.get(checked.keyAt(i)));
			}
		}
		if (selected.isEmpty()) {
			SPCommon.showToast(this, R.string.nothing_checked);
			return;
		}
		DbHelper<POMedia> db = new DbHelper<POMedia>();
		for (POMedia media : selected) {
			// The row and the list entry are removed whether or not the file delete succeeded.
			FileUtils.deleteMedia(media);
			db.remove(media);
			mListAdapter.delete(media);
		}
		// The grid is told once, after every removal.
		mGridAdapter.notifyDataSetChanged();
		// Result code 1 tells the caller that the folder list must reload.
		setResult(1);
		finish();
	}
}
