/*
 * A button-like container that shows either a text label or a small spinner. The constructors read
 * text, size and color from the ProgressBarButton styled attributes. They then add a TextView and
 * a hidden ProgressBar as children. setProgressBarButtonState swaps which child is visible and
 * toggles the enabled state, and the setters change the label directly.
 */
package com.ralsario.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.util.DensityUtils;

public class ProgressBarButton extends RelativeLayout {

    private Context mContext;

    private float mTextSize;
    private String mText;
    private ColorStateList mTextColor;
    private TextView mTextView;
    private ProgressBar mProgressBar;

    public ProgressBarButton(Context context) {
        super(context);
        initAttrs(context,null,0);
        initView();
    }

    public ProgressBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context,attrs,0);
        initView();
    }

    public ProgressBarButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context,attrs,defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressBarButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // defStyleRes is not passed on to the attribute lookup; only defStyleAttr reaches
        // initAttrs.
        initAttrs(context,attrs,defStyleAttr);
        initView();
    }

    private void initAttrs(Context context, AttributeSet attrs,int defStyle) {
        this.mContext = context;

        // Attributes are read by index into the styleable array: 0 for text color, 1 for text size
        // and 2 for text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarButton,defStyle,0);
        // getDimension returns pixels; 15sp is used when the attribute is absent.
        mTextSize = typedArray.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, context.getResources().getDisplayMetrics()));
        mText = typedArray.getString(2);

        mTextColor = typedArray.getColorStateList(0);
        if(mTextColor == null) {
            // With no color attribute, the label falls back to solid white for every state.
            mTextColor = ColorStateList.valueOf(getResources().getColor(R.color.white));
        }

        typedArray.recycle();
    }

    private void initView() {
        mTextView = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTextView.setTextColor(mTextColor);
        // mTextSize already holds pixels from getDimension, so the PX unit avoids scaling it a
        // second time.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setText(mText);
        // No RelativeLayout rules are set, so both children sit at the top-left corner; only one
        // of them is visible at a time.
        addView(mTextView,layoutParams);

        mProgressBar = new ProgressBar(mContext);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DensityUtils.dip2px(20), DensityUtils.dip2px(20));
        // Starts hidden, so a new button shows only its label.
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar,layoutParams1);
    }


    public void setProgressBarButtonState(boolean isLoading){
        if (isLoading){
            mTextView.setVisibility(GONE);
            mProgressBar.setVisibility(VISIBLE);
            // Disabled while loading, so the button cannot be pressed again until the state is
            // reset.
            this.setEnabled(false);
        }else{
            mTextView.setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
            this.setEnabled(true);
        }
    }

    /**
     * Changes only the shown label; mText keeps the value read from the attributes.
     */
    public void setmText(String text) {
        mTextView.setText(text);
    }

    public void setmTextColor(int mTextColor) {
        mTextView.setTextColor(mTextColor);
    }

    public void setmTextSize(float textSize) {
        // This overload reads the value as sp, unlike the pixel size applied at construction;
        // setmTextSize(15) gives 15 sp.
        mTextView.setTextSize(textSize);
    }
}
