/*
 * Attaches the three row views of a ManuallyEnterAddressItem by resource ID during bind, casting
 * each to its field's type, and releases them in unbind by setting the fields back to null. A
 * layout missing any of the IDs makes findRequiredView fail instead of leaving a field null.
 */
package com.ralsario.adapter.item;

import android.view.View;

// Generated code from Butter Knife. Do not modify!
public class ManuallyEnterAddressItem$$ViewBinder<T extends com.ralsario.adapter.item.ManuallyEnterAddressItem> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131493725, "field 'locationaddressselected'");
    target.locationaddressselected = finder.castView(view, 2131493725, "field 'locationaddressselected'");
    view = finder.findRequiredView(source, 2131493726, "field 'locationaddress'");
    target.locationaddress = finder.castView(view, 2131493726, "field 'locationaddress'");
    view = finder.findRequiredView(source, 2131493727, "field 'locationsugest'");
    target.locationsugest = finder.castView(view, 2131493727, "field 'locationsugest'");
  }

  @Override public void unbind(T target) {
    target.locationaddressselected = null;
    target.locationaddress = null;
    target.locationsugest = null;
  }
}
