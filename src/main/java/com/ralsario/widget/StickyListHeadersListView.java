/*
 * Shows rows grouped into sections, where a section is a run of adjacent positions with the same
 * header id. WrapperAdapter wraps each item in a vertical LinearLayout and puts the header above
 * it only at a section's first row. When headers are sticky, dispatchDraw fetches the header for
 * the first visible row, measures it to the list's inner width and draws it over the rows. It
 * slides that header up as the next section's inline header arrives. Both paths share the adapter
 * field and the cached sticky header view.
 */
package com.ralsario.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * ListView of rows grouped under section headers given by a StickyListHeadersAdapter: a header is
 * shown above the first row of each section and, when headers are sticky, the current section's
 * header stays pinned at the top (pushed up by the next one).
 */
public class StickyListHeadersListView extends ListView {
    private boolean mAreHeadersSticky = true;
    /**
     * When false, the rows are clipped so none draw beneath the pinned header.
     */
    private boolean mDrawingListUnderStickyHeader = true;
    private StickyListHeadersAdapter mAdapter;
    private View mStickyHeader;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAreHeadersSticky(boolean sticky) {
        mAreHeadersSticky = sticky;
        invalidate();
    }

    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
        invalidate();
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        // Drops the cached header so a view from the old adapter is not handed to the new one as a
        // recycled view.
        mStickyHeader = null;
        super.setAdapter(adapter == null ? null : new WrapperAdapter(adapter));
    }

    private boolean startsSection(int position) {
        // Position 0 always starts a section; any other row starts one where its header id differs
        // from the row above.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Converts the first visible list position to an adapter position by skipping ListView
        // header views. A negative value means one of those views is on top.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (!mAreHeadersSticky || mAdapter == null || first < 0 || first >= mAdapter.getCount() || getChildCount() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The previous sticky header is passed back as the recycled view, so the adapter can
        // rebind it instead of building a new one.
        mStickyHeader = mAdapter.getHeaderView(first, mStickyHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exact inner width and unbounded height let the header take its natural height.
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mStickyHeader.layout(0, 0, width, mStickyHeader.getMeasuredHeight());
        int height = mStickyHeader.getMeasuredHeight();
        // The next section's header pushes the pinned one up.
        int offset = 0;
        if (first + 1 < mAdapter.getCount() && startsSection(first + 1) && getChildCount() > 1) {
            // The second visible row begins the next section and carries its own header at its
            // top, so the pinned header ends where that row starts. Example: height 50 and a row
            // top at 30 give offset -20; a row top at or below 50 leaves it at 0.
            offset = Math.min(0, getChildAt(1).getTop() - height);
        }
        canvas.save();
        // Clips the rows to below the pinned header's current bottom edge.
        if (!mDrawingListUnderStickyHeader) canvas.clipRect(0, offset + height, getWidth(), getHeight());
        super.dispatchDraw(canvas);
        canvas.restore();
        canvas.save();
        // Shifts by the left padding because the header was laid out at x 0 with the inner width.
        canvas.translate(getPaddingLeft(), offset);
        mStickyHeader.draw(canvas);
        canvas.restore();
    }

    /** Each row: the section header (only above a section's first row) and then the item. */
    private class WrapperAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mInner;

        WrapperAdapter(StickyListHeadersAdapter inner) {
            mInner = inner;
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registering on the inner adapter lets its change notifications reach the list
            // directly.
            mInner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mInner.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row this adapter returns is a LinearLayout, so a recycled view can be cast.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
            }
            // Two children mean header then item. With one child it is only the item, and the item
            // is the last child either way.
            View oldHeader = row.getChildCount() == 2 ? row.getChildAt(0) : null;
            View oldItem = row.getChildCount() > 0 ? row.getChildAt(row.getChildCount() - 1) : null;
            View header = startsSection(position) ? mInner.getHeaderView(position, oldHeader, row) : null;
            View item = mInner.getView(position, oldItem, row);
            // Rebuilds the row only when the inner adapter returned different views, so recycled
            // views that were only rebound stay in place.
            if (header != oldHeader || item != oldItem) {
                row.removeAllViews();
                if (header != null) row.addView(header);
                row.addView(item);
            }
            return row;
        }
    }
}
