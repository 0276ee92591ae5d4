package com.ralsario.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * Holds one toast, so a new message replaces the one on screen instead of queuing behind it.
 */
public class ToastUtil {
	private static Toast mToast;

	/**
	 * show the message on the screen as toast.
	 * 
	 * @param context
	 * @param message
	 *            -- the message shown on the screen
	 * */
	public static void show(Context context, String message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	/**
	 * show the message on the screen as toast.
	 * 
	 * @param context
	 * @param resId
	 *            id of the string resource; 0 shows nothing.
	 * */
	public static void show(Context context, int resId) {
		if (resId != 0) {
			show(context, context.getString(resId), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * show the message on the screen as toast.
	 * 
	 * @param context
	 * @param message
	 *            -- the message shown on the screen
	 * @param duration
	 *            -- the length of the time, 0 denotes short and 1 denotes long.
	 * */
	@SuppressLint("ShowToast")
	public static void show(Context context, String message, int duration) {
		// Failures are logged and swallowed, including a call from a thread without a Looper,
		// where Toast.makeText throws.
		try {
			// The old toast is cancelled before its reference is overwritten. Afterwards it could
			// no longer be cancelled.
			hideToast();
			mToast = Toast.makeText(context, message, duration);
			mToast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void hideToast() {
		if (mToast != null)
			mToast.cancel();
	}

}
