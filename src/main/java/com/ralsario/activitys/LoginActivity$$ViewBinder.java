/*
 * Attaches a LoginActivity's views to its view fields. bind looks up each view by its numeric id
 * in the given source and casts it to the declared type of the field it fills. unbind sets the
 * same fields back to null. LoginActivity.onCreate reaches bind through ButterKnife.bind(this), so
 * the call must come after setContentView, once the views exist. Every lookup is required: if the
 * layout lacks one of these ids, bind fails with the quoted field description rather than leaving
 * that field null.
 */
package com.ralsario.activitys;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class LoginActivity$$ViewBinder<T extends com.ralsario.activitys.LoginActivity> implements ViewBinder<T> {
  /**
   * Each pair is a lookup followed by a cast, and both carry the field description so that a
   * failure names the field it was filling. The fields do not depend on one another. If one lookup
   * fails, the fields before it are already set and the fields after it are left untouched.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131493435, "field 'mComeBack'");
    target.mComeBack = finder.castView(view, 2131493435, "field 'mComeBack'");
    view = finder.findRequiredView(source, 2131493169, "field 'mCloseDialog'");
    target.mCloseDialog = finder.castView(view, 2131493169, "field 'mCloseDialog'");
    view = finder.findRequiredView(source, 2131493168, "field 'mTvLoginDialogTitle'");
    target.mTvLoginDialogTitle = finder.castView(view, 2131493168, "field 'mTvLoginDialogTitle'");
    view = finder.findRequiredView(source, 2131493090, "field 'mEtMobile'");
    target.mEtMobile = finder.castView(view, 2131493090, "field 'mEtMobile'");
    view = finder.findRequiredView(source, 2131493091, "field 'btnLoginNext'");
    target.btnLoginNext = finder.castView(view, 2131493091, "field 'btnLoginNext'");
    view = finder.findRequiredView(source, 2131493097, "field 'mTvMobile'");
    target.mTvMobile = finder.castView(view, 2131493097, "field 'mTvMobile'");
    view = finder.findRequiredView(source, 2131493098, "field 'mBtnSendMessage'");
    target.mBtnSendMessage = finder.castView(view, 2131493098, "field 'mBtnSendMessage'");
    // The code-entry widget is cast to its custom CustomPasswordView type. castView takes its
    // target type from the field being assigned, so changing a field's declared type changes the
    // cast made here.
    view = finder.findRequiredView(source, 2131493100, "field 'mNumPasswordView'");
    target.mNumPasswordView = finder.castView(view, 2131493100, "field 'mNumPasswordView'");
    view = finder.findRequiredView(source, 2131493108, "field 'mEtAccountPwd'");
    target.mEtAccountPwd = finder.castView(view, 2131493108, "field 'mEtAccountPwd'");
    view = finder.findRequiredView(source, 2131493093, "field 'mLoginTabs'");
    target.mLoginTabs = finder.castView(view, 2131493093, "field 'mLoginTabs'");
    view = finder.findRequiredView(source, 2131493105, "field 'mBtnPicMsg'");
    target.mBtnPicMsg = finder.castView(view, 2131493105, "field 'mBtnPicMsg'");
    view = finder.findRequiredView(source, 2131493101, "field 'mBtnMobileLogin'");
    target.mBtnMobileLogin = finder.castView(view, 2131493101, "field 'mBtnMobileLogin'");
    view = finder.findRequiredView(source, 2131493109, "field 'mBtnAccountLogin'");
    target.mBtnAccountLogin = finder.castView(view, 2131493109, "field 'mBtnAccountLogin'");
    view = finder.findRequiredView(source, 2131493107, "field 'tvAccountMobile'");
    target.tvAccountMobile = finder.castView(view, 2131493107, "field 'tvAccountMobile'");
    view = finder.findRequiredView(source, 2131493104, "field 'mIvPicMsg'");
    target.mIvPicMsg = finder.castView(view, 2131493104, "field 'mIvPicMsg'");
    view = finder.findRequiredView(source, 2131493103, "field 'mEtPicMsg'");
    target.mEtPicMsg = finder.castView(view, 2131493103, "field 'mEtPicMsg'");
    view = finder.findRequiredView(source, 2131493094, "field 'tv_Pwd_Login'");
    target.tv_Pwd_Login = finder.castView(view, 2131493094, "field 'tv_Pwd_Login'");
    view = finder.findRequiredView(source, 2131493095, "field 'tv_mobile_msg'");
    target.tv_mobile_msg = finder.castView(view, 2131493095, "field 'tv_mobile_msg'");
    // The panel containers come next, including the TranslationLinearLayout that LoginActivity
    // slides with startMoveAnim.
    view = finder.findRequiredView(source, 2131493089, "field 'mLLMoblieLogin'");
    target.mLLMoblieLogin = finder.castView(view, 2131493089, "field 'mLLMoblieLogin'");
    view = finder.findRequiredView(source, 2131493096, "field 'mLLMoblieMsg'");
    target.mLLMoblieMsg = finder.castView(view, 2131493096, "field 'mLLMoblieMsg'");
    view = finder.findRequiredView(source, 2131493102, "field 'mLLPicMsg'");
    target.mLLPicMsg = finder.castView(view, 2131493102, "field 'mLLPicMsg'");
    view = finder.findRequiredView(source, 2131493106, "field 'mLLAccountLogin'");
    target.mLLAccountLogin = finder.castView(view, 2131493106, "field 'mLLAccountLogin'");
    view = finder.findRequiredView(source, 2131493092, "field 'mMsg_Title'");
    target.mMsg_Title = finder.castView(view, 2131493092, "field 'mMsg_Title'");
  }

  /**
   * Drops every reference that bind set, in the same field order, so that these fields no longer
   * hold the views after unbinding. The views themselves are not changed.
   */
  @Override public void unbind(T target) {
    target.mComeBack = null;
    target.mCloseDialog = null;
    target.mTvLoginDialogTitle = null;
    target.mEtMobile = null;
    target.btnLoginNext = null;
    target.mTvMobile = null;
    target.mBtnSendMessage = null;
    target.mNumPasswordView = null;
    target.mEtAccountPwd = null;
    target.mLoginTabs = null;
    target.mBtnPicMsg = null;
    target.mBtnMobileLogin = null;
    target.mBtnAccountLogin = null;
    target.tvAccountMobile = null;
    target.mIvPicMsg = null;
    target.mEtPicMsg = null;
    target.tv_Pwd_Login = null;
    target.tv_mobile_msg = null;
    target.mLLMoblieLogin = null;
    target.mLLMoblieMsg = null;
    target.mLLPicMsg = null;
    target.mLLAccountLogin = null;
    target.mMsg_Title = null;
  }
}
