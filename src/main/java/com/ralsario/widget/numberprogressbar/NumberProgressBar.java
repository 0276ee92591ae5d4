/*
 * Draws a thin horizontal bar whose filled part ends where the percentage text begins, with the
 * unfilled part after the text. setProgress clamps the value and asks for a redraw. onDraw then
 * places the filled bar, the text and the remaining bar from left to right inside the padding.
 */
package com.ralsario.widget.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written at the end of the filled part (download of
 * an upgrade).
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;
    private int mProgress;
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarHeight, mTextOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        mBarHeight = 2 * d;
        mTextOffset = 3 * d;
        mReachedPaint.setColor(Color.parseColor("#FF4A3D"));
        mUnreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        mTextPaint.setColor(Color.parseColor("#FF4A3D"));
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the taller of the text line and the bar, plus vertical padding; the
        // width takes whatever size the parent offers.
        int h = (int) (Math.max(mTextPaint.descent() - mTextPaint.ascent(), mBarHeight) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    public void setProgress(int progress) {
        // Values are clamped to 0..100, so 150 draws as 100% and -5 as 0%.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft(), width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cy = getHeight() / 2f;
        // Only the width left after the text and its two gaps is scaled, so the text still fits at
        // 100%: with 300 px, 30 px of text and 3 px gaps, 50% ends 132 px from the left.
        float reachedEnd = left + (width - textWidth - 2 * mTextOffset) * mProgress / MAX;
        if (mProgress > 0) canvas.drawRect(left, cy - mBarHeight / 2, reachedEnd, cy + mBarHeight / 2, mReachedPaint);
        // At 0% no filled bar is drawn and the text starts right at the left padding.
        float textStart = mProgress > 0 ? reachedEnd + mTextOffset : left;
        // Moving the baseline by half of descent plus ascent centres the text vertically on the
        // bar.
        canvas.drawText(text, textStart, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // The grey remainder is drawn only when some width is left after the text.
        if (unreachedStart < left + width) canvas.drawRect(unreachedStart, cy - mBarHeight / 2, left + width, cy + mBarHeight / 2, mUnreachedPaint);
    }
}
