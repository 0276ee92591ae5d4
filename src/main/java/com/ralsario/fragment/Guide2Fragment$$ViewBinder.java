/*
 * Binds Guide2Fragment's eleven view fields by id for ButterKnife, each through castView to its
 * declared TextView or LinearLayout type, and nulls the same eleven in unbind.
 */
package com.ralsario.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.ralsario.R;

public class Guide2Fragment$$ViewBinder<T extends Guide2Fragment> implements ViewBinder<T> {

    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        // The lookup searches only inside source, the fragment's own view, so other guide pages
        // can reuse the rootLayout id without clashing.
        view = finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
        target.rootLayout = finder.castView(view, R.id.rootLayout, "field 'rootLayout'");
        // focus and the other TextView fields are cast, so each id must name a TextView or a
        // subclass of it. Otherwise binding stops and reports the quoted field.
        view = finder.findRequiredView(source, R.id.focus, "field 'focus'");
        target.focus = finder.castView(view, R.id.focus, "field 'focus'");
        view = finder.findRequiredView(source, R.id.line, "field 'line'");
        target.line = finder.castView(view, R.id.line, "field 'line'");
        view = finder.findRequiredView(source, R.id.map, "field 'map'");
        target.map = finder.castView(view, R.id.map, "field 'map'");
        view = finder.findRequiredView(source, R.id.red_location, "field 'redLocation'");
        target.redLocation = finder.castView(view, R.id.red_location, "field 'redLocation'");
        view = finder.findRequiredView(source, R.id.blue_location, "field 'blueLocation'");
        target.blueLocation = finder.castView(view, R.id.blue_location, "field 'blueLocation'");
        view = finder.findRequiredView(source, R.id.location_food, "field 'locationFood'");
        target.locationFood = finder.castView(view, R.id.location_food, "field 'locationFood'");
        view = finder.findRequiredView(source, R.id.food_image, "field 'foodImage'");
        target.foodImage = finder.castView(view, R.id.food_image, "field 'foodImage'");
        view = finder.findRequiredView(source, R.id.waiting_text, "field 'waitingText'");
        target.waitingText = finder.castView(view, R.id.waiting_text, "field 'waitingText'");
        view = finder.findRequiredView(source, R.id.timely_location, "field 'timelyLocation'");
        target.timelyLocation = finder.castView(view, R.id.timely_location, "field 'timelyLocation'");
        // textLayout is a LinearLayout that the fragment animates and hides as one unit.
        view = finder.findRequiredView(source, R.id.textLayout, "field 'textLayout'");
        target.textLayout = finder.castView(view, R.id.textLayout, "field 'textLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same eleven fields bind set, so nothing from the old view tree stays
        // referenced.
        target.rootLayout = null;
        target.focus = null;
        target.line = null;
        target.map = null;
        target.redLocation = null;
        target.blueLocation = null;
        target.locationFood = null;
        target.foodImage = null;
        target.waitingText = null;
        target.timelyLocation = null;
        target.textLayout = null;
    }
}
