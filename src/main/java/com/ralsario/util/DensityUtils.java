package com.ralsario.util;

import android.content.res.Resources;

import com.baidu.mapapi.model.LatLng;
import com.ralsario.RalsarioApplication;

/**
 * dp/px conversion on the application's display metrics (Utils' dip2px/px2dip without the
 * Context argument), the status bar height and the distance between two map points.
 */
public class DensityUtils {

	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public static int dip2px(float dpValue) {
		final float scale = RalsarioApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** 根据手机的分辨率从px(像素)的单位 转成为 dp */
	public static int px2dip(float pxValue) {
		final float scale = RalsarioApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/** The system status bar height in px, 0 when the platform does not say. */
	public static int getStatusBarHeight() {
		Resources res = RalsarioApplication.getInstance().getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** Distance in metres between two points. */
	public static double getDistance(LatLng start, LatLng end) {
		return AddressUtil.getDistance(start.longitude, start.latitude, end.longitude, end.latitude);
	}
}
