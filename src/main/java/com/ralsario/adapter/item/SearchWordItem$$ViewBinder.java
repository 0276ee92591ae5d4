/*
 * Fills SearchWordItem's icon and text fields from views found by id in the item's inflated view,
 * and clears them again in unbind. bind must run before bindView reads the fields.
 */
package com.ralsario.adapter.item;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.ralsario.R;

public class SearchWordItem$$ViewBinder<T extends SearchWordItem> implements ViewBinder<T> {

    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is missing, so
        // binding stops at the first absent view.
        view = finder.findRequiredView(source, R.id.img_suggesticon, "field 'imgSuggesticon'");
        target.imgSuggesticon = finder.castView(view, R.id.img_suggesticon, "field 'imgSuggesticon'");
        view = finder.findRequiredView(source, R.id.tv_word, "field 'tvWord'");
        target.tvWord = finder.castView(view, R.id.tv_word, "field 'tvWord'");
    }

    @Override
    public void unbind(T target) {
        target.imgSuggesticon = null;
        target.tvWord = null;
    }
}
