/*
 * Draws one dot per page that the ViewFlow reports, plus a filled dot placed from the flow's
 * horizontal scroll. setViewFlow asks for a new measure. onScrolled stores the scroll offset and
 * redraws, and onDraw turns that offset into a fractional page so the filled dot slides between
 * dots.
 */
package com.ralsario.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewFlow, one per real page; the filled dot follows the scrolling.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
    private ViewFlow mViewFlow;
    /**
     * Horizontal scroll in pixels as the ViewFlow reports it, counted from its adapter's first
     * page.
     */
    private int mCurrentScroll;
    private final float mRadius, mSpacing;
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        mRadius = 3 * d;
        mSpacing = 6 * d;
        mActivePaint.setColor(Color.WHITE);
        mInactivePaint.setColor(Color.parseColor("#88FFFFFF"));
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        mCurrentScroll = h;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        invalidate();
    }

    private int count() {
        return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = count();
        // The width holds n dots and n - 1 gaps: for three pages, 3 × 6 dp + 2 × 6 dp = 30 dp,
        // plus padding.
        int w = (int) (n * 2 * mRadius + Math.max(0, n - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) return;
        float step = 2 * mRadius + mSpacing;
        // left is the centre of the first dot once the row is centred in the view.
        float left = (getWidth() - (n * step - mSpacing)) / 2 + mRadius, cy = getHeight() / 2f;
        for (int i = 0; i < n; i++) canvas.drawCircle(left + i * step, cy, mRadius, mInactivePaint);
        int width = mViewFlow.getChildWidth();
        float page = width == 0 ? 0 : (float) mCurrentScroll / width;
        // The double modulo keeps the page in 0..n, even for negative offsets: page 5.5 with three
        // dots gives 2.5, and page -0.5 also gives 2.5.
        float active = ((page % n) + n) % n;
        // Past the last dot the filled one wraps back to the first.
        if (active > n - 1) active = (n - 1) * (n - active);
        canvas.drawCircle(left + active * step, cy, mRadius, mActivePaint);
    }
}
