/*
 * Base for RecyclerView lists whose rows are CanHolderHelper holders over one item layout. It
 * keeps a private list copied from the caller, so changes to the caller's list show only after
 * setList; row clicks go to the CanOnItemListener with the RecyclerView and position.
 */
package com.ralsario.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsario.listener.CanOnItemListener;

import java.util.ArrayList;

/**
 * RecyclerView adapter over its own copy of the rows: setList replaces them, addMoreList appends a
 * page. Subclasses fill a row in setView and wire its child views in setItemListener.
 */
public abstract class NewMyMessageCenterAdapter<T> extends RecyclerView.Adapter<CanHolderHelper> {
    private final RecyclerView mRecyclerView;
    private final int mItemLayoutId;
    private final ArrayList<T> mList = new ArrayList<T>();
    private CanOnItemListener mOnItemListener;

    public NewMyMessageCenterAdapter(RecyclerView recyclerView, int itemLayoutId, ArrayList<T> list) {
        this.mRecyclerView = recyclerView;
        this.mItemLayoutId = itemLayoutId;
        if (list != null) {
            // A null list starts the adapter empty.
            mList.addAll(list);
        }
    }

    protected abstract void setView(CanHolderHelper helper, int position, T model);

    protected abstract void setItemListener(CanHolderHelper helper);

    public void setList(ArrayList<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addMoreList(ArrayList<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // With 10 rows and 5 added, this announces positions 10 to 14 as inserted, so existing
        // rows are not rebound.
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void setOnItemListener(CanOnItemListener listener) {
        this.mOnItemListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public CanHolderHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false);
        final CanHolderHelper helper = new CanHolderHelper(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not captured at bind, so inserts since binding do not shift
                // it; NO_POSITION, seen during removal or a pending layout, is ignored.
                int position = helper.getAdapterPosition();
                if (mOnItemListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemListener.onRVItemClick(mRecyclerView, v, position);
                }
            }
        });
        // Runs once per created holder, so subclasses wire child listeners here rather than on
        // each bind.
        setItemListener(helper);
        return helper;
    }

    @Override
    public void onBindViewHolder(CanHolderHelper helper, int position) {
        setView(helper, position, mList.get(position));
    }
}
