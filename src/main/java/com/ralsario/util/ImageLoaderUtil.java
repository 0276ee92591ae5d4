/*
 * Wraps the Universal Image Loader singleton so that all its helpers share one configured loader
 * through ImageLoader.getInstance(). initConfig must run once with a Context before any display
 * call, because the loader has to be initialised before use. The other helpers show network or
 * local images, rewrite URLs to a sized form, and read or clear the memory and disk caches.
 */
package com.ralsario.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

public class ImageLoaderUtil {

	public static void initConfig(Context context) {
		// Sets a 50 MB disk cache, three loading threads and a 2 MB memory cache with
		// least-recently-used eviction.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCacheSize(50 * 1024 * 1024) // 50M
				.threadPoolSize(3)
				.memoryCache(new LRULimitedMemoryCache(2*1024*1024))
				.memoryCacheSize(2*1024*1024).build();
		getImageLoader().init(config);
	}

	/**
	 * Inserts "_<width*2>X<height*2>" before a .jpg, .png or .bmp extension, so ("a/b.jpg", 40,
	 * 30) gives "a/b_80X60.jpg". A null or empty url gives "", and other endings, including
	 * upper-case ones such as ".JPG", come back unchanged.
	 */
	public static String addSize2Url(String url, int picWidInDp, int picHigInDp) {
		String result = url;
		if (TextUtils.isEmpty(url)) {
			result = "";
		} else if (url.endsWith(".jpg")) {
			int iPoi = url.lastIndexOf(".jpg");
			result = url.substring(0, iPoi) + "_" + picWidInDp * 2 + "X" + picHigInDp * 2 + ".jpg";
		} else if (url.endsWith(".png")) {
			int iPoi = url.lastIndexOf(".png");
			result = url.substring(0, iPoi) + "_" + picWidInDp * 2 + "X" + picHigInDp * 2 + ".png";
		} else if (url.endsWith(".bmp")) {
			int iPoi = url.lastIndexOf(".bmp");
			result = url.substring(0, iPoi) + "_" + picWidInDp * 2 + "X" + picHigInDp * 2 + ".bmp";
		}
		return result;
	}

	public static void display(String path, ImageView imageView, DisplayImageOptions options) {
		getImageLoader().displayImage(path, imageView, options);
	}

	/**
	 * 显示本地文件
	 * @param path
	 * @param view
	 * @param options
	 */
	public static void displayFile(String path, ImageView view, DisplayImageOptions options) {
		getImageLoader().displayImage("file://" + path, view, options);
	}

	/***
	 * 清除Memory
	 */
	public static void clerMemory() {
		getImageLoader().clearMemoryCache();
	}

	/***
	 * 获取Cache Memory
	 *
	 * @return
	 */
	public static MemoryCache getCacheMemory() {
		return ImageLoader.getInstance().getMemoryCache();
	}

	/***
	 * 获取磁盘Disk Memory
	 *
	 * @return
	 */
	public static DiskCache getDiskCacheMemory() {
		return ImageLoader.getInstance().getDiskCache();
	}

	// 从内存缓存中取图片，未缓存时返回null
	public static Bitmap getBitmapByCacheMemory(String url) {
		// The same URI can be cached at several sizes, and only the first bitmap found is
		// returned.
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, getCacheMemory());
		return bitmaps.isEmpty() ? null : bitmaps.get(0);
	}

	// 从磁盘缓存中取图片文件
	public static File getBitmapByDiskCacheMemory(String url) {
		// Returns the cached file for the URL, or null when it is not on disk.
		return getDiskCacheMemory().get(url);
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}
}
