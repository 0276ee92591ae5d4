/*
 * First guide page. Nine views fade and slide into place on a staggered schedule, and when the
 * view goes away, the root layout's child backgrounds are detached. onActivityCreated runs after
 * onCreateView has bound the views, and builds a single AnimatorSet from the base class's shared
 * holders. startAnimation plays that set, and stopAnimation ends it through the base helper.
 * hideViews resets the same nine views to transparent.
 */
package com.ralsario.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.ralsario.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * desc: 引导页
 */
public class Guide1Fragment extends BaseGuideFragment {
    @Bind(R.id.guide1_focus)
    View guide1Focus;
    @Bind(R.id.guide_food_share)
    View guide1FoodShare;
    @Bind(R.id.guide1_text)
    View guide1Text;
    @Bind(R.id.guide1_image)
    View guide1Image;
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
    @Bind(R.id.rootLayout)
    LinearLayout rootLayout;
    private ObjectAnimator textAnimator;
    private ObjectAnimator rightIconAnimator;
    private ObjectAnimator leftIconAnimator;
    private ObjectAnimator foodShareAnimator;
    private ObjectAnimator imageAnimator;
    private ObjectAnimator focusAnimator;
    private ObjectAnimator bottomRightIconAnimator;
    private ObjectAnimator bottomText1Animator;
    private ObjectAnimator bottomText2Animator;
    /**
     * Built in onActivityCreated and null before that. endAnimator tolerates the null, but
     * startAnimation does not.
     */
    private AnimatorSet animatorSet;

    @Override
    public int getLayoutId() {
        return R.layout.page1_guide;
    }

    @Override
    public void startAnimation() {
        // Requires onActivityCreated to have built the set. Called earlier, it dereferences null.
        animatorSet.start();
    }

    @Override
    public void stopAnimation() {
        endAnimator(animatorSet);
    }

    @Override
    public void hideViews() {
        // Covers exactly the nine animated views. rootLayout itself is never hidden.
        hideView(guide1FoodShare);
        hideView(guide1Text);
        hideView(guide1Focus);
        hideView(guide1Image);
        hideView(guideLeftIcon);
        hideView(guideRightIcon);
        hideView(guideBottomRightIcon);
        hideView(BottomText1);
        hideView(BottomText2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // guide1Focus fades in through the keyframe track while rising 100 px into place, over 600
        // ms.
        focusAnimator = ObjectAnimator.ofPropertyValuesHolder(guide1Focus,
                fadeKeyframesHolder, slideUpHolder).setDuration(600);
        imageAnimator = ObjectAnimator.ofPropertyValuesHolder(guide1Image,
                fadeInHolder, slideDownHolder).setDuration(600);
        // Three tracks run together: fade in, slide from 100 px left, and turn from -90 degrees,
        // all ending at rest.
        foodShareAnimator = ObjectAnimator.ofPropertyValuesHolder(
                guide1FoodShare, fadeInHolder, slideInLeftHolder,
                rotateInLeftHolder).setDuration(600);
        // Mirror of the food share entrance: from 70 px right and +90 degrees.
        textAnimator = ObjectAnimator.ofPropertyValuesHolder(guide1Text,
                fadeInHolder, slideInRightHolder, rotateInRightHolder)
                .setDuration(600);
        // The left icon uses the small 70 px slide, the same distance the right-side icons travel.
        leftIconAnimator = ObjectAnimator.ofPropertyValuesHolder(
                guideLeftIcon, fadeInHolder, slideInLeftSmallHolder).setDuration(600);
        rightIconAnimator = ObjectAnimator.ofPropertyValuesHolder(
                guideRightIcon, fadeInHolder, slideInRightHolder).setDuration(600);
        bottomRightIconAnimator = ObjectAnimator.ofPropertyValuesHolder(
                guideBottomRightIcon, fadeInHolder, slideInRightHolder)
                .setDuration(600);
        bottomText1Animator = ObjectAnimator.ofPropertyValuesHolder(
                BottomText1, fadeInHolder, slideUpHolder).setDuration(600);
        bottomText2Animator = ObjectAnimator.ofPropertyValuesHolder(
                BottomText2, fadeInHolder, slideUpHolder).setDuration(600);

        // Delays are measured from the set's start: focus at 0 ms, image at 200, the three icons
        // at 400, food share and text at 600, bottom texts at 800 and 1000. Each runs 600 ms, so
        // the last one finishes at 1600 ms.
        imageAnimator.setStartDelay(200);
        leftIconAnimator.setStartDelay(400);
        bottomRightIconAnimator.setStartDelay(400);
        rightIconAnimator.setStartDelay(400);
        foodShareAnimator.setStartDelay(600);
        textAnimator.setStartDelay(600);
        bottomText1Animator.setStartDelay(800);
        bottomText2Animator.setStartDelay(1000);
        animatorSet = new AnimatorSet();
        // play().with() makes every animator start together with the set, so the order on screen
        // comes only from the start delays. The set ends when bottomText2Animator does.
        animatorSet.play(focusAnimator).with(leftIconAnimator)
                .with(bottomRightIconAnimator)
                .with(rightIconAnimator).with(imageAnimator)
                .with(foodShareAnimator).with(textAnimator)
                .with(bottomText1Animator).with(bottomText2Animator);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // One try wraps the whole loop, so an exception on any child is printed and skips the
        // remaining children.
        try {
            if (rootLayout != null) {
                int childCount = rootLayout.getChildCount();
                // Only direct children of rootLayout are visited. Backgrounds of nested views are
                // left alone.
                for (int i = 0; i < childCount; i++) {
                    View view = rootLayout.getChildAt(i);
                    Drawable background = view.getBackground();
                    if (background != null) {
                        // Clearing the callback stops the drawable from holding a reference back
                        // to its view.
                        background.setCallback(null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
