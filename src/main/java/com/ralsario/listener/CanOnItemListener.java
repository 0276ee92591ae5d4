package com.ralsario.listener;

import android.view.View;
import android.view.ViewGroup;

/**
 * Row click of NewMyMessageCenterAdapter: parent is the RecyclerView, position the adapter
 * position of itemView.
 */
public interface CanOnItemListener {
    void onRVItemClick(ViewGroup parent, View itemView, int position);
}
