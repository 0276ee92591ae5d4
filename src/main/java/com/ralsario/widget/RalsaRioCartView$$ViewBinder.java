/*
 * Looks up each cart-view widget in a source by a fixed id and stores it into the matching field
 * of the target, and clears those same fields again on unbind. ButterKnife supplies the Finder,
 * which does the lookups in the source. findRequiredView takes a text naming the field so a failed
 * lookup can report which one was missing, and castView converts the found view to the field's
 * declared type. bind has to run before the target reads any of these fields, and after unbind
 * they are all null again.
 */
package com.ralsario.widget;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class RalsaRioCartView$$ViewBinder<T extends com.ralsario.widget.RalsaRioCartView> implements ViewBinder<T> {
  /**
   * Every field takes two steps with the same id and description: a lookup, then a cast. The one
   * local view is reused from pair to pair, so each lookup must stay directly before its cast.
   */
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131493700, "field 'mCartViewShowBg'");
    target.mCartViewShowBg = finder.castView(view, 2131493700, "field 'mCartViewShowBg'");
    view = finder.findRequiredView(source, 2131493308, "field 'clear_cart'");
    target.clear_cart = finder.castView(view, 2131493308, "field 'clear_cart'");
    view = finder.findRequiredView(source, 2131493316, "field 'mDishitem'");
    target.mDishitem = finder.castView(view, 2131493316, "field 'mDishitem'");
    view = finder.findRequiredView(source, 2131493701, "field 'mCartViewFoodList'");
    target.mCartViewFoodList = finder.castView(view, 2131493701, "field 'mCartViewFoodList'");
    view = finder.findRequiredView(source, 2131493325, "field 'button_bar_rest'");
    target.button_bar_rest = finder.castView(view, 2131493325, "field 'button_bar_rest'");
    view = finder.findRequiredView(source, 2131493704, "field 'message_money'");
    target.message_money = finder.castView(view, 2131493704, "field 'message_money'");
    view = finder.findRequiredView(source, 2131493705, "field 'water_note'");
    target.water_note = finder.castView(view, 2131493705, "field 'water_note'");
    view = finder.findRequiredView(source, 2131493706, "field 'orderBarButton'");
    target.orderBarButton = finder.castView(view, 2131493706, "field 'orderBarButton'");
    view = finder.findRequiredView(source, 2131493306, "field 'handler'");
    target.handler = finder.castView(view, 2131493306, "field 'handler'");
    view = finder.findRequiredView(source, 2131493310, "field 'img_cart_bg'");
    target.img_cart_bg = finder.castView(view, 2131493310, "field 'img_cart_bg'");
    view = finder.findRequiredView(source, 2131493311, "field 'img_cart'");
    target.img_cart = finder.castView(view, 2131493311, "field 'img_cart'");
    view = finder.findRequiredView(source, 2131493312, "field 'popmessage'");
    target.popmessage = finder.castView(view, 2131493312, "field 'popmessage'");
    view = finder.findRequiredView(source, 2131493309, "field 'cartpop_icon'");
    target.cartpop_icon = finder.castView(view, 2131493309, "field 'cartpop_icon'");
    view = finder.findRequiredView(source, 2131493702, "field 'mRlPurchasePriceIncreasesPrompt'");
    target.mRlPurchasePriceIncreasesPrompt = finder.castView(view, 2131493702, "field 'mRlPurchasePriceIncreasesPrompt'");
    view = finder.findRequiredView(source, 2131493703, "field 'mTvPurchasePriceIncreasesPrompt'");
    target.mTvPurchasePriceIncreasesPrompt = finder.castView(view, 2131493703, "field 'mTvPurchasePriceIncreasesPrompt'");
  }

  /**
   * Nulls exactly the fifteen fields that bind fills, so a field added to bind needs a matching
   * line here or the target keeps a reference to that view.
   */
  @Override public void unbind(T target) {
    target.mCartViewShowBg = null;
    target.clear_cart = null;
    target.mDishitem = null;
    target.mCartViewFoodList = null;
    target.button_bar_rest = null;
    target.message_money = null;
    target.water_note = null;
    target.orderBarButton = null;
    target.handler = null;
    target.img_cart_bg = null;
    target.img_cart = null;
    target.popmessage = null;
    target.cartpop_icon = null;
    target.mRlPurchasePriceIncreasesPrompt = null;
    target.mTvPurchasePriceIncreasesPrompt = null;
  }
}
