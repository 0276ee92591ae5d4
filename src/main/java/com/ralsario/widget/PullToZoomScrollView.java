/*
 * Lets the first child of its content view stretch beyond the height given to setTopViewHeight
 * while the user drags down at scroll position 0, then animates it back over 200 ms when the touch
 * ends. Until that height is set above zero, or when the content has no such child, touches go
 * straight to ScrollView.
 */
package com.ralsario.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose top view (the first view inside its content) grows while the user pulls down
 * at the top, and springs back to its set height on release (the dish picture).
 */
public class PullToZoomScrollView extends ScrollView {
    private int mTopViewHeight;
    /**
     * Holds the Y of the first move in the current gesture, or -1 between gestures; the drag is
     * measured from here, not from the down event.
     */
    private float mDownY = -1;

    public PullToZoomScrollView(Context context) {
        super(context);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopViewHeight(int height) {
        mTopViewHeight = height;
        setTopHeight(height);
    }

    private View getTopView() {
        View content = getChildAt(0);
        return content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0 ? ((ViewGroup) content).getChildAt(0) : null;
    }

    private void setTopHeight(int height) {
        View top = getTopView();
        // Heights of zero or less are ignored, so the set height is never replaced by zero.
        if (top == null || height <= 0) return;
        ViewGroup.LayoutParams lp = top.getLayoutParams();
        lp.height = height;
        top.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = getTopView();
        if (top == null || mTopViewHeight <= 0) return super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) mDownY = ev.getY();
                // Only half the finger's travel is added, so a 300 px drag on a 400 px view makes
                // it 550 px.
                float pull = (ev.getY() - mDownY) / 2;
                if (getScrollY() == 0 && pull > 0) {
                    setTopHeight(mTopViewHeight + (int) pull);
                    // Consuming the move keeps ScrollView from also scrolling while the view is
                    // stretched.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                if (top.getHeight() > mTopViewHeight) {
                    ValueAnimator back = ValueAnimator.ofInt(top.getHeight(), mTopViewHeight).setDuration(200);
                    back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setTopHeight((Integer) animation.getAnimatedValue());
                        }
                    });
                    back.start();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
