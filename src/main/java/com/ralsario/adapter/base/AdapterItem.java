package com.ralsario.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * One row kind of an item-style adapter: the row's layout, its @Bind fields (bound when the view is
 * created) and how a row is filled.
 */
public abstract class AdapterItem<T> {

    protected abstract int getLayoutId();

    public abstract void bindView(T data, int position);

    /**
     * Inflates the row into parent's layout params and binds this item's @Bind fields to it.
     */
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
