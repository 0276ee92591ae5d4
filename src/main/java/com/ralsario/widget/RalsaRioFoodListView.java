/*
 * Draws a pinned group title over an expandable list. The list listens to its own scroll. On each
 * scroll and each layout, configureHeaderView maps the first visible flat position to a group and
 * child, asks the adapter for the title's state, then places, fades and flags the header view.
 * dispatchDraw then paints that view over the rows. The header view is measured and laid out here
 * but never added as a child, so it appears only through that manual draw.
 */
package com.ralsario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView of a menu whose current group title stays pinned at the top while its dishes
 * scroll by; the next group's title pushes it up. The adapter says, per row, whether the pinned
 * title shows (QQHeaderAdapter).
 */
public class RalsaRioFoodListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Optional second interface of the ExpandableListAdapter. setAdapter keeps the adapter as this
     * type only when it implements it; otherwise no title is ever pinned.
     */
    public interface QQHeaderAdapter {
        /** 0: no pinned title, 1: title pinned, 2: title being pushed up by the next group. */
        int getQQHeaderState(int groupPosition, int childPosition);

        /**
         * alpha is 255 while the title is fully shown and falls as the next group pushes it off.
         * The adapter fills the header view for the given group and child.
         */
        void configureQQHeader(View header, int groupPosition, int childPosition, int alpha);
    }

    private View mHeaderView;
    /**
     * Set only by configureHeaderView and read by dispatchDraw, so the title is drawn only after a
     * state check.
     */
    private boolean mHeaderVisible;
    private QQHeaderAdapter mAdapter;

    public RalsaRioFoodListView(Context context) {
        this(context, null);
    }

    public RalsaRioFoodListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is its own scroll listener, and a list holds only one. A later
        // setOnScrollListener call replaces it, and the pinned title then stops following the
        // scroll.
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        if (view != null) setFadingEdgeLength(0);
        requestLayout();
    }

    /** Scrolls the list to the given group and pins its title. */
    public void setHeaderView(RalsaRioFoodListView listView, int groupPosition) {
        listView.setSelectedGroup(groupPosition);
        configureHeaderView(getFlatListPosition(getPackedPositionForGroup(groupPosition)));
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof QQHeaderAdapter ? (QQHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
            // Re-runs the state check after each layout, since rows may have moved without a
            // scroll event.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    private void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null) return;
        long packed = getExpandableListPosition(position);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        // A negative group means the flat position is neither a group nor a child row, such as a
        // list header view, so no title shows.
        if (group < 0) {
            mHeaderVisible = false;
            return;
        }
        switch (mAdapter.getQQHeaderState(group, child)) {
            case 0:
                mHeaderVisible = false;
                break;
            case 1:
                mAdapter.configureQQHeader(mHeaderView, group, child, 255);
                // Puts the header back at the top if state 2 left it shifted up.
                if (mHeaderView.getTop() != 0) mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
                mHeaderVisible = true;
                break;
            case 2:
                View first = getChildAt(0);
                int height = mHeaderView.getHeight();
                // y is how far the title slides up: the first visible row's bottom minus the title
                // height, never positive. Example: height 60 and a row bottom of 40 give y = -20
                // and alpha 255 * 40 / 60 = 170. A zero height keeps full alpha and avoids
                // dividing by zero.
                int y = first == null ? 0 : Math.min(0, first.getBottom() - height);
                mAdapter.configureQQHeader(mHeaderView, group, child, height == 0 ? 255 : 255 * (height + y) / height);
                mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), y + mHeaderView.getMeasuredHeight());
                mHeaderVisible = true;
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible && mHeaderView != null) {
            canvas.save();
            // The header draws at its laid-out offset, on top of the rows just drawn.
            canvas.translate(mHeaderView.getLeft(), mHeaderView.getTop());
            mHeaderView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
