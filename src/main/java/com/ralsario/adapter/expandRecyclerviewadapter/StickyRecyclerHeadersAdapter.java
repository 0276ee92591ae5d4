package com.ralsario.adapter.expandRecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Describes an adapter that provides section header views for the specified items in the data set.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Returns a view holder for header item corresponding to the element at the
     * given position.
     *
     * @return view holder that can later be bound to an element using {@link #onBindHeaderViewHolder(RecyclerView.ViewHolder, int)}
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Updates the contents of a header view holder to reflect the header item at the given
     * position.
     */
    void onBindHeaderViewHolder(VH viewholder, int position);

    /**
     * Returns the header id for the header at the given position.
     *
     * @param position the header's position
     *
     * @return the header's id
     */
    long getHeaderId(int position);

    /**
     * Returns the total number of items in the data set hold by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    int getItemCount();
}
