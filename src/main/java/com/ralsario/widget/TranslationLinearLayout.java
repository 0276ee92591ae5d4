package com.ralsario.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose content slides sideways: startMoveAnim(startX, dx, duration) scrolls it from
 * startX by dx pixels over duration ms (the login panels move aside this way).
 */
public class TranslationLinearLayout extends LinearLayout {

    public TranslationLinearLayout(Context context) {
        super(context);
    }

    public TranslationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startMoveAnim(int startX, int dx, int duration) {
        ValueAnimator move = ValueAnimator.ofInt(startX, startX + dx).setDuration(duration);
        move.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        move.start();
    }
}
