/*
 * Shows two order lists as one RecyclerView sequence, today's orders at positions 0 to
 * todayCount()-1 and history orders after them, with null lists counting as empty. Binding fills
 * each row from its OrderBean and stores the bean as the tag of the comment button, the
 * order-again button and the row body; onClick reads that tag back and, by view id, opens the
 * comment page, asks the activity to reorder, or opens the order details. Long presses go through
 * the holder, which turns the adapter position into a history index.
 */
package com.ralsario.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.activitys.NoEvaluateOrderActivity;
import com.ralsario.activitys.OrderComments;
import com.ralsario.activitys.OrderDetailsNewActivity;
import com.ralsario.listener.MyItemLongClickListener;
import com.ralsario.models.OrderBean;
import com.ralsario.util.AppUtil;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * The orders still waiting for a comment: today's first, then the history ones, each with its
 * comment and order-again buttons. A long press on a history row reports its index in the history
 * list, for deleting it.
 */
public class NoEvaluateOrderAdapter extends RecyclerView.Adapter<NoEvaluateOrderAdapter.OrderHolder>
        implements View.OnClickListener {
    private final Activity mContext;
    private final NoEvaluateOrderActivity mActivity;
    private ArrayList<OrderBean> mTodayOrders;
    private ArrayList<OrderBean> mHistoryOrders;
    private final String mImageUrl;
    private MyItemLongClickListener mListener;
    private String mRoleName;

    public NoEvaluateOrderAdapter(Activity context, NoEvaluateOrderActivity activity, ArrayList<OrderBean> todayOrders,
                                  ArrayList<OrderBean> historyOrders) {
        this.mContext = context;
        this.mActivity = activity;
        this.mTodayOrders = todayOrders;
        this.mHistoryOrders = historyOrders;
        // The image base URL is read once here; restaurant picture names are joined onto it when
        // rows are bound.
        this.mImageUrl = AppUtil.getPublicAllocation().ImageUrl;
    }

    public void setTodayOrders(ArrayList<OrderBean> todayOrders) {
        // The list setters do not notify; the caller calls notifyOrderRemoved or another notify
        // after changing them.
        this.mTodayOrders = todayOrders;
    }

    public void setHistoryOrders(ArrayList<OrderBean> historyOrders) {
        this.mHistoryOrders = historyOrders;
    }

    public void setListener(MyItemLongClickListener listener) {
        this.mListener = listener;
    }

    public void setRoleName(String roleName) {
        this.mRoleName = roleName;
    }

    /**
     * The index given is one of today's or of the history list, so every row is bound again.
     */
    public void notifyOrderRemoved(int position) {
        notifyDataSetChanged();
    }

    private int todayCount() {
        return mTodayOrders == null ? 0 : mTodayOrders.size();
    }

    public int getOrderCount() {
        return todayCount() + (mHistoryOrders == null ? 0 : mHistoryOrders.size());
    }

    @Override
    public int getItemCount() {
        return getOrderCount();
    }

    private OrderBean getOrder(int position) {
        // Example: with 2 orders today and 3 in history, position 3 maps to history index 1;
        // positions at or beyond getOrderCount() throw.
        return position < todayCount() ? mTodayOrders.get(position) : mHistoryOrders.get(position - todayCount());
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(View.inflate(mContext, R.layout.order_history_list_row, null));
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        OrderBean order = getOrder(position);
        holder.name.setText(order.RestaurantName);
        holder.time.setText(order.CreationDate);
        // Two decimals, so a Subtotal of 12.5 shows as "¥12.50".
        holder.subtotal.setText("¥" + String.format("%.2f", order.Subtotal));
        // More than one food shows the first food name with a suffix marking further items.
        holder.foodName.setText(order.FoodNumber > 1 ? order.FoodName + "等商品" : order.FoodName);
        // An empty picture name passes an empty URL to the loader; otherwise the URL gets a 70 by
        // 70 size added.
        ImageLoaderUtil.display(TextUtils.isEmpty(order.RestaurantPic) ? "" : ImageLoaderUtil.addSize2Url(mImageUrl + order.RestaurantPic, 70, 70),
                holder.logo, ImageLoaderOptionsUtil.getRestaurantOptions());
        holder.comment.setText(mContext.getString(R.string.label_cart_appraise));
        // Tags and listeners are set on every bind because a recycled holder may still carry an
        // earlier order's tag.
        holder.comment.setTag(order);
        holder.comment.setOnClickListener(this);
        holder.orderAgain.setText(mContext.getString(R.string.order_again));
        holder.orderAgain.setTag(order);
        holder.orderAgain.setOnClickListener(this);
        holder.body.setTag(order);
        holder.body.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view routed here carries its row's OrderBean as tag, set in onBindViewHolder.
        OrderBean order = (OrderBean) v.getTag();
        Intent intent;
        switch (v.getId()) {
            case R.id.history_appraise_btn:
                intent = new Intent(mContext, OrderComments.class);
                intent.putExtra("cartID", order.CartID);
                intent.putExtra("restaurantID", order.RestaurantID);
                intent.putExtra("restaurantName", order.RestaurantName);
                // Request code 3 brings the comment page's result back to mContext's
                // onActivityResult.
                mContext.startActivityForResult(intent, 3);
                break;
            case R.id.history_order_again:
                mActivity.reorder(order);
                break;
            case R.id.history_order_lay:
                intent = new Intent(mContext, OrderDetailsNewActivity.class);
                intent.putExtra("orderBean", order);
                intent.putExtra("isShowOrderDetails", true);
                // Request code 1 marks a return from the details page.
                mContext.startActivityForResult(intent, 1);
                break;
        }
    }

    class OrderHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        final TextView name;
        final TextView time;
        final TextView subtotal;
        final TextView foodName;
        final TextView comment;
        final TextView orderAgain;
        final LinearLayout body;
        final ImageView logo;

        OrderHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.history_restaurant_name);
            time = (TextView) itemView.findViewById(R.id.history_deliver_time);
            subtotal = (TextView) itemView.findViewById(R.id.history_subtotal);
            foodName = (TextView) itemView.findViewById(R.id.history_order_foodname);
            comment = (TextView) itemView.findViewById(R.id.history_appraise_btn);
            orderAgain = (TextView) itemView.findViewById(R.id.history_order_again);
            body = (LinearLayout) itemView.findViewById(R.id.history_order_lay);
            logo = (ImageView) itemView.findViewById(R.id.restaurentLogo);
            // Long presses are wired once per holder, on the body and the title row; the position
            // is looked up only when pressed.
            body.setOnLongClickListener(this);
            itemView.findViewById(R.id.history_title_rl).setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            // Today's rows are not reported, and the press is consumed either way; with 2 orders
            // today, position 4 reports history index 2.
            if (mListener != null && position >= todayCount()) {
                mListener.onLongClick(v, position - todayCount());
            }
            return true;
        }
    }
}
