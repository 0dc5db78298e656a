/*
 * Holds advertising settings as a BmobObject whose instance fields carry one fetched
 * configuration, and keeps a persisted copy of them in the application's shared preferences.
 * updatePrefrence copies an instance's values into OPlayerApplication.preferences, and static
 * getters such as getChaSpaceCount read them back, each with its own default when nothing is
 * stored. So the static getters reflect a fetched configuration only after updatePrefrence has run
 * on it; before that every one returns its default. chaHasShowCount is a process-wide counter kept
 * only in memory.
 */
package com.zenlavex.vlc.mxplay.ad;

import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.bmob.v3.BmobObject;

import com.socks.library.SPLogUtil;
import com.zenlavex.vlc.mxplay.OPlayerApplication;
import com.zenlavex.vlc.mxplay.util.ApplicationUtils;

public class VVAdConfig  extends BmobObject {
	/**
	 * Default that getBannerType returns when no banner_type is stored.
	 */
	public static final int TYPE_ADMOB = 3;
	/**
	 * Also the default for getChaType, getAdmobChaStart and getVideoBackStart.
	 */
	public static final int ADMOB_CHA_START = 2;//admob起始广告
	/**
	 * Default for getChaSpaceCount, getAdmobChaSpaceCount and getVideoBackChaSpace.
	 */
	public static final int DEFAULT_SPACE_COUNT = 3;//插屏广告默认间隔时间
	/**
	 * Default for getChaAllCount and getAdmobChaAllCount.
	 */
	public static final int DEFAULT_ALL_COUNT = 2;//插屏广告默认显示几次
	/**
	 * Static, so one count is shared by the whole process and starts at 0 each time the class is
	 * loaded; nothing here writes it to preferences.
	 */
	public static int chaHasShowCount = 0;
	/**
	 * Boxed types let a fetched value be absent as null; updatePrefrence unboxes the Integer ones,
	 * so a null there interrupts the copy.
	 */
	private Integer banner_type;
	private Integer cha_type;
	private Integer cha_space_count;
	private Integer video_back_start;
	private Integer video_back_cha_space;
	private Integer cha_all_count;
	private Integer admob_cha_space_count;
	private Integer admob_cha_all_count;
	private String gdt;
	private String baidu_product_id;
	private String baidu_banner_id;
	private String baidu_cha_id;
	private String baidu_kai_id;
	private Boolean show_back_cha;
	private Boolean show_admob_cha;
	private Boolean show_back_rate;
	private Boolean show_dic_cha;
	private Boolean show_360_cha;
	private Boolean show_baidu_pan;
	private Integer admob_cha_start;
	private String other_info;
	private Integer checking_version; 
	
	public Boolean getShow_360_cha() {
		return show_360_cha;
	}

	public void setShow_360_cha(Boolean show_360_cha) {
		this.show_360_cha = show_360_cha;
	}
	
	public String getOther_info() {
		return other_info;
	}

	public void setOther_info(String other_info) {
		this.other_info = other_info;
	}
	public Integer getChecking_version() {
		return checking_version;
	}
	public void setChecking_version(Integer checking_version) {
		this.checking_version = checking_version;
	}
	/**
	 * Copies this configuration into shared preferences through one editor, in the order written.
	 * If any Integer getter returns null, its unboxing throws and the catch only logs. The
	 * remaining puts are skipped, but the finally still commits everything put before that point.
	 */
	public static void updatePrefrence(VVAdConfig config){
		SharedPreferences.Editor edit = OPlayerApplication.preferences.edit();
		try {
			String gdt = config.getGdt();
			// gdt is split on '='. For example, "a=b" stores gdt_appid "a" and gdt_kai "b". A
			// value with no '=' leaves both keys unchanged, and any parts after the second are
			// ignored.
			if(gdt != null){
			String[] gdt_key_value = gdt.split("=");
			if(gdt_key_value != null && gdt_key_value.length > 1){
				edit.putString("gdt_appid", gdt_key_value[0]);
				edit.putString("gdt_kai", gdt_key_value[1]);
			}
			}
			edit.putInt("banner_type", config.getBanner_type());
			edit.putInt("cha_type", config.getCha_type());
			edit.putInt("cha_space_count", config.getCha_space_count());
			edit.putInt("cha_all_count", config.getCha_all_count());
			edit.putInt("admob_cha_space_count", config.getAdmob_cha_space_count());
			edit.putInt("admob_cha_all_count", config.getAdmob_cha_all_count());
			edit.putInt("admob_cha_start", config.getAdmob_cha_start());
			edit.putInt("video_back_start", config.getVideo_back_start());
			edit.putInt("video_back_cha_space", config.getVideo_back_cha_space());
			edit.putInt("checking_version", config.getChecking_version());
			// The baidu_* ids are written only when non-empty, so a null or empty value keeps
			// whatever id was stored before.
			if(!TextUtils.isEmpty(config.getBaidu_product_id())){
			edit.putString("baidu_product_id", config.getBaidu_product_id());
			}
			if(!TextUtils.isEmpty(config.getBaidu_banner_id())){
				edit.putString("baidu_banner_id", config.getBaidu_banner_id());
			}
			if(!TextUtils.isEmpty(config.getBaidu_cha_id())){
				edit.putString("baidu_cha_id", config.getBaidu_cha_id());
			}
			if(!TextUtils.isEmpty(config.getBaidu_kai_id())){
				edit.putString("baidu_kai_id", config.getBaidu_kai_id());
			}
			// Unlike the ids above, a null flag is not skipped: it is stored as false.
			edit.putBoolean("show_back_cha", config.getShow_back_cha() != null?config.getShow_back_cha():false);
			edit.putBoolean("show_admob_cha", config.getShow_admob_cha() != null?config.getShow_admob_cha():false);
		} catch (Exception e) {
			SPLogUtil.e("video", "error");
		} finally{
			// commit writes synchronously and runs even after an exception, so a partial update
			// can be saved.
			edit.commit();
		}
		
		
	}
	
	public String getGdt() {
		return gdt;
	}
	public void setGdt(String gdt) {
		this.gdt = gdt;
	}
	public static int getChaHasShowCount() {
		return chaHasShowCount;
	}
	public static void setChaHasShowCount(int chaHasShowCount) {
		VVAdConfig.chaHasShowCount = chaHasShowCount;
	}
	
	/**
	 * Returns false until updatePrefrence has stored show_back_cha.
	 */
	public static boolean canShowBackCha(){
		return OPlayerApplication.preferences.getBoolean("show_back_cha", false);
	}
	
	/**
	 * Unlike canShowBackCha, this defaults to true, so it returns true until a stored false
	 * replaces it.
	 */
	public static boolean canShowAdmobCha(){
		return OPlayerApplication.preferences.getBoolean("show_admob_cha", true);
	}
	public static int getBannerType(){
		return OPlayerApplication.preferences.getInt("banner_type",TYPE_ADMOB);
	}
	public static int getChaType(){
		// Falls back to ADMOB_CHA_START (2), not TYPE_ADMOB.
		return OPlayerApplication.preferences.getInt("cha_type",ADMOB_CHA_START);
	}
	public static int getChaSpaceCount(){
		return OPlayerApplication.preferences.getInt("cha_space_count",DEFAULT_SPACE_COUNT);
	}
	public static int getChaAllCount(){
		return OPlayerApplication.preferences.getInt("cha_all_count",DEFAULT_ALL_COUNT);
	}
	public static int getAdmobChaSpaceCount(){
		return OPlayerApplication.preferences.getInt("admob_cha_space_count",DEFAULT_SPACE_COUNT);
	}
	public static int getAdmobChaAllCount(){
		return OPlayerApplication.preferences.getInt("admob_cha_all_count",DEFAULT_ALL_COUNT);
	}
	public static int getAdmobChaStart(){
		return OPlayerApplication.preferences.getInt("admob_cha_start",ADMOB_CHA_START);
	}
	public static int getVideoBackChaSpace(){
		return OPlayerApplication.preferences.getInt("video_back_cha_space",DEFAULT_SPACE_COUNT);
	}
	public static int getVideoBackStart(){
		return OPlayerApplication.preferences.getInt("video_back_start",ADMOB_CHA_START);
	}
	/**
	 * True only when the installed version code equals the stored checking_version; with nothing
	 * stored, the comparison is against -1.
	 */
	public static boolean isChecking(){
		return ApplicationUtils.getVerCode(OPlayerApplication.mContext) == OPlayerApplication.preferences.getInt("checking_version",-1);
	}
	

	public Integer getBanner_type() {
		return banner_type;
	}

	public void setBanner_type(Integer banner_type) {
		this.banner_type = banner_type;
	}

	public Integer getCha_type() {
		return cha_type;
	}

	public void setCha_type(Integer cha_type) {
		this.cha_type = cha_type;
	}

	public Integer getCha_space_count() {
		return cha_space_count;
	}

	public void setCha_space_count(Integer cha_space_count) {
		this.cha_space_count = cha_space_count;
	}

	public Integer getVideo_back_start() {
		return video_back_start;
	}

	public void setVideo_back_start(Integer video_back_start) {
		this.video_back_start = video_back_start;
	}

	public Integer getVideo_back_cha_space() {
		return video_back_cha_space;
	}

	public void setVideo_back_cha_space(Integer video_back_cha_space) {
		this.video_back_cha_space = video_back_cha_space;
	}

	public Integer getCha_all_count() {
		return cha_all_count;
	}

	public void setCha_all_count(Integer cha_all_count) {
		this.cha_all_count = cha_all_count;
	}

	public Integer getAdmob_cha_space_count() {
		return admob_cha_space_count;
	}

	public void setAdmob_cha_space_count(Integer admob_cha_space_count) {
		this.admob_cha_space_count = admob_cha_space_count;
	}

	public Integer getAdmob_cha_all_count() {
		return admob_cha_all_count;
	}

	public void setAdmob_cha_all_count(Integer admob_cha_all_count) {
		this.admob_cha_all_count = admob_cha_all_count;
	}

	public String getBaidu_product_id() {
		return baidu_product_id;
	}

	public void setBaidu_product_id(String baidu_product_id) {
		this.baidu_product_id = baidu_product_id;
	}

	public String getBaidu_banner_id() {
		return baidu_banner_id;
	}

	public void setBaidu_banner_id(String baidu_banner_id) {
		this.baidu_banner_id = baidu_banner_id;
	}

	public String getBaidu_cha_id() {
		return baidu_cha_id;
	}

	public void setBaidu_cha_id(String baidu_cha_id) {
		this.baidu_cha_id = baidu_cha_id;
	}

	public String getBaidu_kai_id() {
		return baidu_kai_id;
	}

	public void setBaidu_kai_id(String baidu_kai_id) {
		this.baidu_kai_id = baidu_kai_id;
	}
	
	public Boolean getShow_back_cha() {
		return show_back_cha;
	}

	public void setShow_back_cha(Boolean show_back_cha) {
		this.show_back_cha = show_back_cha;
	}

	public Boolean getShow_admob_cha() {
		return show_admob_cha;
	}

	public void setShow_admob_cha(Boolean show_admob_cha) {
		this.show_admob_cha = show_admob_cha;
	}

	public Boolean getShow_back_rate() {
		return show_back_rate;
	}

	public void setShow_back_rate(Boolean show_back_rate) {
		this.show_back_rate = show_back_rate;
	}

	public Boolean getShow_dic_cha() {
		return show_dic_cha;
	}

	public void setShow_dic_cha(Boolean show_dic_cha) {
		this.show_dic_cha = show_dic_cha;
	}
	
	public Boolean getShow_baidu_pan() {
		return show_baidu_pan;
	}

	public void setShow_baidu_pan(Boolean show_baidu_pan) {
		this.show_baidu_pan = show_baidu_pan;
	}
	
	public Integer getAdmob_cha_start() {
		return admob_cha_start;
	}
	public void setAdmob_cha_start(Integer admob_cha_start) {
		this.admob_cha_start = admob_cha_start;
	}
	

}
