/*
 * Exercises the ad configuration. VVAdConfig.updatePrefrence is fed rows built in memory. The
 * other tests serve a JSON row from a temporary folder by pointing the "bmob.base" system property
 * at it, start the main screen and read what the config changed on screen. The @After method
 * clears that property so a served folder never reaches a later test.
 */
package com.zenlavex.vlc.mxplay;

import static com.zenlavex.vlc.mxplay.TestFiles.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.vlc.mxplay.ad.VVAdConfig;
import com.zenlavex.vlc.mxplay.ui.VideoListActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
	/**
	 * Each test gets a fresh folder, and startOnChineseLocale places the served row in its
	 * "VVAdConfig" subfolder.
	 */
	@Rule
	public TemporaryFolder rows = new TemporaryFolder();

	@After
	public void clearSetting() {
		System.clearProperty("bmob.base");
	}

	/**
	 * Gives each integer field its own value from 1 to 9, so a mixed-up getter shows up in the
	 * joined string; only cha_space_count and the two show flags vary between calls.
	 */
	private static VVAdConfig row(Integer chaSpaceCount, Boolean flags) {
		VVAdConfig row = new VVAdConfig();
		row.setGdt("app=kai");
		row.setBanner_type(1);
		row.setCha_type(2);
		row.setCha_space_count(chaSpaceCount);
		row.setCha_all_count(4);
		row.setAdmob_cha_space_count(5);
		row.setAdmob_cha_all_count(6);
		row.setAdmob_cha_start(7);
		row.setVideo_back_start(8);
		row.setVideo_back_cha_space(9);
		row.setChecking_version(1);
		row.setShow_back_cha(flags);
		row.setShow_admob_cha(flags);
		return row;
	}

	@Test
	public void updatePrefrenceStoresTheRowUpToANullInteger() {
		VVAdConfig.updatePrefrence(row(3, true));
		// The joined values follow the row's fields in order. checking_version 1 makes isChecking
		// true here, and the gdt value "app=kai" is expected to be stored under gdt_appid as
		// "app".
		assertEquals("1 2 3 4 5 6 7 8 9 true true true app", VVAdConfig.getBannerType() + " " + VVAdConfig.getChaType()
				+ " " + VVAdConfig.getChaSpaceCount() + " " + VVAdConfig.getChaAllCount() + " "
				+ VVAdConfig.getAdmobChaSpaceCount() + " " + VVAdConfig.getAdmobChaAllCount() + " "
				+ VVAdConfig.getAdmobChaStart() + " " + VVAdConfig.getVideoBackStart() + " "
				+ VVAdConfig.getVideoBackChaSpace() + " " + VVAdConfig.isChecking() + " "
				+ VVAdConfig.canShowBackCha() + " " + VVAdConfig.canShowAdmobCha() + " "
				+ OPlayerApplication.preferences.getString("gdt_appid", null));

		// Clearing first means values kept from the previous update cannot hide what a row with a
		// null field leaves out.
		OPlayerApplication.preferences.edit().clear().commit();
		// With cha_space_count null, cha_type (stored before it) still reads 2, while
		// cha_all_count falls back to DEFAULT_ALL_COUNT and checking is off.
		VVAdConfig.updatePrefrence(row(null, true));
		assertEquals(2, VVAdConfig.getChaType());
		assertEquals(VVAdConfig.DEFAULT_ALL_COUNT, VVAdConfig.getChaAllCount());
		assertFalse(VVAdConfig.isChecking());

		VVAdConfig.updatePrefrence(row(3, null));
		// Null flags read as false for both show checks.
		assertFalse(VVAdConfig.canShowBackCha() || VVAdConfig.canShowAdmobCha());
	}

	private Host startOnChineseLocale(int checkingVersion) throws Exception {
		File row = rows.newFolder("VVAdConfig");
		// other_info is itself a JSON string nested inside the row, carrying weixin_msg "hello"
		// for the info text.
		Files.writeString(new File(row, "AHyL1117.json").toPath(), "{\"banner_type\": 1, \"cha_type\": 2, "
				+ "\"cha_space_count\": 3, \"cha_all_count\": 4, \"admob_cha_space_count\": 5, "
				+ "\"admob_cha_all_count\": 6, \"admob_cha_start\": 7, \"video_back_start\": 8, "
				+ "\"video_back_cha_space\": 9, \"checking_version\": " + checkingVersion
				+ ", \"other_info\": \"{\\\"weixin_msg\\\": \\\"hello\\\"}\"}");
		// A file URI to the temporary root, so the config request reads the row written above.
		System.setProperty("bmob.base", rows.getRoot().toURI().toString());
		// The zh qualifiers are set before the activity starts, because the info message depends
		// on the Chinese locale.
		RuntimeEnvironment.setQualifiers("zh");
		Host host = Host.start();
		ViewGroup banner = (ViewGroup) host.activity.findViewById(R.id.banner_layout);
		// The banner gets its child only once loading is done. The assertion on admob_cha_start 7
		// then confirms that the served row was applied.
		Host.waitFor(() -> banner.getChildCount() == 1);
		assertEquals(7, VVAdConfig.getAdmobChaStart());
		return host;
	}

	@Test
	public void chineseLocaleShowsTheMessageUnlessCheckingVersion() throws Exception {
		TextView info = (TextView) startOnChineseLocale(5).activity.findViewById(R.id.info_textview);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals("hello", info.getText().toString());
	}

	@Test
	public void chineseLocaleHidesTheMessageForTheCheckingVersion() throws Exception {
		TextView info = (TextView) startOnChineseLocale(1).activity.findViewById(R.id.info_textview);
		assertEquals(View.GONE, info.getVisibility());
	}

	@Test
	public void interstitialShowsOnTheClicksTheRulesPickThenOpensTheFolder() throws Exception {
		video("a/x.mp4");
		Host host = Host.start();
		ListView list = (ListView) host.activity.findViewById(android.R.id.list);
		// Position 1 is folder "a", since position 0 is the "All" row. The first click opens
		// VideoListActivity with no ad.
		list.performItemClick(null, 1, 0);
		assertEquals(VideoListActivity.class.getName(),
				shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
		// The second click shows an interstitial dialog instead of starting anything. The folder
		// opens only after that dialog is dismissed, carrying "a" in the "dic" extra.
		list.performItemClick(null, 1, 0);
		assertNull(shadowOf(host.activity).getNextStartedActivity());
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();
		Host.waitFor(() -> true);
		assertEquals("a", shadowOf(host.activity).getNextStartedActivity().getStringExtra("dic"));
		list.performItemClick(null, 1, 0);
		// A third click shows a new dialog, not the dismissed one.
		assertTrue(ShadowDialog.getLatestDialog() != ad && ShadowDialog.getLatestDialog().isShowing());
	}
}
