package com.ralsario.adapter.base;

/**
 * The adapter behind an item, asked to redraw one row after the item changed what that row shows
 * (a RecyclerView.Adapter satisfies it with its own notifyItemChanged).
 */
public interface ItemCallback {
    void notifyItemChanged(int position);
}
