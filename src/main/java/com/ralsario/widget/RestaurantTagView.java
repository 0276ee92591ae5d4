/*
 * Puts a single tag row (label, content text and arrow) inside a LinearLayout. Each constructor
 * inflates the row through initView, so all the setters are usable right after construction. The
 * setters restyle the child views directly, and showData fills the content text from a Tags
 * object's Description.
 */
package com.ralsario.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.models.Tags;

/***
 * 商家标签
 */
public class RestaurantTagView extends LinearLayout {
	private Context mContext;
	TextView tag_content;
	TextView tag_icon;
	View view; 
	ImageView arrow;
	public RestaurantTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RestaurantTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public RestaurantTagView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// The row is inflated with a null root, so explicit full-width, wrap-height params are set
		// before it is added to this layout.
		view = LayoutInflater.from(mContext).inflate(R.layout.item_preferential_info_restaurant_list_adapter, null);
		tag_content = (TextView) view.findViewById(R.id.tag_content);
		tag_icon = (TextView) view.findViewById(R.id.tag_icon);
		arrow = (ImageView) view.findViewById(R.id.arrow);
		 LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(
		            LinearLayout.LayoutParams.MATCH_PARENT, 
		            LinearLayout.LayoutParams.WRAP_CONTENT); 
		 view.setLayoutParams(lp);
		this.addView(view);
	}

	public void setContentTextSize(int size){
		tag_content.setTextSize(size);
	}
	public void setContentTextColor(int color){
		tag_content.setTextColor(color);
	}
	public void setContentMargin(int right){
		// The cast needs tag_icon's parent to be a LinearLayout. Only the right margin changes,
		// and the other margins are kept.
		LinearLayout.LayoutParams lp=(LayoutParams) tag_icon.getLayoutParams();
		lp.rightMargin=right;
		tag_icon.setLayoutParams(lp);
	}
	public void setContentMargin(int l,int t,int r,int b){
		LinearLayout.LayoutParams lp=(LayoutParams) tag_icon.getLayoutParams();
		lp.leftMargin=l;
		lp.topMargin=t;
		lp.rightMargin=r;
		lp.bottomMargin=b;
		tag_icon.setLayoutParams(lp);
	}
	public void setArrowVisibility(int visilibity){
		arrow.setVisibility(visilibity);
	}
	
	/**
	 * Padding applies to the inflated row, not to this outer layout.
	 */
	public void setLayoutPadding(int left, int top, int right, int bottom){
		view.setPadding(left, top, right, bottom);
	}
	
	public void addView2Icon(View view){
	}
	
	public void setTagName(String name){
		tag_icon.setText(name);
	}
	
	public void setTagTextColor(int color){
		tag_icon.setTextColor(color);
	}
	
	public void setTagBackground(Drawable background){
		tag_icon.setBackgroundDrawable(background);
	}
	public void showData(Tags tag){
		tag_content.setText(tag.Description);
	}
	public void setIconSize(LayoutParams lp){
		// The given params replace tag_icon's params entirely, so margins set earlier by
		// setContentMargin are lost unless lp carries them.
		tag_icon.setLayoutParams(lp);
	}
	public void setIconPadding(int left,int top,int right,int bottom){
		tag_icon.setPadding(left, top, right, bottom);
	}
	
	/**
	 * Limits the content to one line, cut off with an ellipsis at the end.
	 */
	public void setSingleLine(){
		tag_content.setSingleLine();
		tag_content.setEllipsize(TextUtils.TruncateAt.END);
	}
}
