/*
 * Binds the five views a PurchasePriceIncreasesView uses to the inflated layout by fixed ids: the
 * background layer, content panel, prompt text, close icon and list. unbind nulls them again. Each
 * lookup fails with the field's name when its view is missing. castView converts each view to the
 * field's declared type, so the layout's view types must match those fields.
 */
package com.ralsario.widget;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class PurchasePriceIncreasesView$$ViewBinder<T extends com.ralsario.widget.PurchasePriceIncreasesView> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131493893, "field 'mPPILBg'");
    target.mPPILBg = finder.castView(view, 2131493893, "field 'mPPILBg'");
    view = finder.findRequiredView(source, 2131493894, "field 'mPurchasePriceIncreasesContent'");
    target.mPurchasePriceIncreasesContent = finder.castView(view, 2131493894, "field 'mPurchasePriceIncreasesContent'");
    view = finder.findRequiredView(source, 2131493897, "field 'tvPurchasePriceIncreases'");
    target.tvPurchasePriceIncreases = finder.castView(view, 2131493897, "field 'tvPurchasePriceIncreases'");
    view = finder.findRequiredView(source, 2131493898, "field 'mIvPurchasePriceIncreasesClose'");
    target.mIvPurchasePriceIncreasesClose = finder.castView(view, 2131493898, "field 'mIvPurchasePriceIncreasesClose'");
    view = finder.findRequiredView(source, 2131493899, "field 'rvPurchasePriceIncreases'");
    target.rvPurchasePriceIncreases = finder.castView(view, 2131493899, "field 'rvPurchasePriceIncreases'");
  }

  /**
   * After unbind, the view's fields stay null until they are bound again.
   */
  @Override public void unbind(T target) {
    target.mPPILBg = null;
    target.mPurchasePriceIncreasesContent = null;
    target.tvPurchasePriceIncreases = null;
    target.mIvPurchasePriceIncreasesClose = null;
    target.rvPurchasePriceIncreases = null;
  }
}
