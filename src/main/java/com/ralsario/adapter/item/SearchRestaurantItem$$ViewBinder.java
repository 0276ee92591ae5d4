/*
 * Copies the views of one search-result restaurant row into the matching fields of a
 * SearchRestaurantItem, and clears those fields again. bind looks up each id in source through the
 * ButterKnife Finder and then casts the view to the field's type. Every lookup is required, so a
 * layout missing any of these ids makes bind fail instead of leaving a field null. unbind sets the
 * same fields back to null. bind has to run before the item reads any field, and after unbind the
 * fields are unusable until bind runs again.
 */
package com.ralsario.adapter.item;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.ralsario.R;

/**
 * T is bounded by SearchRestaurantItem so the binder can assign that item's package-private view
 * fields directly, which also works for any subclass of it.
 */
public class SearchRestaurantItem$$ViewBinder<T extends SearchRestaurantItem> implements ViewBinder<T> {
    /**
     * Each view is looked up and then cast with the same id and quoted field description, so a
     * missing view or a wrong type is reported under the name of the field it was meant for.
     */
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView searches source, the view or object handed in by the caller, for the
        // id; the quoted text is used only in the error raised when the id isn't found.
        view = finder.findRequiredView(source, R.id.newRestaurentIcon, "field 'mNewRestaurantIcon'");
        target.mNewRestaurantIcon =  finder.castView(view, R.id.newRestaurentIcon, "field 'mNewRestaurantIcon'");
        view = finder.findRequiredView(source, R.id.iv_restaurent_logo, "field 'restaurentLogo'");
        target.restaurentLogo =  finder.castView(view, R.id.iv_restaurent_logo, "field 'restaurentLogo'");
        view = finder.findRequiredView(source, R.id.tag_cart_order_food_size, "field 'tvCartnum'");
        target.tvCartnum =  finder.castView(view, R.id.tag_cart_order_food_size, "field 'tvCartnum'");
        view = finder.findRequiredView(source, R.id.rel_logo, "field 'layoutLogo'");
        target.layoutLogo =  finder.castView(view, R.id.rel_logo, "field 'layoutLogo'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title =  finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.restaurant_rating, "field 'ratingBar'");
        target.ratingBar =  finder.castView(view, R.id.restaurant_rating, "field 'ratingBar'");
        view = finder.findRequiredView(source, R.id.restaurant_monthly_sales, "field 'recentSales'");
        target.recentSales =  finder.castView(view, R.id.restaurant_monthly_sales, "field 'recentSales'");
        view = finder.findRequiredView(source, R.id.tv_delivery_status, "field 'tvState'");
        target.tvState =  finder.castView(view, R.id.tv_delivery_status, "field 'tvState'");
        view = finder.findRequiredView(source, R.id.restaurant_starting_price, "field 'restaurant_starting_price'");
        target.restaurant_starting_price =  finder.castView(view, R.id.restaurant_starting_price, "field 'restaurant_starting_price'");
        view = finder.findRequiredView(source, R.id.img_not_allow_order, "field 'imgNotAllow'");
        target.imgNotAllow =  finder.castView(view, R.id.img_not_allow_order, "field 'imgNotAllow'");
        view = finder.findRequiredView(source, R.id.rel_foodlist_item_title, "field 'relativeLayout'");
        target.relativeLayout =  finder.castView(view, R.id.rel_foodlist_item_title, "field 'relativeLayout'");
        view = finder.findRequiredView(source, R.id.tv_preferential_count, "field 'tagsNum'");
        target.tagsNum =  finder.castView(view, R.id.tv_preferential_count, "field 'tagsNum'");
        view = finder.findRequiredView(source, R.id.lin_preferential, "field 'tags'");
        target.tags =  finder.castView(view, R.id.lin_preferential, "field 'tags'");
        view = finder.findRequiredView(source, R.id.lin_preferential_restaurant, "field 'layoutPreferential'");
        target.layoutPreferential =  finder.castView(view, R.id.lin_preferential_restaurant, "field 'layoutPreferential'");
        view = finder.findRequiredView(source, R.id.lin_foodlist, "field 'linFoodList'");
        target.linFoodList =  finder.castView(view, R.id.lin_foodlist, "field 'linFoodList'");
        view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore'");
        target.tvMore =  finder.castView(view, R.id.tv_more, "field 'tvMore'");
        view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
        target.ivMore =  finder.castView(view, R.id.iv_more, "field 'ivMore'");
        view = finder.findRequiredView(source, R.id.lin_more, "field 'linMore'");
        target.linMore =  finder.castView(view, R.id.lin_more, "field 'linMore'");
        view = finder.findRequiredView(source, R.id.lin_item, "field 'layoutItem'");
        target.layoutItem =  finder.castView(view, R.id.lin_item, "field 'layoutItem'");
        view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
        target.distance =  finder.castView(view, R.id.distance, "field 'distance'");
        view = finder.findRequiredView(source, R.id.ll_restaurant_chain, "field 'll_restaurant_chain'");
        target.ll_restaurant_chain =  finder.castView(view, R.id.ll_restaurant_chain, "field 'll_restaurant_chain'");
        view = finder.findRequiredView(source, R.id.iv_foodlist_to_chain_restaurant_line, "field 'iv_foodlist_to_chain_restaurant_line'");
        // This field is declared as a plain View, so the found view is assigned as it is, with no
        // castView step.
        target.iv_foodlist_to_chain_restaurant_line = view;
        view = finder.findRequiredView(source, R.id.ll_restaurant_chain_list, "field 'll_restaurant_chain_list'");
        target.ll_restaurant_chain_list =  finder.castView(view, R.id.ll_restaurant_chain_list, "field 'll_restaurant_chain_list'");
        view = finder.findRequiredView(source, R.id.iv_restaurant_chain_more_right, "field 'iv_restaurant_chain_more_right'");
        target.iv_restaurant_chain_more_right =  finder.castView(view, R.id.iv_restaurant_chain_more_right, "field 'iv_restaurant_chain_more_right'");
    }

    /**
     * Sets to null the same 24 fields that bind assigned, in the same order, so the item no longer
     * holds the row's views once it is unbound.
     */
    @Override
    public void unbind(T target) {
        target.mNewRestaurantIcon =  null;
        target.restaurentLogo =  null;
        target.tvCartnum =  null;
        target.layoutLogo =  null;
        target.title =  null;
        target.ratingBar =  null;
        target.recentSales =  null;
        target.tvState =  null;
        target.restaurant_starting_price =  null;
        target.imgNotAllow =  null;
        target.relativeLayout =  null;
        target.tagsNum =  null;
        target.tags =  null;
        target.layoutPreferential =  null;
        target.linFoodList =  null;
        target.tvMore =  null;
        target.ivMore =  null;
        target.linMore =  null;
        target.layoutItem =  null;
        target.distance =  null;
        target.ll_restaurant_chain =  null;
        target.iv_foodlist_to_chain_restaurant_line =  null;
        target.ll_restaurant_chain_list =  null;
        target.iv_restaurant_chain_more_right =  null;
    }
}
