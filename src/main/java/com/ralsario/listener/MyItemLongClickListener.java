package com.ralsario.listener;

import android.view.View;

/**
 * Long-press callback; position indexes the item whose view was pressed.
 */
public interface MyItemLongClickListener {
	/**
	 * 长时间点击
	 * 
	 * @param view
	 * 
	 * @param position
	 * 
	 */

	public void onLongClick(View view, int position);


}
