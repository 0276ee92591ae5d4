/*
 * Binds Guide3Fragment's eleven fields by id for ButterKnife. Six go through castView to TextView
 * or LinearLayout, and five plain View fields are assigned directly. unbind nulls all eleven.
 */
package com.ralsario.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.ralsario.R;

public class Guide3Fragment$$ViewBinder<T extends Guide3Fragment> implements ViewBinder<T> {

    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        // Field focus is read from id guide3_focus. Guide2Fragment's binder uses a plain focus id
        // for its own focus field.
        view = finder.findRequiredView(source, R.id.guide3_focus, "field 'focus'");
        target.focus = finder.castView(view, R.id.guide3_focus, "field 'focus'");
        view = finder.findRequiredView(source, R.id.sale, "field 'sale'");
        target.sale = finder.castView(view, R.id.sale, "field 'sale'");
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = finder.castView(view, R.id.image, "field 'image'");
        view = finder.findRequiredView(source, R.id.couponText, "field 'couponText'");
        target.couponText = finder.castView(view, R.id.couponText, "field 'couponText'");
        view = finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
        target.rootLayout = finder.castView(view, R.id.rootLayout, "field 'rootLayout'");
        // These five ids are the same ones Guide1Fragment binds, so both page layouts must contain
        // views with these ids.
        view = finder.findRequiredView(source, R.id.guide_left_icon, "field 'guideLeftIcon'");
        target.guideLeftIcon = view;
        view = finder.findRequiredView(source, R.id.guide_right_icon, "field 'guideRightIcon'");
        target.guideRightIcon = view;
        view = finder.findRequiredView(source, R.id.guide_bottom_right_icon, "field 'guideBottomRightIcon'");
        target.guideBottomRightIcon = view;
        view = finder.findRequiredView(source, R.id.BottomText1, "field 'BottomText1'");
        target.BottomText1 = view;
        view = finder.findRequiredView(source, R.id.BottomText2, "field 'BottomText2'");
        target.BottomText2 = view;
        // Cast to TextView. The fragment sets this button's click listener and enabled state, so
        // the view must be bound before onActivityCreated runs.
        view = finder.findRequiredView(source, R.id.Bottom_GoToExperience, "field 'Bottom_GoToExperience'");
        target.Bottom_GoToExperience = finder.castView(view, R.id.Bottom_GoToExperience, "field 'Bottom_GoToExperience'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same eleven fields bind set. After this, stopAnimation would dereference a
        // null Bottom_GoToExperience.
        target.focus = null;
        target.sale = null;
        target.image = null;
        target.couponText = null;
        target.rootLayout = null;
        target.guideLeftIcon = null;
        target.guideRightIcon = null;
        target.guideBottomRightIcon = null;
        target.BottomText1 = null;
        target.BottomText2 = null;
        target.Bottom_GoToExperience = null;
    }
}
