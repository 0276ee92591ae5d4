/*
 * Connects the six TextView fields of a PremiumDialog to views found in its content by fixed ids,
 * and clears them again. bind looks up each required view by id and casts it to the field's type,
 * using the field name in the failure message. unbind sets the same fields to null, so they must
 * not be used after unbinding until bind runs again.
 */
package com.ralsario.widget;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class PremiumDialog$$ViewBinder<T extends com.ralsario.widget.PremiumDialog> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the field description when a view is absent, so the content must
    // already contain every one of these ids.
    view = finder.findRequiredView(source, 2131493363, "field 'tvPremiumReason'");
    target.tvPremiumReason = finder.castView(view, 2131493363, "field 'tvPremiumReason'");
    view = finder.findRequiredView(source, 2131493364, "field 'tvPremiumTitle'");
    target.tvPremiumTitle = finder.castView(view, 2131493364, "field 'tvPremiumTitle'");
    view = finder.findRequiredView(source, 2131493365, "field 'tvPremiumMultiplyingPower'");
    target.tvPremiumMultiplyingPower = finder.castView(view, 2131493365, "field 'tvPremiumMultiplyingPower'");
    view = finder.findRequiredView(source, 2131493366, "field 'tvPremiumMoney'");
    target.tvPremiumMoney = finder.castView(view, 2131493366, "field 'tvPremiumMoney'");
    view = finder.findRequiredView(source, 2131493367, "field 'tvOrderSubmitBtn'");
    target.tvOrderSubmitBtn = finder.castView(view, 2131493367, "field 'tvOrderSubmitBtn'");
    view = finder.findRequiredView(source, 2131493354, "field 'tvCancelBtn'");
    target.tvCancelBtn = finder.castView(view, 2131493354, "field 'tvCancelBtn'");
  }

  @Override public void unbind(T target) {
    target.tvPremiumReason = null;
    target.tvPremiumTitle = null;
    target.tvPremiumMultiplyingPower = null;
    target.tvPremiumMoney = null;
    target.tvOrderSubmitBtn = null;
    target.tvCancelBtn = null;
  }
}
