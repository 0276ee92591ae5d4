package com.ralsario.adapter.expandRecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Supplies header views by position. Cached views must be dropped through invalidate() once they
 * no longer match the data.
 */
public interface HeaderProvider {

  /**
   * Get an initialized header view for the provided position.
   *
   * @param recyclerView parent recyclerview
   * @param position position to be bound
   * @return header view
   */
  View getHeader(RecyclerView recyclerView, int position);

  /**
   * Invalidates cache of provided HeaderViews
   */
  void invalidate();
}
