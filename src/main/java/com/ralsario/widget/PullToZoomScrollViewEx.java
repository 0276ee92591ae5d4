/*
 * Builds its own single child, a vertical LinearLayout whose first row is a clipping FrameLayout
 * header holding the zoom view underneath and the header view on top, with the content view added
 * below. setHeaderViewSize fixes the resting header height. After that, a downward drag at scroll
 * position 0 raises the header's height by half the drag, and the end of the touch animates it
 * back. Scrolling shifts the zoom view down by half the scroll offset, and touch handling waits
 * until a positive header height and a zoom view are both set.
 */
package com.ralsario.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView made of a header (a zoom picture with the header view over it) and a content view.
 * Pulling down at the top enlarges the header, which springs back on release; scrolling up moves
 * the picture at half speed (parallax).
 */
public class PullToZoomScrollViewEx extends ScrollView implements IPullToZoom<ScrollView> {
    private final LinearLayout mRoot;
    private final FrameLayout mHeaderContainer;
    private View mHeaderView, mZoomView, mContentView;
    private int mHeaderHeight;
    private float mDownY = -1;
    /**
     * True from the first stretching move until the touch ends; it decides whether the release
     * animates back, and isZooming reports it.
     */
    private boolean mZooming;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        // Clipping keeps the stretched or shifted zoom view inside the header's bounds.
        mHeaderContainer.setClipChildren(true);
        mRoot.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) mHeaderContainer.removeView(mZoomView);
        mZoomView = zoomView;
        // Index 0 puts the zoom view beneath any header view already added, since FrameLayout
        // draws later children on top.
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) mHeaderContainer.removeView(mHeaderView);
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) mRoot.removeView(mContentView);
        mContentView = contentView;
        mRoot.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderViewSize(int width, int height) {
        mHeaderHeight = height;
        // The cast holds because the constructor added the header container to mRoot, a
        // LinearLayout; the width may be a pixel size or a LayoutParams constant.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Moving the picture down by half the scroll makes it drift upward at half the content's
        // speed; at scroll 200, for example, it sits 100 px lower in its header.
        if (mZoomView != null && isParallax()) mZoomView.setTranslationY(t / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderHeight <= 0 || mZoomView == null) return super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) mDownY = ev.getY();
                // For example, a 200 px drag on a 300 px header makes it 400 px, and returning
                // true stops ScrollView from scrolling meanwhile.
                float pull = (ev.getY() - mDownY) / 2;
                if (getScrollY() == 0 && pull > 0) {
                    mZooming = true;
                    setHeaderHeight(mHeaderHeight + (int) pull);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                if (mZooming) {
                    // The animation runs from the header's laid-out height to the resting height
                    // over 200 ms, and mZooming is cleared at once rather than when the animation
                    // ends.
                    ValueAnimator back = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight).setDuration(200);
                    back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setHeaderHeight((Integer) animation.getAnimatedValue());
                        }
                    });
                    back.start();
                    mZooming = false;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public ScrollView getPullRootView() {
        return this;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    @Override
    public void handleStyledAttributes(TypedArray typedArray) {
    }

    @Override
    public boolean isHideHeader() {
        return mHeaderView == null || mHeaderView.getVisibility() != VISIBLE;
    }

    @Override
    public boolean isParallax() {
        return true;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return true;
    }

    @Override
    public boolean isZooming() {
        return mZooming;
    }
}
