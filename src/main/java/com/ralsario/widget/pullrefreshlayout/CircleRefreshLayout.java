package com.ralsario.widget.pullrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh frame of the restaurant list: a pull past the spinner calls refreshing(), and
 * finishRefreshing() closes it and calls completeRefresh().
 */
public class CircleRefreshLayout extends CanRefreshLayout {

    public interface OnCircleRefreshListener {
        void completeRefresh();

        void refreshing();

        /** 1 while the list is pulled down, 0 once it is back; height is the pull offset. */
        void refreshStatus(int status, int height);
    }

    private OnCircleRefreshListener mListener;
    private int mStatus;

    public CircleRefreshLayout(Context context) {
        super(context);
    }

    public CircleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnCircleRefreshListener listener) {
        mListener = listener;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.refreshing();
            }
        });
    }

    public void finishRefreshing() {
        refreshComplete();
        if (mListener != null) mListener.completeRefresh();
    }

    @Override
    protected void onOffsetChanged(int offset) {
        int status = offset > 0 ? 1 : 0;
        if (status != mStatus && mListener != null) {
            mStatus = status;
            mListener.refreshStatus(status, offset);
        }
    }
}
