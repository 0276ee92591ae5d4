package com.ralsario.receiver;

import android.content.Context;

import com.ralsario.util.AppUtil;
import com.ralsario.util.Constants;
import com.ralsario.util.SPUtil;

/**
 * Baidu push helpers: the manifest meta-data (e.g. "api_key") and the push ids the push receiver
 * stored when the bind succeeded ("" until then).
 */
public class Utils {

	public static String getMetaValue(Context context, String metaKey) {
		return AppUtil.getAppMetaData(metaKey);
	}

	public static String getChannelId(Context context) {
		return SPUtil.get(Constants.BDPUSH_CHANNEL_ID);
	}

	public static String getUserId(Context context) {
		return SPUtil.get(Constants.BDPUSH_BAIDU_USER_ID);
	}
}
