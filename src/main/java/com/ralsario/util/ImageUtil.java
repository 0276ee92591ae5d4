package com.ralsario.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap file helpers and the stored avatar address / blurred avatar path.
 */
public class ImageUtil {

	public static String getHeadImageURL() {
		return SPUtil.get(SPUtil.SP_HEAD_IMAGE_URL);
	}

	public static void setHeadImageURL(String url) {
		SPUtil.put(SPUtil.SP_HEAD_IMAGE_URL, url);
	}

	public static void setFastBlurImagePath(String path) {
		SPUtil.put(SPUtil.SP_FASTBLUR_IMAGE_PATH, path);
	}

	/** Decodes the file, scaled down by powers of two to about the screen's size; null if unreadable. */
	public static Bitmap getBitmap(String path, Activity activity) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int maxW = Math.max(1, DeviceInfoUtils.getScreenWidth(activity));
		int maxH = Math.max(1, DeviceInfoUtils.getScreenHeight(activity));
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxW || options.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Saves the bitmap as a JPEG file at path (folders made as needed). */
	public static void saveImage(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The bitmap re-encoded as JPEG at the given quality (0-100) and decoded again. */
	public static Bitmap compressImage(Bitmap image, int quality) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}
}
