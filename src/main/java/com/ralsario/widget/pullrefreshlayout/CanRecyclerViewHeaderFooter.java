package com.ralsario.widget.pullrefreshlayout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * "Load more" row of a RecyclerView, laid out beside the list (over it) and attached with
 * attachTo: the list keeps room for it after its last item (or before its first, as a header) and
 * it follows that place as the list scrolls. When it comes into view while loading is enabled, the
 * listener's onLoadMore runs once, until loadMoreComplete().
 */
public class CanRecyclerViewHeaderFooter extends FrameLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private RecyclerView mRecyclerView;
    private boolean mIsHeader, mLoadEnable = true, mLoading;
    private OnLoadMoreListener mLoadMoreListener;

    public CanRecyclerViewHeaderFooter(Context context) {
        super(context);
    }

    public CanRecyclerViewHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLoadEnable(boolean enable) {
        mLoadEnable = enable;
    }

    public void loadMoreComplete() {
        mLoading = false;
    }

    public void attachTo(RecyclerView recyclerView, boolean isHeader) {
        mRecyclerView = recyclerView;
        mIsHeader = isHeader;
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int last = parent.getAdapter() == null ? -1 : parent.getAdapter().getItemCount() - 1;
                if (mIsHeader && position == 0) outRect.top = getHeight();
                else if (!mIsHeader && position == last && position >= 0) outRect.bottom = getHeight();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                follow();
            }
        });
        recyclerView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                follow();
            }
        });
    }

    /** Moves this view to its place beside the list's first or last item, or hides it when that item is off screen. */
    private void follow() {
        RecyclerView rv = mRecyclerView;
        int count = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        View edge = count == 0 ? null : rv.getLayoutManager().findViewByPosition(mIsHeader ? 0 : count - 1);
        if (edge == null) {
            setVisibility(INVISIBLE);
            return;
        }
        int[] listLoc = new int[2], myLoc = new int[2];
        rv.getLocationInWindow(listLoc);
        getLocationInWindow(myLoc);
        int myTop = myLoc[1] - (int) getTranslationY();
        int target = listLoc[1] + (mIsHeader ? edge.getTop() - getHeight() : edge.getBottom());
        setTranslationY(target - myTop);
        setVisibility(VISIBLE);
        if (!mIsHeader && mLoadEnable && !mLoading && mLoadMoreListener != null && rv.canScrollVertically(-1)) {
            mLoading = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
