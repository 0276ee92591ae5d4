/*
 * Builds Universal Image Loader display options for the app's image views. Every public method
 * starts from one of the two private getBuilder overloads. These set one placeholder for the
 * empty-URI, failure and loading states, RGB_565 decoding, IN_SAMPLE_INT scaling, memory and disk
 * caching, and a simple displayer. Each public method then changes caching, rounding or view reset
 * for its use. A new options object is built on every call.
 */
package com.ralsario.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ralsario.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageLoaderOptionsUtil {
	/**
	 * Corner radius for restaurant list images, converted from 3dp to pixels once when the class
	 * loads.
	 */
	static int restaurantPX = DensityUtils.dip2px(3);
	static int restaurantInfoPX = DensityUtils.dip2px(180);

	/**
	 * 获得首页中展示餐厅的options中间图标
	 * @param sign
	 * @return
	 */
	public static DisplayImageOptions getShowcaseOptions(int sign) {
		// A sign of 1 picks entry_default_one, 2 picks entry_default_four, and any other value
		// keeps entry_default_two_three.
		int order = R.drawable.entry_default_two_three;
		if (sign == 1) {
			order = R.drawable.entry_default_one;
		} else if (sign == 2){
			order = R.drawable.entry_default_four;
		}
		return getBuilder(order).build();
	}

	/**
	 * 获得菜品的图片
	 * @return
	 */
	public static DisplayImageOptions getFoodOptions() {
		return getBuilder(R.drawable.item_food_logo).build();
	}

	public static DisplayImageOptions getDishesInfoOptions(Bitmap oldbitMap) {
		// The caller's bitmap becomes the placeholder for the empty-URI, failed and loading
		// states.
		return getBuilder(oldbitMap).build();
	}

	/**
	 * 获得餐厅列表的图片,带圆角
	 * @return
	 */
	public static DisplayImageOptions getRestaurantOptions() {
		return getBuilder(R.drawable.item_restaurant_logo).displayer(new RoundedBitmapDisplayer(restaurantPX)).build();
	}
	
	public static DisplayImageOptions getHeadImageOptions(int DrawableResId) {
		// The caller chooses the placeholder resource, and the rounded displayer replaces the
		// simple one set by getBuilder.
		return getBuilder(DrawableResId). 
				cacheInMemory(false).    //不缓存于内存
				displayer(new RoundedBitmapDisplayer(360)).     //设置为圆形图片
				build();
	}

	/**
	 * 获得筛选中的图片
	 * @return
	 */
	public static DisplayImageOptions getFiltrateOptions(int resId) {
		return getBuilder(resId).build();
	}
	
	public static DisplayImageOptions getRestaurantInfoOptions() {
		// Setting SimpleBitmapDisplayer again matches the builder default, so the only change here
		// is turning off memory caching.
		return getBuilder(R.drawable.item_restaurant_logo_circle)
				.displayer(new SimpleBitmapDisplayer()).cacheInMemory(false).build();
	}

	public static DisplayImageOptions getCommentOptions() {
		return getBuilder(R.drawable.commentlogo).cacheInMemory(false).build();
	}
	
	public static DisplayImageOptions getCommentUserImageOptions(){//用户评论头像的显示效果
		return getBuilder(R.drawable.user_judge_img)
				.build();
	}
	
	public static DisplayImageOptions getMessageIconImageOptions(){//消息图片的显示效果
		return getBuilder(R.drawable.message_type4)
				.build();
	}
	
	/**
	 * Passing false keeps the previous image in the view while the new one loads, instead of
	 * clearing it as getBuilder's default true does.
	 */
	public static DisplayImageOptions getCommentContentOptions(boolean isFirstLoad){
		return getBuilder(R.drawable.photo_album_default_icon)
				.resetViewBeforeLoading(isFirstLoad)
				.build();
	}

	public static DisplayImageOptions getLunboOptions(){
		return getBuilder(R.drawable.lunbo_default)
				.cacheInMemory(false).build();
	}

	public static DisplayImageOptions getPrilegesOptions(int resId){
		return getBuilder(resId)
				.cacheInMemory(false).build();
	}

	private static DisplayImageOptions.Builder getBuilder(int emptyImageId) {
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves decoded bitmap
		// memory; IN_SAMPLE_INT downsamples by a whole-number factor while decoding.
		return new DisplayImageOptions.Builder().showImageForEmptyUri(emptyImageId).showImageOnFail(emptyImageId).showImageOnLoading(emptyImageId)
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).cacheInMemory(true).displayer(new SimpleBitmapDisplayer());
	}
	
	private static DisplayImageOptions.Builder getBuilder(Bitmap oldbitMap) {
		// Same settings as the resource-id overload, but each placeholder state wraps the given
		// bitmap in its own BitmapDrawable.
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(new BitmapDrawable(oldbitMap))
				.showImageOnFail(new BitmapDrawable(oldbitMap))
				.showImageOnLoading(new BitmapDrawable(oldbitMap))
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
				.cacheInMemory(true).displayer(new SimpleBitmapDisplayer());
	}
}
