/*
 * Fills Guide1Fragment's ten view fields by id for ButterKnife and nulls them all in unbind. Nine
 * fields are plain View and take the found view directly. Only rootLayout goes through castView to
 * reach its LinearLayout type.
 */
package com.ralsario.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.ralsario.R;

public class Guide1Fragment$$ViewBinder<T extends Guide1Fragment> implements ViewBinder<T> {

    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.guide1_focus, "field 'guide1Focus'");
        target.guide1Focus = view;
        // Field guide1FoodShare is read from id guide_food_share, not a guide1_ id. A missing view
        // is reported under the field name in the description.
        view = finder.findRequiredView(source, R.id.guide_food_share, "field 'guide1FoodShare'");
        target.guide1FoodShare = view;
        view = finder.findRequiredView(source, R.id.guide1_image, "field 'guide1Image'");
        target.guide1Image = view;
        view = finder.findRequiredView(source, R.id.guide1_text, "field 'guide1Text'");
        target.guide1Text = view;
        // These three icon ids and the two bottom text ids are not page-specific. Guide3Fragment's
        // binder looks up the same five ids.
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
        // castView checks the found view against the field's type, so the rootLayout id must
        // belong to a LinearLayout or binding fails naming this field.
        view = finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
        target.rootLayout = finder.castView(view, R.id.rootLayout, "field 'rootLayout'");
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is cleared here, so the fragment holds no view references once
        // it is unbound.
        target.guide1Focus = null;
        target.guide1FoodShare = null;
        target.guide1Image = null;
        target.guide1Text = null;
        target.guideLeftIcon = null;
        target.guideRightIcon = null;
        target.guideBottomRightIcon = null;
        target.BottomText1 = null;
        target.BottomText2 = null;
        target.rootLayout = null;
    }
}
