package com.ralsario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.util.AppUtil;

/**
 * 自定义菜品口味标签控件
 */
public class TagTextView extends LinearLayout implements View.OnClickListener {
   
	public TagTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagText);
       
		// The text comes from the first TagText attribute. If it is missing, init is skipped and
		// the view stays empty.
		textString = a.getText(0);
		if(textString==null){
			a.recycle();
			return;
		}
		
		a.recycle();	
		init(context);
	}
	 private  CharSequence textString;
	 private boolean selected = false;
	 private TextView textview;
	 private LinearLayout selectedLay;
	 private CheckAnimalView checkAnimalView;

	public TagTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagTextView(Context context , String text , boolean selected) {
		super(context);
		this.textString = text;
		this.selected = selected;
		init(context);
	}

	/**
	 * This only stores the value. The label set in init is not refreshed.
	 */
	public void settext(String text) {
		textString = text;
	}

	public CharSequence getText() {
		return textString;
	}

	public boolean getSelected() {
		return selected;
	}

	private void init(Context context) {
		LayoutInflater _inflater = LayoutInflater.from(context);
		View layoutView = _inflater.inflate(R.layout.tagtext, null);// 新建view
		textview=(TextView) layoutView.findViewById(R.id.textView);
		// The text is padded with two spaces on each side.
		textview.setText("  " + textString  +"  ");
		textview.setOnClickListener(this);
		selectedLay = (LinearLayout) layoutView.findViewById(R.id.lay_selceted);
		checkAnimalView = new CheckAnimalView(context) ;
		selectedLay.addView(checkAnimalView);
		
		if (selected){
			checkAnimalView.setChecked(true);
			textview.setBackgroundResource(R.drawable.rec_public_red_line);
		}else{
			checkAnimalView.setChecked(false);
			textview.setBackgroundResource(R.drawable.rec_public_gray_line);
		}
		this.addView(layoutView);// 添加对应的layout到该控件
	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped, so one burst cannot flip the state twice.
		if (AppUtil.isSoFastClick())
			return;
		
		selected = !selected;
		checkAnimalView.setChecked(selected);
		textview.setBackgroundResource(selected ? R.drawable.rec_public_red_line 
				: R.drawable.rec_public_gray_line);
	}
}
