/*
 * Binds SearchLoadingMore's progress bar, text view and linear layout fields by looking up each
 * view in the source and casting it to the field's type, then nulls all three on unbind so the
 * item drops its view references.
 */
package com.ralsario.adapter.item;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

public class SearchLoadingMore$$ViewBinder<T extends com.ralsario.adapter.item.SearchLoadingMore> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of these views fails binding instead of
    // leaving a field null.
    view = finder.findRequiredView(source, 2131493718, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, 2131493718, "field 'pbLoading'");
    view = finder.findRequiredView(source, 2131493719, "field 'tvLoadingMore'");
    target.tvLoadingMore = finder.castView(view, 2131493719, "field 'tvLoadingMore'");
    view = finder.findRequiredView(source, 2131493717, "field 'linLoadingmore'");
    target.linLoadingmore = finder.castView(view, 2131493717, "field 'linLoadingmore'");
  }

  /**
   * Must run after bind; it only clears fields.
   */
  @Override public void unbind(T target) {
    target.pbLoading = null;
    target.tvLoadingMore = null;
    target.linLoadingmore = null;
  }
}
