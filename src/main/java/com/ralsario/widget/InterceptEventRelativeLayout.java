package com.ralsario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Dimmed background behind a pop-up (the cart list): it takes every touch, so nothing under it
 * reacts; its own click listener (closing the pop-up) still fires.
 */
public class InterceptEventRelativeLayout extends RelativeLayout {

    public InterceptEventRelativeLayout(Context context) {
        super(context);
    }

    public InterceptEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
