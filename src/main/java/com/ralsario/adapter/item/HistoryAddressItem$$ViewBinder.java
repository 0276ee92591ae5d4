/*
 * Connects a HistoryAddressItem to its row views: bind looks up five views by resource ID in
 * source, casts each to its field's type and stores it on the target, and unbind clears the same
 * five fields so the item stops holding views of a row it no longer uses.
 */
package com.ralsario.adapter.item;

import android.view.View;

// Generated code from Butter Knife. Do not modify!
public class HistoryAddressItem$$ViewBinder<T extends com.ralsario.adapter.item.HistoryAddressItem> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the layout lacks the ID, so the
    // layout and these IDs must change together.
    view = finder.findRequiredView(source, 2131493589, "field 'mCityNameTextView'");
    target.mCityNameTextView = finder.castView(view, 2131493589, "field 'mCityNameTextView'");
    view = finder.findRequiredView(source, 2131493590, "field 'historyaddressname'");
    target.historyaddressname = finder.castView(view, 2131493590, "field 'historyaddressname'");
    view = finder.findRequiredView(source, 2131493591, "field 'addressNumber'");
    target.addressNumber = finder.castView(view, 2131493591, "field 'addressNumber'");
    view = finder.findRequiredView(source, 2131493030, "field 'mUserNameTextView'");
    target.mUserNameTextView = finder.castView(view, 2131493030, "field 'mUserNameTextView'");
    view = finder.findRequiredView(source, 2131493389, "field 'mPhoneTextView'");
    target.mPhoneTextView = finder.castView(view, 2131493389, "field 'mPhoneTextView'");
  }

  @Override public void unbind(T target) {
    target.mCityNameTextView = null;
    target.historyaddressname = null;
    target.addressNumber = null;
    target.mUserNameTextView = null;
    target.mPhoneTextView = null;
  }
}
