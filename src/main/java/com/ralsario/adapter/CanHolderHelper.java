/*
 * Caches each child view of a RecyclerView row by id, so each id that is found is looked up with
 * findViewById only once per holder; the setters cast the cached view to the type they need.
 */
package com.ralsario.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of NewMyMessageCenterAdapter: finds the row's views by id once and sets them.
 */
public class CanHolderHelper extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();

    public CanHolderHelper(View itemView) {
        super(itemView);
    }

    private View getView(int viewId) {
        View view = mViews.get(viewId);
        // A null from the lookup is stored too, so a missing id is searched again next time and
        // gives null to the setters.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) getView(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }
}
