/*
 * Lists price-increase foods in a RecyclerView where each row is an AdapterItem that builds and
 * binds its own view. Nothing shows until setData supplies a LimitItem; then a prompt row leads
 * when its Tips are non-empty, and food rows follow. Each view type carries the data version, so
 * holders made from earlier data are not reused after setData.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralsario.adapter.base.AdapterItem;
import com.ralsario.adapter.item.PurchasePriceIncreaseFoodItem;
import com.ralsario.adapter.item.PurchasePriceIncreasePrompt;
import com.ralsario.fragment.FoodListFragment;
import com.ralsario.listener.CheckPurchasePriceIncreasesListener;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.LimitItem;
import com.ralsario.util.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * The foods offered at an increased price: a prompt row first when the limit has Tips, then one
 * PurchasePriceIncreaseFoodItem per row map.
 */
public class PurchasePriceIncreasesAdapter extends RecyclerView.Adapter<PurchasePriceIncreasesAdapter.ItemHolder> {
    private static final int TYPE_PROMPT = 0;
    private static final int TYPE_FOOD = 1;

    private final Context mContext;
    private FoodListFragment mFragment;
    private List<? extends Map<String, ?>> mRows;
    private BusinessDetails mBusinessDetails;
    private LimitItem mLimitItem;
    private CheckPurchasePriceIncreasesListener mListener;
    /** Items keep the data they were made with, so each setData gets view types of its own. */
    private int mDataVersion;

    public PurchasePriceIncreasesAdapter(FoodListFragment fragment, Context context, List<? extends Map<String, ?>> rows,
                                         BusinessDetails businessDetails) {
        this.mFragment = fragment;
        this.mContext = context;
        this.mRows = rows;
        this.mBusinessDetails = businessDetails;
    }

    public void setData(List<? extends Map<String, ?>> rows, FoodListFragment fragment, BusinessDetails businessDetails,
                        LimitItem limitItem) {
        this.mRows = rows;
        this.mFragment = fragment;
        this.mBusinessDetails = businessDetails;
        this.mLimitItem = limitItem;
        // Must change before the notify, so the rebuilt rows ask for view types no existing holder
        // has.
        mDataVersion++;
        notifyDataSetChanged();
    }

    public void refreshData() {
        // Rebinds without a new version, so existing items keep the rows and limit they were
        // created with.
        notifyDataSetChanged();
    }

    public void setCheckPurchasePriceIncreasesListener(CheckPurchasePriceIncreasesListener listener) {
        this.mListener = listener;
    }

    private boolean hasPrompt() {
        return mLimitItem != null && !StringUtils.isEmpty(mLimitItem.Tips);
    }

    @Override
    public int getItemCount() {
        // A null limit hides everything even when rows exist, as after the constructor alone.
        if (mRows == null || mLimitItem == null) {
            return 0;
        }
        return mRows.size() + (hasPrompt() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Base type 0 or 1 plus twice the version: with version 2 the prompt is type 4 and food is
        // type 5.
        return (hasPrompt() && position == 0 ? TYPE_PROMPT : TYPE_FOOD) + 2 * mDataVersion;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterItem item;
        // The remainder by 2 recovers the base type; the new item is built from the current data.
        if (viewType % 2 == TYPE_PROMPT) {
            item = new PurchasePriceIncreasePrompt(mContext, mLimitItem);
        } else {
            PurchasePriceIncreaseFoodItem foodItem = new PurchasePriceIncreaseFoodItem(mContext, mFragment, mRows,
                    mBusinessDetails, mLimitItem);
            // The listener is given only at creation, so one set later reaches only items created
            // afterwards.
            foodItem.setListener(mListener);
            item = foodItem;
        }
        return new ItemHolder(item.createView(mContext, parent), item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // The prompt item binds with the LimitItem; food items get null and the raw adapter
        // position, which counts the prompt row when one is shown.
        holder.item.bindView(holder.item instanceof PurchasePriceIncreasePrompt ? mLimitItem : null, position);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final AdapterItem item;

        ItemHolder(View itemView, AdapterItem item) {
            super(itemView);
            this.item = item;
        }
    }
}
