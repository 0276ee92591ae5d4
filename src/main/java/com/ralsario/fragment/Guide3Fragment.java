/*
 * Last guide page. It has the first page's staggered entrance plus an experience button that
 * pulses in at the end and leads out of the guide. onActivityCreated wires the button's click to
 * GuideActivity.goToMain and builds a single AnimatorSet. A listener on the button's animator
 * enables the button when that animator starts, while stopAnimation disables it before ending the
 * set. Both listeners are static nested classes that are handed the fragment explicitly.
 */
package com.ralsario.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ralsario.R;
import com.ralsario.activitys.GuideActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * desc: 引导页
 */
public class Guide3Fragment extends BaseGuideFragment {

    @Bind(R.id.guide3_focus)
    TextView focus;
    @Bind(R.id.sale)
    TextView sale;
    @Bind(R.id.image)
    TextView image;
    @Bind(R.id.Bottom_GoToExperience)
    TextView Bottom_GoToExperience;
    @Bind(R.id.couponText)
    TextView couponText;
    @Bind(R.id.rootLayout)
    LinearLayout rootLayout;
    @Bind(R.id.guide_left_icon)
    View guideLeftIcon;
    @Bind(R.id.guide_right_icon)
    View guideRightIcon;
    @Bind(R.id.guide_bottom_right_icon)
    View guideBottomRightIcon;
    @Bind(R.id.BottomText1)
    View BottomText1;
    @Bind(R.id.BottomText2)
    View BottomText2;
    private ObjectAnimator rightIconAnimator;
    private ObjectAnimator leftIconAnimator;
    private ObjectAnimator imageAnimator;
    private ObjectAnimator focusAnimator;
    private ObjectAnimator couponTextAnimator;
    private ObjectAnimator bottomRightIconAnimator;
    private ObjectAnimator bottomText1Animator;
    private ObjectAnimator bottomText2Animator;
    private ObjectAnimator saleAnimator;
    private ObjectAnimator goToExperienceAnimator;
    /**
     * Built in onActivityCreated and null before that. endAnimator tolerates the null, but
     * startAnimation does not.
     */
    private AnimatorSet animatorSet;

    @Override
    public int getLayoutId() {
        return R.layout.page3_guide;
    }

    @Override
    public void startAnimation() {
        // Requires onActivityCreated to have built the set. Called earlier, it dereferences null.
        animatorSet.start();
    }

    @Override
    public void stopAnimation() {
        // Disabled first, so the button takes no taps once its page stops.
        // ExperienceAnimatorListener turns it back on when the button's animator next starts.
        Bottom_GoToExperience.setEnabled(false);
        endAnimator(animatorSet);
    }

    @Override
    public void hideViews() {
        hideView(focus);
        hideView(couponText);
        hideView(image);
        hideView(sale);
        hideView(guideLeftIcon);
        hideView(guideRightIcon);
        hideView(guideBottomRightIcon);
        hideView(BottomText1);
        hideView(BottomText2);
        // The button is hidden with the rest, so it stays transparent until its own fade-in, the
        // last entrance on the page.
        hideView(Bottom_GoToExperience);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The click handler casts getActivity() to GuideActivity, so this fragment must be hosted
        // by that activity.
        Bottom_GoToExperience
                .setOnClickListener(new GoToExperienceClickListener(this));
        // Same focus entrance as the first page: a keyframe fade while rising 100 px.
        focusAnimator = ObjectAnimator.ofPropertyValuesHolder(focus,
                fadeKeyframesHolder, slideUpHolder).setDuration(600);
        // sale and couponText enter like the first page's food share and text: one from the left
        // turning from -90 degrees, the other from the right turning from +90.
        saleAnimator = ObjectAnimator.ofPropertyValuesHolder(sale,
                fadeInHolder, slideInLeftHolder, rotateInLeftHolder)
                .setDuration(600);
        imageAnimator = ObjectAnimator.ofPropertyValuesHolder(image,
                fadeInHolder, slideDownHolder).setDuration(600);
        couponTextAnimator = ObjectAnimator.ofPropertyValuesHolder(couponText,
                fadeInHolder, slideInRightHolder, rotateInRightHolder)
                .setDuration(600);
        bottomRightIconAnimator = ObjectAnimator.ofPropertyValuesHolder(
                guideBottomRightIcon, fadeInHolder, slideInRightHolder)
                .setDuration(600);
        leftIconAnimator = ObjectAnimator.ofPropertyValuesHolder(guideLeftIcon,
                fadeInHolder, slideInLeftSmallHolder).setDuration(600);
        rightIconAnimator = ObjectAnimator.ofPropertyValuesHolder(
                guideRightIcon, fadeInHolder, slideInRightHolder).setDuration(600);
        bottomText1Animator = ObjectAnimator.ofPropertyValuesHolder(
                BottomText1, fadeInHolder, slideUpHolder).setDuration(600);
        bottomText2Animator = ObjectAnimator.ofPropertyValuesHolder(
                BottomText2, fadeInHolder, slideUpHolder).setDuration(600);
        // Over 2000 ms the button fades in while scaleX and scaleY each pulse from 1.0 to 1.2 and
        // back twice, one pulse per second.
        goToExperienceAnimator = ObjectAnimator.ofPropertyValuesHolder(
                Bottom_GoToExperience, fadeInHolder, pulseXHolder, pulseYHolder)
                .setDuration(2000);
        // The listener goes on this animator alone, so enabling follows the button's timing, not
        // the set's.
        goToExperienceAnimator.addListener(new ExperienceAnimatorListener(this));

        // Delays: focus 0 ms, image 200, icons 400, coupon and sale 600, bottom texts 800 and
        // 1000, button 1400. The 600 ms animators finish by 1600 ms, and the button's 2000 ms run
        // ends the set at 3400 ms.
        imageAnimator.setStartDelay(200);
        leftIconAnimator.setStartDelay(400);
        rightIconAnimator.setStartDelay(400);
        bottomRightIconAnimator.setStartDelay(400);
        couponTextAnimator.setStartDelay(600);
        saleAnimator.setStartDelay(600);
        bottomText1Animator.setStartDelay(800);
        bottomText2Animator.setStartDelay(1000);
        goToExperienceAnimator.setStartDelay(1400);
        animatorSet = new AnimatorSet();
        // All animators are with() siblings of focusAnimator, so only the start delays order them.
        animatorSet.play(focusAnimator).with(imageAnimator)
                .with(leftIconAnimator).with(rightIconAnimator)
                .with(bottomRightIconAnimator).with(saleAnimator)
                .with(couponTextAnimator).with(bottomText1Animator)
                .with(bottomText2Animator)
                .with(goToExperienceAnimator);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only direct children of rootLayout are checked. A null rootLayout skips the loop.
        if (rootLayout != null) {
            int childCount = rootLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = rootLayout.getChildAt(i);
                Drawable background = view.getBackground();
                if (background != null) {
                    // The cast requires every background found here to be a BitmapDrawable.
                    Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
                    if (bitmap != null) {
                        // Drops the view's reference to the drawable. The bitmap is not recycled
                        // here.
                        view.setBackgroundDrawable(null);
                    }
                }
            }
        }
    }


    /** "立即体验": the guide is over, GuideActivity goes on to the home screen. */
    private static class GoToExperienceClickListener implements View.OnClickListener {
        /**
         * The fragment is kept so the hosting activity is looked up at click time, not fixed when
         * the listener is made.
         */
        private final Guide3Fragment fragment;

        GoToExperienceClickListener(Guide3Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * getActivity() is read on each click. While the fragment is detached it returns null, and
         * the goToMain call fails.
         */
        @Override
        public void onClick(View v) {
            ((GuideActivity) fragment.getActivity()).goToMain();
        }
    }

    /** The button takes taps from the moment its fade-in starts (the layout and stopAnimation disable it). */
    private static class ExperienceAnimatorListener extends AnimatorListenerAdapter {
        /**
         * Kept so each start can reach the button through the fragment's bound field.
         */
        private final Guide3Fragment fragment;

        ExperienceAnimatorListener(Guide3Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Runs each time this animator starts, so every replay of the set re-enables the button
         * after stopAnimation disabled it.
         */
        @Override
        public void onAnimationStart(Animator animation) {
            fragment.Bottom_GoToExperience.setEnabled(true);
        }
    }
}
