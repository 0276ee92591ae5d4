/*
 * Turns a bitmap, or whatever drawable an ImageView shows, into a Base64 string of a quality-80
 * JPEG. A drawable that is not a bitmap is first rendered onto a new ARGB_8888 canvas.
 */
package com.ralsario.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * Encodes a picture for upload (avatar, comment and feedback photos): JPEG, then Base64 on one line.
 */
public class ImageToString {

	public static String sendPhoto(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** The picture an ImageView shows. */
	public static String sendPhoto(ImageView imageView) {
		Drawable d = imageView.getDrawable();
		if (d instanceof BitmapDrawable) {
			return sendPhoto(((BitmapDrawable) d).getBitmap());
		}
		// Drawables without an intrinsic size report -1, so each side is raised to at least 1 px.
		// A plain colour drawable therefore becomes a 1x1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		d.draw(canvas);
		return sendPhoto(bitmap);
	}
}
