/*
 * Binds PurchasePriceIncreasePrompt's tvPrompt1 field to a view found in the source, and clears it
 * on unbind so the item no longer holds that view.
 */
package com.ralsario.adapter.item;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

public class PurchasePriceIncreasePrompt$$ViewBinder<T extends com.ralsario.adapter.item.PurchasePriceIncreasePrompt> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the view is absent instead of returning null, so the cast below
    // never receives null.
    view = finder.findRequiredView(source, 2131493892, "field 'tvPrompt1'");
    target.tvPrompt1 = finder.castView(view, 2131493892, "field 'tvPrompt1'");
  }

  @Override public void unbind(T target) {
    target.tvPrompt1 = null;
  }
}
