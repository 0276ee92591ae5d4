/*
 * Base for guide pages that inflate a layout, bind its views with ButterKnife and play entrance
 * animations. The PropertyValuesHolder fields are ready-made fade, slide, rotate and pulse tracks
 * that subclasses combine into ObjectAnimators. Subclasses supply the layout id and decide what
 * startAnimation, stopAnimation and hideViews do. On view teardown the order is: end animations,
 * reset views to transparent, unbind, then the framework's own cleanup.
 */
package com.ralsario.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.PropertyValuesHolder;

/**
 * desc: 引导页，基类
 */
public abstract class BaseGuideFragment extends Fragment {
    PropertyValuesHolder fadeInHolder = PropertyValuesHolder.ofFloat("alpha",
            0f, 1f);
    /**
     * Same 0 to 1 fade, but through keyframes spaced a quarter of the duration apart, so alpha
     * rises by 0.2, 0.3, 0.3 and 0.2 in successive quarters.
     */
    PropertyValuesHolder fadeKeyframesHolder = PropertyValuesHolder.ofFloat(
            "alpha", 0f, 0.2f, 0.5f, 0.8f, 1f);
    /**
     * A view rises into place from 100 px below. slideDownHolder is the reverse: it starts in
     * place and ends 100 px lower.
     */
    PropertyValuesHolder slideUpHolder = PropertyValuesHolder.ofFloat(
            "translationY", 100f, 0f);
    PropertyValuesHolder slideDownHolder = PropertyValuesHolder.ofFloat(
            "translationY", 0f, 100f);
    PropertyValuesHolder slideInLeftHolder = PropertyValuesHolder.ofFloat(
            "translationX", -100f, 0f);
    PropertyValuesHolder slideOutRightHolder = PropertyValuesHolder.ofFloat(
            "translationX", 0f, 100f);
    /**
     * A shorter 70 px slide from the right. slideInLeftSmallHolder mirrors it from the left.
     */
    PropertyValuesHolder slideInRightHolder = PropertyValuesHolder.ofFloat(
            "translationX", 70f, 0f);
    PropertyValuesHolder slideInLeftSmallHolder = PropertyValuesHolder
            .ofFloat("translationX", -70, 0f);
    /**
     * Turns from -90 degrees back to upright. rotateInRightHolder starts from +90 instead.
     */
    PropertyValuesHolder rotateInLeftHolder = PropertyValuesHolder.ofFloat(
            "Rotation", -90, 0f);
    PropertyValuesHolder rotateInRightHolder = PropertyValuesHolder.ofFloat(
            "Rotation", 90, 0f);

    /**
     * Scale goes 1.0 to 1.2 and back twice over nine evenly spaced keyframes. On a 2000 ms
     * animator that is one pulse per second.
     */
    PropertyValuesHolder pulseXHolder = PropertyValuesHolder.ofFloat("scaleX",
            1.0f, 1.1f, 1.2f, 1.1f, 1.0f, 1.1f, 1.2f, 1.1f, 1.0f
    );

    PropertyValuesHolder pulseYHolder = PropertyValuesHolder.ofFloat("scaleY",
            1.0f, 1.1f, 1.2f, 1.1f, 1.0f, 1.1f, 1.2f, 1.1f, 1.0f);

    public abstract int getLayoutId();

    public abstract void startAnimation();

    public abstract void stopAnimation();

    public abstract void hideViews();

    /**
     * Sets alpha to 0 instead of changing visibility, so the view keeps its space in the layout
     * and a fade-in can bring it back. A null view is ignored.
     */
    public void hideView(View view) {
        if (view != null) {
            view.setAlpha(0);
        }
    }

    /**
     * end() moves running animators straight to their final values. A null set, such as one not
     * built yet, is ignored.
     */
    public void endAnimator(AnimatorSet animatorSet) {
        if (animatorSet != null) {
            animatorSet.end();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without the container as parent, so the container does not apply layout params
        // to the root view.
        View view = View.inflate(getActivity(), getLayoutId(), null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // end() leaves each view at its animated end state, alpha 1, so hideViews must come after
        // it to leave the views transparent. Both steps read the bound fields, so unbinding comes
        // last.
        stopAnimation();
        hideViews();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

}
