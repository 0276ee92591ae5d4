package com.ralsario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * A restaurant's notices one at a time: each bound notice view is a page, and with two or more the
 * view flips upward to the next every few seconds.
 */
public class PublicNoticeView extends ViewFlipper {
    private static final int FLIP_INTERVAL = 3000;

    public PublicNoticeView(Context context) {
        this(context, null);
    }

    public PublicNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(500);
        return a;
    }

    /** Adds one notice; from the second on, the notices take turns. */
    public void bindNotices(RestaurantTagView notice) {
        addView(notice);
        if (getChildCount() > 1 && !isFlipping()) startFlipping();
    }

    /** Stops the flipping and its animations (a single notice stays still). */
    public void removeAnimation() {
        stopFlipping();
        setInAnimation(null);
        setOutAnimation(null);
    }
}
