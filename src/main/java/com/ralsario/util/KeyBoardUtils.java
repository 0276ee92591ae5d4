package com.ralsario.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers (closeKeyBoard is Utils' body).
 */
public class KeyBoardUtils {

	public static void closeKeyBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** Focuses the field and opens the keyboard on it. */
	public static void showKeyboard(Activity activity, EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Whether the keyboard covers part of the window the view is in (more than a quarter). */
	public static boolean isShowKeyBoard(View view) {
		Rect r = new Rect();
		view.getWindowVisibleDisplayFrame(r);
		int rootHeight = view.getRootView().getHeight();
		return rootHeight > 0 && rootHeight - r.bottom > rootHeight / 4;
	}
}
