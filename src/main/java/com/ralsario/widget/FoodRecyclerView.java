/*
 * RecyclerView that adds one method for scrolling a given position to the top edge.
 */
package com.ralsario.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FoodRecyclerView extends RecyclerView {
    public FoodRecyclerView(Context context) {
        super(context);
    }

    public FoodRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoodRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 功能描述:(将指定位置的条目滚动到顶部) <br>
     *
     * @param topPosition 目标位置
     */
    public void setHeaderView(int topPosition) {
        // An offset of 0 puts the item's top at the list's top; any exception, such as from a
        // layout manager that is not a LinearLayoutManager or from none being set, is swallowed
        // and nothing scrolls.
        try {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(topPosition, 0);
        } catch (Exception e) {
        }
    }

}
