/*
 * Lets a parent ViewGroup, given through setViewPager, intercept touches only while a gesture
 * moves more vertically than horizontally. Each intercepted event feeds a GestureDetector whose
 * vertical-dominance result toggles the parent's interception, and up or cancel restores it, while
 * ViewFlow still decides the return value.
 */
package com.ralsario.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 根据滑动方向决定是否屏蔽父容器的拦截
 */
public class MyViewFlow extends ViewFlow {
    private ViewGroup mViewGroup;
    boolean onHorizontal = false;
    float x = 0;
    float y = 0;

    /**
     * Built in a field initializer, which runs after the superclass constructor, so getContext()
     * is already available.
     */
    private GestureDetector mGestureDetector = new GestureDetector(getContext(), new YScrollDetector());

    public MyViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewGroup mViewPager) {
        this.mViewGroup = mViewPager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mViewGroup != null) {
            switch (ev.getAction()) {
                // On a down press SimpleOnGestureListener's onDown returns false, so the parent is
                // blocked until a vertical scroll appears.
                case MotionEvent.ACTION_DOWN:
                    // 如果y轴滑动大于x轴滑动,则允许父容器拦截,否则屏蔽父容器拦截
                    mViewGroup.requestDisallowInterceptTouchEvent(!mGestureDetector.onTouchEvent(ev));
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 如果y轴滑动大于x轴滑动,则允许父容器拦截,否则屏蔽父容器拦截
                    mViewGroup.requestDisallowInterceptTouchEvent(!mGestureDetector.onTouchEvent(ev));
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // 抬起或取消时恢复父容器的拦截
                    mViewGroup.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Distances are measured since the previous scroll callback, so a step of dx 3 and dy
            // 5 lets the parent take over.
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                return true;
            }
            return false;
        }
    }
}
