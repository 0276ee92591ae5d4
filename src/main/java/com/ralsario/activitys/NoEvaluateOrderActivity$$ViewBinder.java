/*
 * Binds and releases the four view fields of NoEvaluateOrderActivity for ButterKnife: bind finds
 * each required view in source, casts it to the field type and assigns it, and unbind nulls the
 * same fields.
 */
package com.ralsario.activitys;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class NoEvaluateOrderActivity$$ViewBinder<T extends NoEvaluateOrderActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Any view missing from source makes findRequiredView fail with the quoted field name, so
    // binding stops before the later fields are set.
    view = finder.findRequiredView(source, 2131493132, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, 2131493132, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, 2131493187, "field 'mBack'");
    target.mBack = finder.castView(view, 2131493187, "field 'mBack'");
    view = finder.findRequiredView(source, 2131492960, "field 'mTitle'");
    target.mTitle = finder.castView(view, 2131492960, "field 'mTitle'");
    view = finder.findRequiredView(source, 2131493133, "field 'mTvNoEvaluateTip'");
    target.mTvNoEvaluateTip = finder.castView(view, 2131493133, "field 'mTvNoEvaluateTip'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mBack = null;
    target.mTitle = null;
    target.mTvNoEvaluateTip = null;
  }
}
