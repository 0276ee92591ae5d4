/*
 * Shows a fixed array of hot food names as rows of plain text. Each row layout is inflated once,
 * and its text view is kept in a ViewHolder stored as the view's tag, so recycled rows only get
 * new text. The array is kept by reference, not copied.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsario.R;

public class HotFoodAdapter extends BaseAdapter{
	private Context mContext;
	private String[] mHotFoods;
	
	public HotFoodAdapter(Context context, String[] hotFoods) {
		mContext = context;
		mHotFoods = hotFoods;
	}

	@Override
	public int getCount() {
		return mHotFoods.length;
	}

	@Override
	public Object getItem(int position) {
		return mHotFoods[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hotfood_item, null);
			// The holder is tagged before its field is set, which works because the tag and the
			// holder are the same object.
			convertView.setTag(viewHolder);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.hotfoodname);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(mHotFoods[position]);
		
		return convertView;
	}
	
	
	class ViewHolder{
		TextView textView;
	}
}
