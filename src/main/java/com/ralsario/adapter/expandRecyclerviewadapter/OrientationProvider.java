package com.ralsario.adapter.expandRecyclerviewadapter;

import android.support.v7.widget.RecyclerView;

public interface OrientationProvider {
  /**
   * @return orientation and whether or not the layout should be rendered in reverse
   */
  int getOrientation(RecyclerView recyclerView);

  /**
   * Queried per RecyclerView, so one provider can serve several lists.
   */
  boolean isReverseLayout(RecyclerView recyclerView);
}
