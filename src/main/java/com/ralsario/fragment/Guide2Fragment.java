/*
 * Second guide page. Nine text views and one text container fade in on a staggered schedule from 0
 * to 1200 ms; most rise from below and two slide in from the left. onActivityCreated builds the
 * AnimatorSet from the base holders, and startAnimation plays it while stopAnimation ends it.
 * hideViews resets the same ten views to transparent. On view teardown, bitmap backgrounds are
 * removed from the root layout's direct children.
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
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * desc: 引导页
 */
public class Guide2Fragment extends BaseGuideFragment {

    @Bind(R.id.focus)
    TextView focus;
    @Bind(R.id.line)
    TextView line;
    @Bind(R.id.map)
    TextView map;
    @Bind(R.id.red_location)
    TextView redLocation;
    @Bind(R.id.blue_location)
    TextView blueLocation;
    @Bind(R.id.location_food)
    TextView locationFood;
    @Bind(R.id.food_image)
    TextView foodImage;
    @Bind(R.id.waiting_text)
    TextView waitingText;
    @Bind(R.id.timely_location)
    TextView timelyLocation;
    @Bind(R.id.rootLayout)
    LinearLayout rootLayout;
    @Bind(R.id.textLayout)
    LinearLayout textLayout;
    ObjectAnimator textLayoutAnimator;
    ObjectAnimator focusAnimator;
    ObjectAnimator lineAnimator;
    ObjectAnimator mapAnimator;
    ObjectAnimator redLocationAnimator;
    ObjectAnimator blueLocationAnimator;
    ObjectAnimator locationFoodAnimator;
    ObjectAnimator foodImageAnimator;
    ObjectAnimator timelyAnimator;
    ObjectAnimator waitingTextAnimator;
    /**
     * Null until onActivityCreated, so startAnimation must not run before it. endAnimator copes
     * with the null.
     */
    private AnimatorSet animatorSet;

    @Override
    public int getLayoutId() {
        return R.layout.page2_guide;
    }

    @Override
    public void startAnimation() {
        animatorSet.start();
    }

    @Override
    public void stopAnimation() {
        endAnimator(animatorSet);
    }

    @Override
    public void hideViews() {
        // Hides exactly the ten views that the set animates.
        hideView(textLayout);
        hideView(focus);
        hideView(line);
        hideView(map);
        hideView(redLocation);
        hideView(blueLocation);
        hideView(locationFood);
        hideView(foodImage);
        hideView(waitingText);
        hideView(timelyLocation);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // focus only fades, with no slide. It is the one animator on this page without movement.
        focusAnimator = ObjectAnimator.ofPropertyValuesHolder(focus,
                fadeInHolder).setDuration(500);
        // Every other entrance here runs 500 ms, shorter than the 600 ms used on the other two
        // pages.
        mapAnimator = ObjectAnimator.ofPropertyValuesHolder(map, fadeInHolder,
                slideUpHolder).setDuration(500);
        lineAnimator = ObjectAnimator.ofPropertyValuesHolder(line, fadeInHolder,
                slideUpHolder).setDuration(500);
        textLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(textLayout,
                fadeInHolder, slideUpHolder).setDuration(500);
        foodImageAnimator = ObjectAnimator.ofPropertyValuesHolder(foodImage,
                fadeInHolder, slideUpHolder).setDuration(500);
        redLocationAnimator = ObjectAnimator.ofPropertyValuesHolder(
                redLocation, fadeInHolder, slideUpHolder).setDuration(500);
        blueLocationAnimator = ObjectAnimator.ofPropertyValuesHolder(
                blueLocation, fadeInHolder, slideUpHolder).setDuration(500);
        locationFoodAnimator = ObjectAnimator.ofPropertyValuesHolder(
                locationFood, fadeInHolder, slideUpHolder).setDuration(500);
        // timelyLocation and waitingText slide in from 100 px left instead of rising.
        timelyAnimator = ObjectAnimator.ofPropertyValuesHolder(timelyLocation,
                fadeInHolder, slideInLeftHolder).setDuration(500);
        waitingTextAnimator = ObjectAnimator
                .ofPropertyValuesHolder(waitingText, fadeInHolder,
                        slideInLeftHolder).setDuration(500);
        timelyAnimator.setStartDelay(200);
        mapAnimator.setStartDelay(400);
        redLocationAnimator.setStartDelay(400);
        blueLocationAnimator.setStartDelay(600);
        locationFoodAnimator.setStartDelay(800);
        foodImageAnimator.setStartDelay(800);
        lineAnimator.setStartDelay(1000);
        waitingTextAnimator.setStartDelay(1200);

        animatorSet = new AnimatorSet();
        // Every animator is a with() sibling of textLayoutAnimator, so only the start delays above
        // order them.
        animatorSet.play(textLayoutAnimator).with(focusAnimator)
                .with(timelyAnimator).with(mapAnimator).with(redLocationAnimator)
                .with(blueLocationAnimator).with(foodImageAnimator)
                .with(locationFoodAnimator).with(lineAnimator)
                .with(waitingTextAnimator);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only direct children are checked. A null rootLayout skips the whole loop.
        if (rootLayout != null) {
            int childCount = rootLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = rootLayout.getChildAt(i);
                Drawable background = view.getBackground();
                if (background != null) {
                    try {
                        // The cast is inside the try, so a background that is not a BitmapDrawable
                        // raises ClassCastException. It is printed, only that child is skipped,
                        // and the loop continues.
                        Bitmap bitmap = ((BitmapDrawable) background)
                                .getBitmap();
                        if (bitmap != null) {
                            // setBackgroundDrawable(null) drops the view's reference to the
                            // drawable. The bitmap itself is not recycled here.
                            view.setBackgroundDrawable(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
