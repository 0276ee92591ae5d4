/*
 * Wires a PurchasePriceIncreaseFoodItem to the twenty-three views of its food row. bind fetches
 * each view by resource ID from source, casts it to the field's declared type and stores it on the
 * target. unbind sets the same fields to null in the same order, so a released item keeps no
 * reference to the row's views.
 */
package com.ralsario.adapter.item;

import android.view.View;

// Generated code from Butter Knife. Do not modify!
public class PurchasePriceIncreaseFoodItem$$ViewBinder<T extends com.ralsario.adapter.item.PurchasePriceIncreaseFoodItem> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView assigns to the field's declared type, so changing a field's class in the item, for
    // example from FrameLayout to LinearLayout, needs a matching view in the layout or the cast
    // fails at bind time.
    view = finder.findRequiredView(source, 2131492959, "field 'mIcon'");
    target.mIcon = finder.castView(view, 2131492959, "field 'mIcon'");
    view = finder.findRequiredView(source, 2131493212, "field 'mFooditem'");
    target.mFooditem = finder.castView(view, 2131493212, "field 'mFooditem'");
    view = finder.findRequiredView(source, 2131493217, "field 'mPrice'");
    target.mPrice = finder.castView(view, 2131493217, "field 'mPrice'");
    // The quantity controls mCount, mDec, mImgDec, mAdd and mImgAdd get their click listeners in
    // the item's bindView, so this bind must run before bindView does.
    view = finder.findRequiredView(source, 2131493223, "field 'mCount'");
    target.mCount = finder.castView(view, 2131493223, "field 'mCount'");
    view = finder.findRequiredView(source, 2131493214, "field 'mBusinessplan'");
    target.mBusinessplan = finder.castView(view, 2131493214, "field 'mBusinessplan'");
    view = finder.findRequiredView(source, 2131493215, "field 'mFoodName'");
    target.mFoodName = finder.castView(view, 2131493215, "field 'mFoodName'");
    view = finder.findRequiredView(source, 2131493232, "field 'mRemarkLayout'");
    target.mRemarkLayout = finder.castView(view, 2131493232, "field 'mRemarkLayout'");
    view = finder.findRequiredView(source, 2131493233, "field 'mFoodremark'");
    target.mFoodremark = finder.castView(view, 2131493233, "field 'mFoodremark'");
    view = finder.findRequiredView(source, 2131493228, "field 'mTagsLayout'");
    target.mTagsLayout = finder.castView(view, 2131493228, "field 'mTagsLayout'");
    view = finder.findRequiredView(source, 2131493222, "field 'mSelect'");
    target.mSelect = finder.castView(view, 2131493222, "field 'mSelect'");
    view = finder.findRequiredView(source, 2131493219, "field 'mShortPart'");
    target.mShortPart = finder.castView(view, 2131493219, "field 'mShortPart'");
    view = finder.findRequiredView(source, 2131493220, "field 'mSoldOut'");
    target.mSoldOut = finder.castView(view, 2131493220, "field 'mSoldOut'");
    view = finder.findRequiredView(source, 2131493224, "field 'mDec'");
    target.mDec = finder.castView(view, 2131493224, "field 'mDec'");
    view = finder.findRequiredView(source, 2131493226, "field 'mAdd'");
    target.mAdd = finder.castView(view, 2131493226, "field 'mAdd'");
    view = finder.findRequiredView(source, 2131493227, "field 'mImgAdd'");
    target.mImgAdd = finder.castView(view, 2131493227, "field 'mImgAdd'");
    view = finder.findRequiredView(source, 2131493225, "field 'mImgDec'");
    target.mImgDec = finder.castView(view, 2131493225, "field 'mImgDec'");
    view = finder.findRequiredView(source, 2131493216, "field 'mPriceLin'");
    target.mPriceLin = finder.castView(view, 2131493216, "field 'mPriceLin'");
    view = finder.findRequiredView(source, 2131493231, "field 'mRemarkLine'");
    target.mRemarkLine = finder.castView(view, 2131493231, "field 'mRemarkLine'");
    view = finder.findRequiredView(source, 2131493218, "field 'mUnit'");
    target.mUnit = finder.castView(view, 2131493218, "field 'mUnit'");
    view = finder.findRequiredView(source, 2131493230, "field 'mTvTimeCountdownTag'");
    target.mTvTimeCountdownTag = finder.castView(view, 2131493230, "field 'mTvTimeCountdownTag'");
    view = finder.findRequiredView(source, 2131493221, "field 'mTvShowAddPrice'");
    target.mTvShowAddPrice = finder.castView(view, 2131493221, "field 'mTvShowAddPrice'");
    view = finder.findRequiredView(source, 2131493229, "field 'mFoodSpecialTagLL'");
    target.mFoodSpecialTagLL = finder.castView(view, 2131493229, "field 'mFoodSpecialTagLL'");
    // itemEmpty is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, 2131493235, "field 'itemEmpty'");
    target.itemEmpty = view;
  }

  /**
   * After clearing, the item's bindView would touch null views until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mFooditem = null;
    target.mPrice = null;
    target.mCount = null;
    target.mBusinessplan = null;
    target.mFoodName = null;
    target.mRemarkLayout = null;
    target.mFoodremark = null;
    target.mTagsLayout = null;
    target.mSelect = null;
    target.mShortPart = null;
    target.mSoldOut = null;
    target.mDec = null;
    target.mAdd = null;
    target.mImgAdd = null;
    target.mImgDec = null;
    target.mPriceLin = null;
    target.mRemarkLine = null;
    target.mUnit = null;
    target.mTvTimeCountdownTag = null;
    target.mTvShowAddPrice = null;
    target.mFoodSpecialTagLL = null;
    target.itemEmpty = null;
  }
}
