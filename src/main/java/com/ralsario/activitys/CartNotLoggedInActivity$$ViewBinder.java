/*
 * Fills and clears the four view fields of CartNotLoggedInActivity for ButterKnife: bind looks up
 * each required view in source, casts it to the field's type and stores it, and unbind sets the
 * same four fields back to null.
 */
package com.ralsario.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class CartNotLoggedInActivity$$ViewBinder<T extends CartNotLoggedInActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the view is absent, so all four
    // views must be present in source before any later field is set.
    view = finder.findRequiredView(source, 2131493187, "field 'leftButton'");
    target.leftButton = finder.castView(view, 2131493187, "field 'leftButton'");
    view = finder.findRequiredView(source, 2131492960, "field 'title'");
    target.title = finder.castView(view, 2131492960, "field 'title'");
    view = finder.findRequiredView(source, 2131493519, "field 'rightButton'");
    target.rightButton = finder.castView(view, 2131493519, "field 'rightButton'");
    view = finder.findRequiredView(source, 2131493027, "field 'mShowLoginBtn'");
    target.mShowLoginBtn = finder.castView(view, 2131493027, "field 'mShowLoginBtn'");
  }

  @Override public void unbind(T target) {
    target.leftButton = null;
    target.title = null;
    target.rightButton = null;
    target.mShowLoginBtn = null;
  }
}
