package com.ralsario.adapter.expandRecyclerviewadapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Section headers for a vertical list: the first row of each header id gets room for its header
 * above it, and the header of the top visible row stays pinned at the top until the next section's
 * header pushes it up. Call invalidateHeaders() when the data changes.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter mAdapter;
    private final HeaderProvider mHeaderProvider;

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.mAdapter = adapter;
        this.mHeaderProvider = new HeaderViewCache(adapter);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasNewHeader(position)) {
            outRect.set(0, mHeaderProvider.getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.setEmpty();
        }
    }

    /** True when position starts a section: the first row, or a header id unlike the row above. */
    private boolean hasNewHeader(int position) {
        if (position == RecyclerView.NO_POSITION || position >= mAdapter.getItemCount()) {
            return false;
        }
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= mAdapter.getItemCount()) {
                continue;
            }
            boolean first = i == 0;
            if (!first && !hasNewHeader(position)) {
                continue;
            }
            View header = mHeaderProvider.getHeader(parent, position);
            int top = child.getTop() - header.getHeight();
            if (first) {
                top = Math.max(parent.getPaddingTop(), top);
                // The next section's header, once it reaches this one, pushes it up.
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (hasNewHeader(nextPosition) && mAdapter.getHeaderId(nextPosition) != mAdapter.getHeaderId(position)) {
                        int nextTop = next.getTop() - mHeaderProvider.getHeader(parent, nextPosition).getHeight();
                        top = Math.min(top, nextTop - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    public void invalidateHeaders() {
        mHeaderProvider.invalidate();
    }

    /** Header views built by the adapter, one per header id, measured to the list's width. */
    private static class HeaderViewCache implements HeaderProvider {
        private final StickyRecyclerHeadersAdapter mAdapter;
        private final LongSparseArray<View> mHeaderViews = new LongSparseArray<View>();

        HeaderViewCache(StickyRecyclerHeadersAdapter adapter) {
            this.mAdapter = adapter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getHeader(RecyclerView parent, int position) {
            long headerId = mAdapter.getHeaderId(position);
            View header = mHeaderViews.get(headerId);
            if (header == null) {
                RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
                mAdapter.onBindHeaderViewHolder(holder, position);
                header = holder.itemView;
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
                int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, 0, header.getLayoutParams().width);
                int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, 0, header.getLayoutParams().height);
                header.measure(childWidth, childHeight);
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
                if (width > 0) {
                    // Kept only once the list has its width, so the first pass measures again later.
                    mHeaderViews.put(headerId, header);
                }
            }
            return header;
        }

        @Override
        public void invalidate() {
            mHeaderViews.clear();
        }
    }
}
