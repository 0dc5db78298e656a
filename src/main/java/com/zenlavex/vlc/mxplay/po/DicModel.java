package com.zenlavex.vlc.mxplay.po;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A folder of videos as the main screen lists it. */
public class DicModel {
	/**
	 * Lower-case path part -> "shown name=key": videos of well-known app folders are grouped
	 * under one key and, on a Chinese locale, one name.
	 */
	public static final Map<String, String> DIC_SECOND_NAME_MAP = new HashMap<String, String>();
	static {
		DIC_SECOND_NAME_MAP.put("/dcim/", "\u76f8\u673a=dcim");
		DIC_SECOND_NAME_MAP.put("/tencent/micromsg/", "\u5fae\u4fe1=weixin");
		DIC_SECOND_NAME_MAP.put("/tencent/qqfile_recv/", "QQ=qq");
	}

	public String key;
	public String showName;
	/** Path -> video, so a video found twice is counted once. */
	public Map<String, POMedia> mediaMaps = new LinkedHashMap<String, POMedia>();

	public void addMedia(POMedia media) {
		mediaMaps.put(media.path, media);
	}

	public int getMediaSize() {
		return mediaMaps.size();
	}
}
