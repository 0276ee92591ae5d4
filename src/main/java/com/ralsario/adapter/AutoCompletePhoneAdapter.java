/*
 * Backs a phone field's suggestions: mPhones is the full saved list and mShown the subset
 * displayed, and the Filter rebuilds mShown from mPhones on each typed change. Filter runs
 * performFiltering off the main thread and publishResults on it, so mShown is only swapped on the
 * main thread.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Suggestions for the phone field: the saved numbers that start with the digits typed so far (the
 * field's spaces are ignored). An empty field offers them all.
 */
public class AutoCompletePhoneAdapter extends BaseAdapter implements Filterable {
    private final Context mContext;
    private final ArrayList<String> mPhones;
    private final int mLayoutId;
    private ArrayList<String> mShown;
    private Filter mFilter;

    public AutoCompletePhoneAdapter(Context context, ArrayList<String> phones, int layoutId) {
        this.mContext = context;
        this.mPhones = phones;
        this.mLayoutId = layoutId;
        // A copy, so replacing mShown never alters the saved list; mPhones itself is kept by
        // reference and read by every filtering pass.
        this.mShown = new ArrayList<String>(phones);
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public String getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The item layout's root must be a TextView, since the row itself is cast below.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Spaces are dropped before matching: typing "138 12" tests "13812", which
                    // "13812345678" starts with; empty or null input gives "", which every number
                    // starts with.
                    String digits = constraint == null ? "" : constraint.toString().replace(" ", "");
                    ArrayList<String> matched = new ArrayList<String>();
                    for (String phone : mPhones) {
                        // Null entries in the saved list are skipped rather than matched.
                        if (phone != null && phone.startsWith(digits)) {
                            matched.add(phone);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matched;
                    results.count = matched.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mShown = (ArrayList<String>) results.values;
                    // With no matches the data is marked invalidated instead of changed.
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return mFilter;
    }
}
