/*
 * Selectable tag: a padded text label with a small animated tick that toggles on click, while its
 * background switches between red and gray outlines. The XML constructors take the label from the
 * first TagText attribute and build nothing when it is missing. The three-argument code
 * constructor also sets the starting state. CheckAnimalView draws the tick, driven by setChecked.
 */
package com.ralsario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
       
		textString = a.getText(0);
		// Without a text attribute init is skipped, so the tag has no child views and textview and
		// checkAnimalView stay null.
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
	 * Stores the text only; the label in textview keeps what init put there.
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
		// Two spaces pad each side of the label inside its outlined background.
		textview.setText("  " + textString  +"  ");
		textview.setOnClickListener(this);
		selectedLay = (LinearLayout) layoutView.findViewById(R.id.lay_selceted);
		checkAnimalView = new CheckAnimalView(context) ;
		selectedLay.addView(checkAnimalView);
		
		if (selected){
			// A tag created as selected plays the tick animation once as it is built.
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
		// Taps that AppUtil.isSoFastClick flags are dropped without changing the state.
		if (AppUtil.isSoFastClick())
			return;
		
		selected = !selected;
		checkAnimalView.setChecked(selected);
		textview.setBackgroundResource(selected ? R.drawable.rec_public_red_line 
				: R.drawable.rec_public_gray_line);
	}

	/**
	 * Red tick in the tag's corner: drawn stroke by stroke when the tag is checked, hidden when not.
	 */
	static class CheckAnimalView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float progress;
		private ValueAnimator animator;

		CheckAnimalView(Context context) {
			super(context);
			float d = context.getResources().getDisplayMetrics().density;
			paint.setColor(Color.parseColor("#FF4A3D"));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * d);
			paint.setStrokeCap(Paint.Cap.ROUND);
			// A 14 dp square with a 2 dp stroke, both scaled by the screen density.
			setLayoutParams(new LinearLayout.LayoutParams((int) (14 * d), (int) (14 * d)));
		}

		void setChecked(boolean checked) {
			// Cancelling first stops an earlier animation from writing progress back above 0 after
			// an uncheck, or from running alongside a new one.
			if (animator != null) animator.cancel();
			if (!checked) {
				progress = 0;
				invalidate();
				return;
			}
			// Checking animates progress from 0 to 1 over 300 ms; unchecking hides the tick at
			// once.
			animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					progress = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (progress <= 0) return;
			float w = getWidth(), h = getHeight();
			// The tick: a short stroke down to (0.4w, 0.75h), then a long one up to the right.
			float x0 = 0.15f * w, y0 = 0.5f * h, x1 = 0.4f * w, y1 = 0.75f * h, x2 = 0.85f * w, y2 = 0.25f * h;
			// The first stroke fills the first 40% of progress and the second stroke the remaining
			// 60%. At progress 0.2, p1 is 0.5 and half the first stroke shows; at 0.7 the first
			// stroke is whole and p2 is 0.5.
			float p1 = Math.min(1f, progress / 0.4f);
			canvas.drawLine(x0, y0, x0 + (x1 - x0) * p1, y0 + (y1 - y0) * p1, paint);
			if (progress > 0.4f) {
				float p2 = (progress - 0.4f) / 0.6f;
				canvas.drawLine(x1, y1, x1 + (x2 - x1) * p2, y1 + (y2 - y1) * p2, paint);
			}
		}
	}
}
