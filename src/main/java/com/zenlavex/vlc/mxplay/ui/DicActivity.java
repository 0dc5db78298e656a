/*
 * Lists the media folders found on storage and keeps that list in step with a bound
 * MediaScannerService. Once the permission prompt finishes, LoadDataTask rebuilds the shared
 * OPlayerApplication.dicModelMap from the database and DicAdapter renders it, while the service
 * scans the saved path and reports each media back through update(). Tapping a folder opens
 * VideoListActivity for its key, sometimes after an interstitial ad, and a result code of 1 from a
 * child screen reloads the list. A long press deletes a folder's files and rows, and the menu can
 * switch the scanned mount, which clears the stored media and rescans.
 */
package com.zenlavex.vlc.mxplay.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.GetListener;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;
import com.zenlavex.vlc.mxplay.OPlayerApplication;
import com.zenlavex.vlc.mxplay.R;
import com.zenlavex.vlc.mxplay.ad.VVAdConfig;
import com.zenlavex.vlc.mxplay.business.FileBusiness;
import com.zenlavex.vlc.mxplay.database.DbHelper;
import com.zenlavex.vlc.mxplay.password.SetPasswordActivity;
import com.zenlavex.vlc.mxplay.po.DicModel;
import com.zenlavex.vlc.mxplay.po.POMedia;
import com.zenlavex.vlc.mxplay.preference.PreferenceUtils;
import com.zenlavex.vlc.mxplay.service.MediaScannerService;
import com.zenlavex.vlc.mxplay.ui.adapter.DicAdapter;
import com.zenlavex.vlc.mxplay.update.UpdateUtil;
import com.zenlavex.vlc.mxplay.util.ApplicationUtils;
import com.zenlavex.vlc.mxplay.util.DeviceUtils;
import com.zenlavex.vlc.mxplay.util.FileUtils;
import com.zenlavex.vlc.mxplay.util.SPCommon;

import io.vov.vitamio.Vitamio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's click and long-click listener and as the scanner's observer, so the scan
 * callbacks and the user taps all arrive on this one instance.
 */
public class DicActivity extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, MediaScannerService.IMediaScannerObserver {
	private SharedPreferences myPreference;
	protected View mLoadingLayout;
	protected ListView mListView;
	private DicAdapter mAdapter;
	private MediaScannerService mMediaScannerService;
	private static final String HAS_RATE = "hasrate";
	private String newPath = null;
	/**
	 * Starts at 1 and goes up after every row tap; onItemClick tests it against the ad start and
	 * spacing values.
	 */
	private int clickCount = 1;
	private SweetAlertDialog loadingAlert;
	private TextView mSDAvailable;
	/**
	 * Counts interstitials actually shown by this instance, so the total can be capped by
	 * VVAdConfig.getAdmobChaAllCount().
	 */
	private int admobShowCount;
	private InterstitialAd interstitial;
	/**
	 * Holds the tapped row while an interstitial is on screen, so onAdClosed can open that row
	 * afterwards.
	 */
	private int selectedPosition;
	private VVAdConfig bmobConfig;
	/**
	 * On connect, registers this activity as an observer and starts a scan of getScanPath(); on
	 * disconnect nothing is reset, so mMediaScannerService keeps its last reference.
	 */
	private ServiceConnection mMediaScannerServiceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
		};

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mMediaScannerService = ((MediaScannerService.MediaScannerServiceBinder) service)
					.getService();
			mMediaScannerService.addObserver(DicActivity.this);
			mMediaScannerService.parseIntent(new Intent(
					OPlayerApplication.mContext, MediaScannerService.class)
					.putExtra("scan_directory", getScanPath()));
			SPCommon.showToast(DicActivity.this, R.string.scaning);
		}
	};

	/**
	 * Set by the first back press and cleared by the handler 3000 ms later; a second press in that
	 * window exits.
	 */
	private boolean isExit = false;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * Writes under the same "data"/"scan" key that getScanPath reads; commit() writes before
	 * returning.
	 */
	private void saveScanPath(String path) {
		myPreference = getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPreference.edit();
		editor.putString("scan", path);
		editor.commit();
	}

	/**
	 * A saved "scan" value always wins; otherwise the default is the external storage root when
	 * FileUtils reports an SD card, or else the app's private files directory.
	 */
	private String getScanPath() {
		myPreference = getSharedPreferences("data", Context.MODE_PRIVATE);
		String sdPath;
		if (FileUtils.isExistSDCard()) {
			sdPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			sdPath = OPlayerApplication.mContext.getFileStreamPath("")
					.getAbsolutePath();
		}

		return myPreference.getString("scan", sdPath);
	}

	/**
	 * Takes a View so a layout onClick can call it; before the service is bound this does nothing.
	 */
	public void refreshData(View view) {
		if (mMediaScannerService != null){
			mMediaScannerService.parseIntent(new Intent(
					getApplicationContext(), MediaScannerService.class)
					.putExtra("scan_directory", getScanPath()));
		}
	}

	public void wifiClick(View view) {
		startActivity(new Intent(DicActivity.this, ServerControlActivity.class));
	}

	
	public void secretClick(View view) {
		Intent intent = new Intent(DicActivity.this,
				SetPasswordActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Returns early on an empty path or when the current path already ends with the new one, e.g.
	 * saved "/storage/emulated/0" and new "/storage/emulated/0". Otherwise the new path is saved
	 * first, because refreshData reads it back. Then all POMedia rows are removed, the map is
	 * reset to just "All", and the rescan refills the list through update().
	 */
	private void switchSdcardData(String newPath) {
		if (TextUtils.isEmpty(newPath) || TextUtils.isEmpty(getScanPath())) {
			return;
		}
		if (getScanPath().endsWith(newPath)) {
			return;
		}
		saveScanPath(newPath);
		DbHelper<POMedia> db = new DbHelper<>();
		db.removeAll(POMedia.class);
		// The adapter exists only once the first load has run.
		if (mAdapter != null) {
			mAdapter.clear();
		}
		initDicMap();
		refreshData(null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView runs before checkPermission because the permission callback starts
		// LoadDataTask, which uses mListView and mLoadingLayout.
		super.onCreate(savedInstanceState);
		Vitamio.isInitialized(getApplicationContext());
		setContentView(R.layout.fragment_file);
		initView();
		checkPermission();
		// Ads run only in non-debuggable builds. Any Throwable from ad setup or the update check
		// is swallowed, leaving the screen up without them.
		try {
			if (!SPCommon.isApkDebugable(this)) {
				if (SPCommon.isZh(this)) {
					loadBmobConfig();
				} else {
					SPCommon.StartBannerAd(this);
					setupAdmobAd();
					loadBmobConfig();
				}
			}
			UpdateUtil.checkUpdate(this, false);
		} catch (Throwable e) {
		}
	}

	private ProgressBar refreshBar;
	private ImageButton refreshButton;

	/**
	 * Loading the list and binding the scanner happen only in onFinish; onClose and onDeny just
	 * log, so neither of them loads data or starts a scan.
	 */
	private void checkPermission() {
		List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
		permissionItems.add(new PermissionItem(
				Manifest.permission.INTERNET, "Internet", R.drawable.permission_ic_phone));
		permissionItems.add(new PermissionItem(
				Manifest.permission.READ_EXTERNAL_STORAGE, "Storage", R.drawable.permission_ic_storage));
		permissionItems.add(new PermissionItem(
				Manifest.permission.WAKE_LOCK, "Wake Lock", R.drawable.permission_ic_phone));
		
		HiPermission.create(this).permissions(permissionItems)
        .checkMutiPermission(new PermissionCallback() {
            @Override
            public void onClose() {
            	SPCommon.log("They cancelled our request");
            }
            @Override
            public void onFinish() {
            	SPCommon.log("All permissions requested completed");
            	new LoadDataTask().execute();
            	bindService(new Intent(DicActivity.this, MediaScannerService.class), mMediaScannerServiceConnection,
        				Context.BIND_AUTO_CREATE);
            }

			@Override
			public void onDeny(String permission, int position) {
				SPCommon.log("onDeny");
			}

			@Override
			public void onGuarantee(String permission, int position) {
				SPCommon.log("onGuarantee");
			}

        });
	}

	private void initView() {
		refreshBar = findViewById(R.id.refresh_progress);
		refreshButton = findViewById(R.id.refresh_icon);
		mListView = findViewById(android.R.id.list);
		mLoadingLayout = findViewById(R.id.loading);
		mSDAvailable = findViewById(R.id.sd_block);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	/**
	 * Creates the shared map on first use, then clears it; afterwards it holds only the "-1ALL"
	 * entry, whose key and showName are both the localized "all" string.
	 */
	private void initDicMap() {
		if (OPlayerApplication.dicModelMap == null) {
			OPlayerApplication.dicModelMap = new HashMap<String, DicModel>();
		}
		OPlayerApplication.dicModelMap.clear();
		
		if (!OPlayerApplication.dicModelMap.containsKey("-1ALL")) {
			String dicName = OPlayerApplication.mContext.getResources()
					.getString(R.string.all);
			DicModel dicModel = new DicModel();
			dicModel.key = dicName;
			dicModel.showName = dicName;
			OPlayerApplication.dicModelMap.put("-1ALL", dicModel);
		}
	}

	/**
	 * onPreExecute runs on the UI thread: it hides the list, shows the loader and resets the map.
	 * doInBackground fills the map from the database, and onPostExecute shows the result.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			initDicMap();
		}

		@Override
		protected Void doInBackground(Void... params) {
			FileBusiness.initDicFromDb();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The adapter is created once; later reloads from deleteDir and onActivityResult only
			// notify it.
			if (mAdapter == null){
				mAdapter = new DicAdapter(DicActivity.this);
				mListView.setAdapter(mAdapter);
			}
			mAdapter.notifyDataSetChanged();
			mLoadingLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the "weixin_msg" field of the config's other_info JSON; optString gives an empty
	 * string if the field is absent. On malformed JSON the text view stays visible with its old
	 * text.
	 */
	private void setupAdView(VVAdConfig adConfig) {
		TextView infoTv = findViewById(R.id.info_textview);
		infoTv.setVisibility(View.VISIBLE);
		String json = adConfig.getOther_info();
		try {
			JSONObject jo = new JSONObject(json);
			infoTv.setText(jo.optString("weixin_msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one VVAdConfig by a fixed object id and stores it in preferences. A null result or a
	 * non-Chinese locale goes straight to startAd(false), and a failed fetch calls startAd(true).
	 */
	private void loadBmobConfig() {
		BmobQuery<VVAdConfig> bmobQuery = new BmobQuery<VVAdConfig>();
		bmobQuery.getObject(this, "AHyL1117", new GetListener<VVAdConfig>() {
			@Override
			public void onSuccess(VVAdConfig object) {
				bmobConfig = object;
				VVAdConfig.updatePrefrence(object);
				if (bmobConfig == null) {
					startAd(false);
					return;
				}
				if (!SPCommon.isZh(DicActivity.this)) {
					startAd(false);
					return;
				}
				// True only when the installed version code equals the config's checking_version;
				// for example, both 42 gives true and the info text stays hidden.
				boolean checking = ApplicationUtils.getVerCode(DicActivity.this) == bmobConfig
						.getChecking_version().intValue();
				SPCommon.StartBannerAd(DicActivity.this);
				if (!checking) {
					setupAdView(bmobConfig);
				}
				startAd(checking);
			}

			@Override
			public void onFailure(int code, String msg) {
				startAd(true);
			}
		});
	}

	/**
	 * Banner and interstitial setup happen only in non-debuggable builds.
	 */
	private void startAd(boolean checking) {
		if (!SPCommon.isApkDebugable(this)) {
			SPCommon.StartBannerAd(this);
			setupAdmobAd();
		}
	}

	/**
	 * Creates the interstitial and starts loading the first ad. When the ad is closed, the row
	 * saved in selectedPosition is opened and the next ad is preloaded. If anything throws,
	 * interstitial may stay null, which onItemClick checks.
	 */
	private void setupAdmobAd() {
		try {
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			requestNewInterstitial();
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					startListActivity(selectedPosition);
					requestNewInterstitial();
				}
			});
		} catch (Throwable t) {
		}
	}

	/**
	 * Needs interstitial to be non-null; both callers create it first.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B30DA99276756DFA0ACA8ECE8F09F8E7").build();
		interstitial.loadAd(adRequest);
	}

	/**
	 * Shows the ad only when one has finished loading, and counts only ads actually shown.
	 */
	public void displayInterstitial() {
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
			admobShowCount++;
		}
	}

	/**
	 * Static so other classes can see it: true between onResume and onPause of any instance.
	 */
	public static boolean resume;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		resume = true;
		String sdAllStr = getResources().getString(R.string.sd_all);
		String sdAvailableStr = getResources().getString(R.string.sd_avaiable);
		// The total and available storage text is recomputed on every resume, so it reflects files
		// deleted meanwhile.
		mSDAvailable.setText(sdAllStr + FileUtils.showSDAllSize() + ", "
				+ sdAvailableStr + FileUtils.showFileAvailable());
	}

	@Override
	public void onPause() {
		super.onPause();
		resume = false;
		MobclickAgent.onPause(this);
	}

	public void showPopupMenu(View view) {
		PopupMenu popup = new PopupMenu(this, view);
		popup.getMenuInflater().inflate(R.menu.category_menu, popup.getMenu());

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menu_feedback:
					rating();
					break;
				case R.id.menu_new_version:
					checkNewVersion();
					break;
				case R.id.menu_share:
					shareApp();
					break;
				case R.id.menu_switch_dic:
					showSwitchDicDialog();
					break;
				default:
					break;
				}
				return true;
			}
		});
		popup.show();
	}

	/**
	 * Does nothing when no mounts are returned. The dialog lists the map's keys and turns the
	 * chosen index into the matching entry of values.
	 */
	private void showSwitchDicDialog() {
		Map<String, String> map = FileUtils.getExternalMounts(this);
		if (map == null || map.size() == 0) {
			return;
		}
		String[] keys = new String[map.keySet().size()];
		final String[] values = new String[map.values().size()];
		map.keySet().toArray(keys);
		map.values().toArray(values);
		
		for (int i=0;i<values.length;i++){
			SPCommon.log("values ", values[i]);
		}
		// Preselects the mount exactly equal to the current scan path; if none matches, index 0 is
		// preselected and newPath starts as the first mount.
		int lastIndex = 0;
		for (int i = 0; i < values.length; i++) {
			if (getScanPath().equals(values[i])) {
				lastIndex = i;
			}
		}
		newPath = values[lastIndex];
		if (map.size() > 0) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.switch_dic)
					.setSingleChoiceItems(keys, lastIndex,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// newPath starts as the preselected mount and follows each
									// tap, so confirming without a tap keeps the current one.
									newPath = values[which];
								}
							})
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switchSdcardData(newPath);
								}
							}).show();
		}
	}

	public void checkNewVersion() {
		UpdateUtil.checkUpdate(this, true);
	}

	/**
	 * Swaps the spinner and the refresh icon; when DeviceUtils.hasICS() is false, neither view
	 * changes.
	 */
	public void setRefreshActionButtonState(boolean refreshing) {
		if (DeviceUtils.hasICS()) {
			if (refreshing) {
				refreshBar.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
			} else {
				refreshBar.setVisibility(View.GONE);
				refreshButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			// unbindService throws IllegalArgumentException if the service was never bound, for
			// example when the permission flow never reached onFinish; the catch ignores it.
			unbindService(mMediaScannerServiceConnection);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	// flag: 0 scan started, 1 media found, 2 scan finished
	@Override
	public void update(int scannerObserverFlag, POMedia media) {
		switch (scannerObserverFlag) {
		case 0:
			setRefreshActionButtonState(true);
			break;
		case 1:
			// Media reported before the first LoadDataTask has created the adapter are not added
			// here; they appear only after a later reload.
			if (mAdapter != null && media != null) {
				mAdapter.add(media);
				mAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			setRefreshActionButtonState(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Returning true consumes the long press, so onItemClick does not also fire for it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		final SweetAlertDialog alert = new SweetAlertDialog(DicActivity.this, SweetAlertDialog.WARNING_TYPE, false);
		alert.setTitleText(getResources().getString(R.string.tips))
				.setContentText(
						getResources().getString(R.string.delete_dir_message))
				.setCancelText(getResources().getString(R.string.cancel))
				.setConfirmText(getResources().getString(R.string.delete_sure))
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						alert.dismiss();
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						alert.dismiss();
						// The folder key is looked up from the position captured at long-press
						// time, when the user confirms.
						deleteDir(mAdapter.getDicKey(position));
					}
				}).show();
		return true;
	}

	/**
	 * Shows a loading dialog, then deletes off the UI thread. The folder's media map is copied
	 * into a list first, so the loop and removeDatas work on one snapshot. A null or unknown key
	 * throws inside the try and is reported as a failure.
	 */
	public void deleteDir(final String dickey) {
		loadingAlert = SPCommon.showLoadingDialog(this);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					Collection<POMedia> c = OPlayerApplication.dicModelMap.get(dickey).mediaMaps.values();
					ArrayList<POMedia> selectedMedias = new ArrayList<POMedia>(c);
					boolean deleted = true;
					for (int i = 0; i < selectedMedias.size(); i++) {
						POMedia media = selectedMedias.get(i);
						// With &= the loop keeps going after a failure; results true, false, true
						// give false, but all three files are still attempted.
						deleted &= FileUtils.deleteMedia(media);
						// 删除媒体库中缓存的信息
						Uri dataUri = Uri.parse("file://" + media.path);
						// Each path is rescanned by the system so the media store drops its entry
						// for the deleted file.
						sendBroadcast(new Intent(
								"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
								dataUri));
					}
					// Database rows are removed only after every file has been processed. A file
					// that was not deleted, a failed row delete (-1) or any exception is reported
					// as a failure.
					return new DbHelper<POMedia>().removeDatas(selectedMedias) >= 0 && deleted;
				} catch (Throwable e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The list is rebuilt from the database, so "All" follows what was deleted.
				new LoadDataTask().execute();
				SPCommon.showToast(DicActivity.this, result ? R.string.delete_success : R.string.delete_failed);
				if (loadingAlert != null) {
					loadingAlert.dismiss();
				}
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An interstitial needs all of these: the config allows it, fewer shows than the cap, the
		// click count equals the start value or is a multiple of the spacing, and a loaded ad.
		// With spacing 3 and start 2, clicks 2, 3, 6 and 9 qualify. When an ad shows, the row
		// opens from onAdClosed instead.
		if (!SPCommon.isApkDebugable(this)) {
			boolean startAdmob = VVAdConfig.canShowAdmobCha()
					&& admobShowCount < VVAdConfig.getAdmobChaAllCount()
					&& (clickCount % VVAdConfig.getAdmobChaSpaceCount() == 0 || clickCount == VVAdConfig
							.getAdmobChaStart())
					&& interstitial != null && interstitial.isLoaded();
			if (startAdmob) {
				displayInterstitial();
				selectedPosition = position;
			} else {
				startListActivity(position);
			}
		} else {
			startListActivity(position);
		}
		// Counts every tap, whether or not an ad was shown.
		clickCount++;

	}

	// 启动子activity
	private void startListActivity(int position) {
		Intent intent = new Intent(DicActivity.this,
				VideoListActivity.class);
		// The "dic" extra carries the folder key used by the adapter and the shared map.
		intent.putExtra("dic", mAdapter.getDicKey(position));
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is used for both SetPasswordActivity and VideoListActivity; either
		// returning result code 1 reloads the folder list.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 1:
				new LoadDataTask().execute();
				break;
			}
			break;
		}
	}

	private void showBackDialog() {
		// "Next time" dismisses and finishes the activity; the confirm and center buttons both
		// call rating(), which marks the app as rated but leaves the dialog open.
		final SweetAlertDialog alert = new SweetAlertDialog(DicActivity.this, SweetAlertDialog.SUCCESS_TYPE);
		alert.setTitleText(
				getResources().getString(R.string.rate_title)).setContentText(getResources().getString(R.string.rating_message))
				.setCancelText(getResources().getString(R.string.rating_next))
				.setConfirmText(getResources().getString(R.string.rating_now))
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(SweetAlertDialog sweetAlertDialog) {
												alert.dismiss();
												finish();
											}
										}
				).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						rating();
					}
				}).setCenterClickListener(new SweetAlertDialog.OnSweetClickListener(){
					@Override
					public void onClick(SweetAlertDialog sDialog){
						rating();
					}
				}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each back press adds to a "back_click" count stored through PreferenceUtils. While
		// HAS_RATE is unset, presses 5, 10, 15 and so on show the rating dialog, and that press
		// neither arms nor uses the exit window. Any other press needs a second press within 3000
		// ms to exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			myPreference = getSharedPreferences("data", Context.MODE_PRIVATE);
			int backCount = PreferenceUtils.getInt("back_click", 0);
			backCount++;
			PreferenceUtils.putInt("back_click", backCount);

			if (!myPreference.getBoolean(HAS_RATE, false) && backCount != 0
					&& backCount % 5 == 0) {
				showBackDialog();
				return true;
			}

			if (!isExit) {
				isExit = true;
				SPCommon.showToast(this, R.string.again_exit);
				handler.sendEmptyMessageDelayed(0, 3000);
				return true;
			} else {
				finish();
				// finish() has already been called, so returning false does not keep the activity
				// open.
				return false;
			}

		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * The negative button does nothing beyond closing the dialog.
	 */
	public void showDialog(Context context) {
		AlertDialog.Builder abuilder = new AlertDialog.Builder(context);
		abuilder.setTitle(R.string.rate_title);
		abuilder.setMessage(R.string.dialog_msg);
		abuilder.setPositiveButton(R.string.rate,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						rating();
					}
				});

		abuilder.setNegativeButton(R.string.next_say,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		abuilder.show();
	}

	private void rating() {
		// HAS_RATE is saved before launching, so the back-press prompt stops even when no store
		// app can handle the intent. The market intent is started only if something resolves it,
		// which avoids ActivityNotFoundException.
		myPreference = getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPreference.edit();
		editor.putBoolean(HAS_RATE, true);
		editor.commit();

		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + getPackageName()));
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	private void shareApp() {
		// Sends the store page link as plain text through a chooser titled with the share_app
		// string.
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"https://play.google.com/store/apps/details?id=com.zenlavex.vlc.mxplay");
		startActivity(Intent.createChooser(shareIntent, this.getResources()
				.getString(R.string.share_app)));
	}

}
