/*
 * Holds remark tags in its own list and shows each as the text of an item_remark_tag row; getView
 * reuses a passed-in row and inflates only when none is given.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsario.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the remark tags offered on the remark page; a tapped tag is added to the remark by the
 * page itself.
 */
public class RemarkAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mRemarks = new ArrayList<String>();

    public RemarkAdapter(Context context) {
        this.mContext = context;
    }

    public void addData(List<String> remarks) {
        if (remarks != null) {
            // Appends rather than replaces, so loading the same tags twice shows them twice; null
            // only refreshes.
            mRemarks.addAll(remarks);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRemarks.size();
    }

    @Override
    public String getItem(int position) {
        return mRemarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root must be a TextView, as the row itself is cast below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_remark_tag, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
