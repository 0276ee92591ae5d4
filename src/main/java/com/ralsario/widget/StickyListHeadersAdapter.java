package com.ralsario.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter that also supplies a header view and a header id for each position.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /***
     * @功能 绘制带sticky的 头view，
     * @param position
     * @return View 头部的view
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /***
     * @功能 返回 头view的id
     * @param position
     * @return long 头部的id
     */
    long getHeaderId(int position);

}
