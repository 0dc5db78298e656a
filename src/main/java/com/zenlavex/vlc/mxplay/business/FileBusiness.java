/*
 * Builds and prunes media listings kept in the local ORMLite database. Each query method opens its
 * own SQLiteHelperOrm, closes it in finally, and on SQLException only logs; the list-returning
 * ones then return an empty list. Rows whose files no longer exist are deleted through DbHelper as
 * they are met. initDicFromDb fills OPlayerApplication.dicModelMap through add2Dic, which puts
 * each media in the "-1ALL" DicModel and in a per-folder DicModel keyed by getDicMapKey.
 */
package com.zenlavex.vlc.mxplay.business;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zenlavex.vlc.mxplay.OPlayerApplication;
import com.zenlavex.vlc.mxplay.database.DbHelper;
import com.zenlavex.vlc.mxplay.database.SQLiteHelperOrm;
import com.zenlavex.vlc.mxplay.exception.Logger;
import com.zenlavex.vlc.mxplay.po.DicModel;
import com.zenlavex.vlc.mxplay.po.POMedia;
import com.zenlavex.vlc.mxplay.util.FileUtils;
import com.zenlavex.vlc.mxplay.util.SPCommon;
import com.zenlavex.vlc.mxplay.util.TimeUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class FileBusiness {
	/**
	 * Sorted by title_key ascending; the second run of the same prepared query excludes the rows
	 * deleted in the loop.
	 */
	public static List<POMedia> getAllSortFiles(){
		SQLiteHelperOrm helper = null;
		try {
			helper = new SQLiteHelperOrm();
			Dao<POMedia, Long> dao = helper.getDao(POMedia.class);
			QueryBuilder<POMedia, Long> statementBuilder = dao.queryBuilder();
			statementBuilder.orderBy("title_key", true);

			PreparedQuery<POMedia> preparedQuery = statementBuilder.prepare();
			List<POMedia> list = dao.query(preparedQuery);

			// drop database entries whose files no longer exist, then query again
			for (int i = 0; i < list.size(); i++) {
				String path = list.get(i).path;
				if (!FileUtils.isFileExist(path)) {
					DbHelper<POMedia> dbhelpler = new DbHelper<POMedia>();
					dbhelpler.remove(list.get(i));
				}
			}

			return dao.query(preparedQuery);
		} catch (SQLException e) {
			Logger.e(e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return new ArrayList<POMedia>();
	}
	
	
	/**
	 * Expects a DicModel under "-1ALL" already in dicModelMap; if it is absent, get returns null
	 * and addMedia throws.
	 */
	public static void add2AllDic(POMedia media){
		DicModel dicModel = OPlayerApplication.dicModelMap.get("-1ALL");
		dicModel.addMedia(media);
	}
	/**
	 * Creates the folder's DicModel on first use, so later media with the same key share it.
	 */
	public static void add2Dic(POMedia media){
		add2AllDic(media);
		String key =getDicMapKey(media);
		if (!OPlayerApplication.dicModelMap.containsKey(key)) {
			DicModel dicModel = new DicModel();
			dicModel.key = key;
			dicModel.showName=getDicShowName(media);
			OPlayerApplication.dicModelMap.put(key, dicModel);
		}
		DicModel dicModel = OPlayerApplication.dicModelMap.get(key);
		dicModel.addMedia(media);
	}
	
	public static void initDicFromDb(){
		SQLiteHelperOrm helper = null;
		try {
			helper = new SQLiteHelperOrm();
			Dao<POMedia, Long> dao = helper.getDao(POMedia.class);
			QueryBuilder<POMedia, Long> builder = dao.queryBuilder();
			builder.orderBy("last_modify_time", true);

			PreparedQuery<POMedia> preparedQuery = builder.prepare();
			List<POMedia> query = dao.query(preparedQuery);
			for (int i = 0; i < query.size(); i++) {
					POMedia media = query.get(i);
					SPCommon.log("lasttime: " + media.last_modify_time
							+ " == "
							+ TimeUtils.getDateTimeFromMillisecond(media.last_modify_time));
					// Secret media are only pruned here and are never added to any DicModel.
					if (media.is_secret) {
						if (!FileUtils.isFileExist(media.path)) {
							DbHelper<POMedia> dbhelpler = new DbHelper<POMedia>();
							dbhelpler.remove(media);
							query.remove(query.get(i));
							// Stepping i back keeps the element that shifted into slot i from
							// being skipped.
							i--;
						}
					} else {
						if (!FileUtils.isFileExist(media.path)) {
							DbHelper<POMedia> dbhelpler = new DbHelper<POMedia>();
							dbhelpler.remove(media);
							query.remove(query.get(i));
							i--;
						} else {
							add2Dic(media);
						}
					}
			}

		} catch (SQLException e) {
			Logger.e(e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	
	}
	
	
	/**
	 * Changes the name only when SPCommon.isZh is true. In that case, a parent of "0" becomes a
	 * fixed name. Otherwise the first map key, in iteration order, found in the lowercased path
	 * gives the part before '='. For example, the value "Movies=12" yields "Movies". In all other
	 * cases it returns the lowercased parent name.
	 */
	public static String getDicShowName(POMedia media){
		String parentFileName = media.parentFileName.toLowerCase();
		String absolutePath = media.path;
		 if(SPCommon.isZh(OPlayerApplication.mContext)){
			 if(!"0".equals(parentFileName)){
				 Set<String> keySet = DicModel.DIC_SECOND_NAME_MAP.keySet();
					for(String fileFlag : keySet){
						if(absolutePath.toLowerCase().contains(fileFlag)){
							String string = DicModel.DIC_SECOND_NAME_MAP.get(fileFlag);
							if(!TextUtils.isEmpty(string)){
								return string.split("=")[0];
							}
							// An empty value ends the scan at this first match, so later keys are
							// not tried.
							break;
						}
					}
			 }else{
				 parentFileName = "\u6211\u7684\u89c6\u9891";
			 }
		 }
			
		return parentFileName;
	}
	/**
	 * Uses the same matching as getDicShowName in every locale, so a folder's key and name come
	 * from one map entry; for "Movies=12" the key is "12". A matched value needs a '=', or index 1
	 * is out of range.
	 */
	public static String getDicMapKey(POMedia media){
		String parentFileName = media.parentFileName.toLowerCase();
		String absolutePath = media.path;
			 if(!"0".equals(parentFileName)){
				 Set<String> keySet = DicModel.DIC_SECOND_NAME_MAP.keySet();
					for(String fileFlag : keySet){
						if(absolutePath.toLowerCase().contains(fileFlag)){
							String string = DicModel.DIC_SECOND_NAME_MAP.get(fileFlag);
							if(!TextUtils.isEmpty(string)){
								return string.split("=")[1];
							}
							break;
						}
					}
			 }else{
				 return "1000";
			 }
		return parentFileName;
	}
	
	public static List<POMedia> getSecretMedia() {
		SQLiteHelperOrm helper = null;
		try {
			helper = new SQLiteHelperOrm();
			Dao<POMedia, Long> dao = helper.getDao(POMedia.class);
			QueryBuilder<POMedia, Long> builder = dao.queryBuilder();
			// The where clause is added to this same builder, so the ordering still applies.
			builder.orderBy("last_modify_time", true);

			List<POMedia> query = builder.where().eq("is_secret", true).query();
			for (int i = 0; i < query.size(); i++) {
				String path = query.get(i).path;
				if (!FileUtils.isFileExist(path)) {
					DbHelper<POMedia> dbhelpler = new DbHelper<POMedia>();
					dbhelpler.remove(query.get(i));
					query.remove(query.get(i));
					i--;
				}

			}

			return query;
		} catch (SQLException e) {
			Logger.e(e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}

		return new ArrayList<>();
	}
	
}
