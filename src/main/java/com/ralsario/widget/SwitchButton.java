/*
 * Two-button selector where the left button is index 0 and the right is index 1. The buttons come
 * from the switch_button layout, and setButtonTitle both labels them and attaches this view as
 * their click listener, so taps do nothing before it is called. A tap and setSelectedIndex both go
 * through onClick, which records the index, swaps the selected and normal backgrounds and the
 * red/black text colors, then tells the listener.
 */
package com.ralsario.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralsario.R;

/**
 * 
 * @功能说明：切换按钮类
 * 
 */
public final class SwitchButton extends LinearLayout implements View.OnClickListener {

	private Button leftButton;
	private Button rightButton;
	private View layoutView;
	/**
	 * -1 until the first selection; after that only 0 or 1.
	 */
	private int selectedIndex;
	public OnSelectListener selectListener;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCustomization(context);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCustomization(context);
	}

	public SwitchButton(Context context) {
		super(context);
		initCustomization(context);
	}

	//初始化参数
	private void initCustomization(Context context) {
		selectListener = null;
		layoutView = null;
		selectedIndex = -1;

		LayoutInflater _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root the inflated layout is attached to this view and inflate returns
		// that root, so layoutView is this SwitchButton itself.
		layoutView = _inflater.inflate(R.layout.switch_button, this);

		leftButton = (Button) layoutView.findViewById(R.id.left_button);
		rightButton = (Button) layoutView.findViewById(R.id.right_button);
	}

	public interface OnSelectListener {
		public void onSelect(View layoutView, int selectedIndex);
	}

	/***
	 * @功能 设置按钮的标题
	 * @param title1
	 * @param title2
	 * @return 无
	 */
	public void setButtonTitle(String title1, String title2) {
		leftButton.setText(title1);
		leftButton.setOnClickListener(this);
		rightButton.setText(title2);
		rightButton.setOnClickListener(this);
	}

	/***
	 * @功能 设置选中的监听器
	 * @param listener
	 * @return 无
	 */
	public void setOnSelectListener(OnSelectListener listener) {
		selectListener = listener;
	}

	
	/***
	 * @功能 设置左按钮的状态
	 * @param mBoolean 是否启用按钮
	 * @return 无
	 */
	public void setLeftButtonStatus(boolean mBoolean) {
		leftButton.setEnabled(mBoolean);
	}

	
	/***
	 * @功能 设置右按钮的状态
	 * @param mBoolean 是否启用按钮
	 * @return 无
	 */
	public void setRightButtonStatus(boolean mBoolean) {
		rightButton.setEnabled(mBoolean);
	}

	
	/***
	 * @功能 设置选中的位置
	 * @param mIndex
	 * @return 无
	 */
	public void setSelectedIndex(int mIndex) {
		// Selecting a disabled button is ignored. Any index other than 0 picks the right button;
		// for example, 2 selects it and getSelectedIndex then returns 1.
		if ((mIndex == 0 && !leftButton.isEnabled()) || (mIndex == 1 && !rightButton.isEnabled()))
			return;
		onClick(mIndex == 0 ? leftButton : rightButton);
	}

	
	/***
	 * @功能 获取选中的位置
	 * @return int  返回选中的位置
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/***
	 * @功能 选中按钮时候的样式，文字和颜色的设置，选中状态样式的设置
	 * @param view
	 * @return 无
	 */
	@Override
	public void onClick(View view) {
		int _id = view.getId();
		// This check covers direct calls from setSelectedIndex as well as real clicks.
		if (!view.isEnabled())
			return;

		// Any view other than the right button counts as the left one.
		selectedIndex = (_id == R.id.right_button) ? 1 : 0;

		leftButton.setBackgroundDrawable(selectedIndex == 0 ? getContext().getResources().getDrawable(R.drawable.ic_title_selecte)
				: getContext().getResources().getDrawable(R.drawable.ic_title_normal));
		rightButton.setBackgroundDrawable(selectedIndex == 0 ? getContext().getResources().getDrawable(R.drawable.ic_title_normal)
				: getContext().getResources().getDrawable(R.drawable.ic_title_selecte));
		leftButton.setTextColor(selectedIndex == 0 ? Color.RED : Color.BLACK);
		rightButton.setTextColor(selectedIndex == 1 ? Color.RED : Color.BLACK);
		// The listener is optional; it gets the layout view and the new index after the visuals
		// have changed.
		if (selectListener != null)
			selectListener.onSelect(layoutView, selectedIndex);
	}
}
