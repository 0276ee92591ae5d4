/*
 * Binds and releases the four view fields of PicMsgActivity for ButterKnife: bind finds each
 * required view in source, casts it to its field type and stores it, and unbind sets the same
 * fields to null.
 */
package com.ralsario.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.ralsario.widget.ProgressBarButton;

public class PicMsgActivity$$ViewBinder<T extends PicMsgActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131493169, "field 'ivCloseDialog'");
    target.ivCloseDialog = finder.castView(view, 2131493169, "field 'ivCloseDialog'");
    view = finder.findRequiredView(source, 2131493103, "field 'etPicMsg'");
    target.etPicMsg = finder.castView(view, 2131493103, "field 'etPicMsg'");
    view = finder.findRequiredView(source, 2131493104, "field 'ivPicMsg'");
    target.ivPicMsg = finder.castView(view, 2131493104, "field 'ivPicMsg'");
    // castView returns the found view as the field's declared type, here the ProgressBarButton
    // widget, so that view must be of that type.
    view = finder.findRequiredView(source, 2131493105, "field 'btnPicMsg'");
    target.btnPicMsg = finder.castView(view, 2131493105, "field 'btnPicMsg'");
  }

  @Override public void unbind(T target) {
    target.ivCloseDialog = null;
    target.etPicMsg = null;
    target.ivPicMsg = null;
    target.btnPicMsg = null;
  }
}
