/*
 * Shows a customer's orders in a RecyclerView, with today's orders first and history orders after
 * them; whether a position falls inside todayOrder decides its view type. Binding fills each row
 * from an OrderBean and sets that bean as the tag of the row's clickable children. The single
 * onClick here reads the bean back and branches on the view id and on the order's Status and
 * PaymentStatus. Clicks open comment, detail, store, dialer and map screens, reorder through the
 * Cart activity, or send urgent, cancel and payment-status requests; a successful cancel reloads
 * the list through Cart.doGetOrders(false).
 */
package com.ralsario.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.Cart;
import com.ralsario.activitys.RalsaRioMapActivity;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.activitys.FoodNew;
import com.ralsario.activitys.OrderComments;
import com.ralsario.activitys.OrderCommentsShow;
import com.ralsario.activitys.OrderDetailsNewActivity;
import com.ralsario.activitys.SelectPayMethodActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.listener.MyItemLongClickListener;
import com.ralsario.models.CartInformation;
import com.ralsario.models.OrderBean;
import com.ralsario.models.OrderStatus;
import com.ralsario.models.PaymentResultItems;
import com.ralsario.models.Profile;
import com.ralsario.models.request.DoCancelOrderRequest;
import com.ralsario.models.request.body.DoCancelOrderRequestBody;
import com.ralsario.models.response.DoCancelOrderResponse;
import com.ralsario.models.response.body.DoCancelOrderResponseBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.JsonUtils;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.network.RequestModelListener;
import com.ralsario.photo.Bimp;
import com.ralsario.protocol.DoUrgent;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */

public class OrderListRecyclerAdapter extends RecyclerView.Adapter<OrderListRecyclerAdapter.MyViewHolder>
        implements View.OnClickListener {

    /**
     * View type for positions that index into todayOrder. MyViewHolder switches on the same value
     * to decide which layout's widgets it looks up.
     */
    private final int TYPE_TODAY_ORDER = 1;

    /**
     * View type for every position at or past the end of todayOrder. Those positions bind from
     * historyOrder after the today count is subtracted.
     */
    private final int TYPE_HISTORY_ORDER = 2;

    /**
     * Holds the same Activity as the activity field, because the constructor assigns both from one
     * argument. The casts to Activity in onClick and in the request callbacks depend on that.
     */
    private Context mContext;

    /**
     * Cart screen that owns this list. It hosts the loading and alert dialogs, performs
     * goOrderAgain, and reloads the list through doGetOrders and reFreshOrderStatus.
     */
    private Cart mCart;
    /**
     * The caller's list is kept by reference, not copied. Its size is the boundary between the two
     * sections, so changing it changes how every later position is split.
     */
    private ArrayList<OrderBean> todayOrder;
    /**
     * History orders shown after the today section. A null list counts as zero rows in
     * getItemCount.
     */
    private ArrayList<OrderBean> historyOrder;
    /**
     * Base image address read once from AppUtil's public allocation. Each row's RestaurantPic path
     * is appended to it before the size suffix is added.
     */
    private String imageUrl;
    private Activity activity;

    /**
     * Set only through setMyItemLongClickListener. When it is null, long presses on history rows
     * are still consumed but reported nowhere.
     */
    private MyItemLongClickListener myItemLongClickListener;

    /**
     * Number dialed from the cancel-failure dialogs for statuses 31 and 33. It stays null until
     * setServicePhone is called.
     */
    private String servicePhone;


    /**
     * The Activity argument fills both mContext and activity, and the image base URL is fetched
     * here once rather than per bind.
     */
    public OrderListRecyclerAdapter(Activity context, Cart cart, ArrayList<OrderBean> todayOrder, ArrayList<OrderBean> historyOrder) {
        this.mContext = context;
        this.activity = context;
        this.mCart = cart;
        this.todayOrder = todayOrder;
        this.historyOrder = historyOrder;
        imageUrl = AppUtil.getPublicAllocation().ImageUrl;
    }

    /**
     * Needs to be called before a cancel can fail with status 31 or 33, or those dialogs get a
     * null number.
     */
    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller has to trigger
     * a refresh for the new rows to appear.
     */
    public void setHistoryOrderData(ArrayList<OrderBean> historyOrder) {
        this.historyOrder = historyOrder;
    }

    @Override
    public int getItemViewType(int position) {
        // With three today orders, positions 0 to 2 return TYPE_TODAY_ORDER and position 3 onward
        // returns TYPE_HISTORY_ORDER.
        return position < todayOrder.size() ? TYPE_TODAY_ORDER : TYPE_HISTORY_ORDER;
    }

    @Override
    public int getItemCount() {
        // Sums both sections and counts a null list as zero. For example, 3 today orders and 4
        // history orders give 7 rows.
        return (todayOrder == null ? 0 : todayOrder.size()) + (historyOrder == null ? 0 : historyOrder.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each type inflates its own row layout with no parent. The chosen type is then passed on,
        // so the holder looks up only that layout's views.
        View view = null;
        switch (viewType) {
            case TYPE_TODAY_ORDER:
                view = View.inflate(mContext, R.layout.order_today_list_row, null);
                break;
            case TYPE_HISTORY_ORDER:
                view = View.inflate(mContext, R.layout.order_history_list_row, null);
                break;
        }

        // The holder keeps the viewType, so only one of its two groups of widget fields is filled;
        // the other group stays null for the holder's lifetime.
        MyViewHolder holder = new MyViewHolder(view, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        // A today row binds only when the position falls inside a non-empty todayOrder. The
        // history branch below takes the positions past it.
        if (todayOrder != null && todayOrder.size() > 0 && position < todayOrder.size()) {
            final OrderBean order = todayOrder.get(position);
            viewHolder.today_restaurant_name.setText(order.RestaurantName);
            // The subtotal is formatted to two decimals after the currency sign; for example, 12.5
            // becomes "￥12.50".
            viewHolder.today_subtotal.setText("￥" + String.format("%.2f", order.Subtotal));
            viewHolder.today_deliver_time.setText(order.CreationDate);

            // The OrderBean is stored as the tag of each clickable view, so onClick can recover
            // the order from whichever view was tapped.
            viewHolder.today_title_rl.setTag(order);
            viewHolder.today_title_rl.setOnClickListener(this);
            viewHolder.today_order_lay.setTag(order);
            viewHolder.today_order_lay.setOnClickListener(this);
            viewHolder.today_order_ll.setTag(order);
            viewHolder.today_order_ll.setOnClickListener(this);

            // Holders are recycled, so the status text, notice and urgent-enabled state from a
            // previous order are reset before the branches below set them again.
            viewHolder.today_status.setText("");
            viewHolder.today_status.setVisibility(View.INVISIBLE);
            viewHolder.today_order_notice.setVisibility(View.GONE);
            viewHolder.today_urgent.setEnabled(true);

            String handleUrl = "";
            if (!TextUtils.isEmpty(order.RestaurantPic)) {
                // addSize2Url adds a 70 by 70 size request to the full image address; with no
                // RestaurantPic, handleUrl stays empty.
                handleUrl = ImageLoaderUtil.addSize2Url(imageUrl + order.RestaurantPic, 70, 70);//最后面是宽和高
            }
            ImageLoaderUtil.display(handleUrl, viewHolder.restaurentLogo, ImageLoaderOptionsUtil.getRestaurantOptions());

            // Builds the item text: FoodNumber 1 shows FoodName alone, 3 shows FoodName followed
            // by "等商品", and 0 or less leaves the text empty.
            String foodname = "";
            if (order.FoodNumber == 1) {    // 如果是一份
                foodname = order.FoodName;
            } else if (order.FoodNumber > 1) {
                foodname = order.FoodName + "等商品";
            }
            viewHolder.today_order_foodname.setText(foodname);

            /**
             * 设置订单底部布局
             */
            if ((order.PaymentStatus != 0 && order.PaymentStatus != 3) || order.Status == 5) {
                // This branch runs when PaymentStatus is anything but 0 or 3, or when Status is 5.
                // For example, PaymentStatus 1 with Status 2 enters it, and PaymentStatus 0 with
                // Status 5 also enters it. The inline status item added by the other branch is
                // removed because these rows show no status step.
                viewHolder.today_order_ll.removeAllViews();

                viewHolder.today_status.setVisibility(View.INVISIBLE);

                // Defaults for this branch: the urgent button carries the appraise label and the
                // cancel button offers order_again in gray outline. The sub-branches below
                // overwrite parts of this.
                viewHolder.today_urgent.setVisibility(View.VISIBLE);
                viewHolder.today_urgent.setText(mContext.getResources().getString(R.string.label_cart_appraise));
                viewHolder.today_cancel_btn.setVisibility(View.VISIBLE);
                viewHolder.today_cancel_btn.setText(mContext.getResources().getString(R.string.order_again));
                viewHolder.today_cancel_btn.setTextColor(mContext.getResources().getColor(R.color.font_public_dark));
                viewHolder.today_cancel_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_public_gray_line));

                // For Status 5 the label_cart_cancel text shows and the cancel button turns red.
                // PaymentStatus 5 or 6 then replaces that text with the refund or refunded label,
                // and the urgent button is hidden in every Status 5 case.
                if (order.Status == 5) {
                    viewHolder.today_status.setVisibility(View.VISIBLE);
                    viewHolder.today_status.setText(mContext.getResources().getString(R.string.label_cart_cancel));
                    viewHolder.today_status.setTextColor(mContext.getResources().getColor(R.color.font_public_light_blue2));

                    viewHolder.today_cancel_btn.setTextColor(mContext.getResources().getColor(R.color.color_public_white));
                    viewHolder.today_cancel_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_public_red));

                    if (order.PaymentStatus == 5) {
                        viewHolder.today_status.setVisibility(View.VISIBLE);
                        viewHolder.today_status.setText(mContext.getResources().getString(R.string.label_cart_refund));
                        viewHolder.today_status.setTextColor(mContext.getResources().getColor(R.color.button_orange_unselected));
                        viewHolder.today_cancel_btn.setTextColor(mContext.getResources().getColor(R.color.color_public_white));
                        viewHolder.today_cancel_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_public_red));
                    } else if (order.PaymentStatus == 6) {
                        viewHolder.today_status.setVisibility(View.VISIBLE);
                        viewHolder.today_status.setText(mContext.getResources().getString(R.string.label_cart_refunded));
                        viewHolder.today_status.setTextColor(mContext.getResources().getColor(R.color.button_green));
                        viewHolder.today_cancel_btn.setTextColor(mContext.getResources().getColor(R.color.color_public_white));
                        viewHolder.today_cancel_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_public_red));

                    }

                    viewHolder.today_urgent.setVisibility(View.GONE);
                } else if (order.PaymentStatus != 1 && order.PaymentStatus != 2 && order.PaymentStatus != 4) {
                    if (order.PaymentStatus == 5) {
                        viewHolder.today_status.setVisibility(View.VISIBLE);
                        viewHolder.today_status.setText(mContext.getResources().getString(R.string.label_cart_refund));
                        viewHolder.today_status.setTextColor(mContext.getResources().getColor(R.color.button_orange_unselected));
                        viewHolder.today_urgent.setVisibility(View.GONE);
                        viewHolder.today_cancel_btn.setTextColor(mContext.getResources().getColor(R.color.color_public_white));
                        viewHolder.today_cancel_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_public_red));
                    } else if (order.PaymentStatus == 6) {
                        viewHolder.today_status.setVisibility(View.VISIBLE);
                        viewHolder.today_status.setText(mContext.getResources().getString(R.string.label_cart_refunded));
                        viewHolder.today_status.setTextColor(mContext.getResources().getColor(R.color.button_green));
                        viewHolder.today_urgent.setVisibility(View.GONE);
                        viewHolder.today_cancel_btn.setTextColor(mContext.getResources().getColor(R.color.color_public_white));
                        viewHolder.today_cancel_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_public_red));
                    }
                } else {
                    // PaymentStatus 1, 2 or 4 with Status not 5: the row shows the wait-pay label
                    // in red, a cancel_order button and a go-pay button, and the payment notice.
                    // The urgent button keeps the VISIBLE state set above.
                    viewHolder.today_status.setVisibility(View.VISIBLE);
                    viewHolder.today_status.setText(mContext.getResources().getString(R.string.label_cart_wait_pay));
                    viewHolder.today_status.setTextColor(mContext.getResources().getColor(R.color.color_public_red));

                    viewHolder.today_cancel_btn.setVisibility(View.VISIBLE);
                    viewHolder.today_cancel_btn.setText(mContext.getResources().getString(R.string.cancel_order));

                    viewHolder.today_urgent.setText(mContext.getResources().getString(R.string.label_cart_go_pay));

                    viewHolder.today_order_notice.setVisibility(View.VISIBLE);
                }

                // The tags are set after all sub-branches, so both buttons carry this order
                // whatever labels they ended up with.
                viewHolder.today_cancel_btn.setTag(order);
                viewHolder.today_cancel_btn.setOnClickListener(this);
                viewHolder.today_urgent.setTag(order);
                viewHolder.today_urgent.setOnClickListener(this);
            } else {
                // This branch covers PaymentStatus 0 or 3 with Status other than 5. Status 8 and
                // 15 offer order_again and an appraise button whose label depends on IsComments;
                // every other Status offers cancel_order and the urgent button.
                if (order.Status == 8 || order.Status == 15) {
                    viewHolder.today_cancel_btn.setVisibility(View.VISIBLE);
                    viewHolder.today_cancel_btn.setText(mContext.getResources().getString(R.string.order_again));
                    viewHolder.today_cancel_btn.setTextColor(mContext.getResources().getColor(R.color.font_public_white));
                    viewHolder.today_cancel_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_public_red));

                    if (order.IsComments == 0) {
                        viewHolder.today_urgent.setVisibility(View.VISIBLE);
                        viewHolder.today_urgent.setText(mContext.getResources().getString(R.string.label_cart_appraise));
                        viewHolder.today_urgent.setTextColor(mContext.getResources().getColor(R.color.color_public_white));
                        viewHolder.today_urgent.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_public_orange));
                    } else if (order.IsComments == 1) {
                        viewHolder.today_urgent.setVisibility(View.VISIBLE);
                        viewHolder.today_urgent.setText(mContext.getResources().getString(R.string.label_cart_appraise_yet));
                        viewHolder.today_urgent.setTextColor(mContext.getResources().getColor(R.color.color_public_white));
                        viewHolder.today_urgent.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_public_orange));
                    }
                } else {
                    // The cancel button goes back to the gray outline style here, replacing the
                    // red style a recycled holder may carry from an order in Status 8 or 15.
                    viewHolder.today_cancel_btn.setText(mContext.getResources().getString(R.string.cancel_order));
                    viewHolder.today_cancel_btn.setTextColor(mContext.getResources().getColor(R.color.font_public_dark));
                    viewHolder.today_cancel_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_public_gray_line));

                    viewHolder.today_urgent.setVisibility(View.VISIBLE);
                    viewHolder.today_urgent.setText(mContext.getResources().getString(R.string.label_cart_urgent));
                    // IsUrgentShow 1 enables the urgent button in red. Any other value disables
                    // it, so onClick never runs for it and doUrgent cannot be reached from this
                    // row.
                    if (order.IsUrgentShow == 1) {
                        viewHolder.today_urgent.setEnabled(true);
                        viewHolder.today_urgent.setTextColor(mContext.getResources().getColor(R.color.font_public_white));
                        viewHolder.today_urgent.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_public_red));
                    } else {
                        viewHolder.today_urgent.setEnabled(false);
                        viewHolder.today_urgent.setTextColor(mContext.getResources().getColor(R.color.font_public_gray));
                        viewHolder.today_urgent.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cancel_btn_selector));
                    }

                    // 预约单且不允许取消时隐藏取消按钮
                    if (order.ReservationOrder == 1 && order.AllowedCancel == 0) {
                        viewHolder.today_cancel_btn.setVisibility(View.GONE);
                    } else {
                        viewHolder.today_cancel_btn.setVisibility(View.VISIBLE);
                    }
                }

                // Both buttons are tagged after the Status branch, so onClick can tell the action
                // apart by the order's Status, PaymentStatus and IsComments rather than by the
                // label shown.
                viewHolder.today_urgent.setTag(order);
                viewHolder.today_urgent.setOnClickListener(this);
                viewHolder.today_cancel_btn.setTag(order);
                viewHolder.today_cancel_btn.setOnClickListener(this);
                /**
                 * 设置订单信息
                 */
                viewHolder.today_order_ll.removeAllViews();
                // A status item is inflated on every bind. The removeAllViews just before keeps a
                // recycled holder at exactly one item.
                View view = View.inflate(mContext, R.layout.cart_status_item, null);
                // The connector line is hidden because only a single status step is shown in the
                // list row.
                view.findViewById(R.id.cart_status_item_line).setVisibility(View.GONE);
                viewHolder.today_order_ll.addView(view);

                ImageView cart_status_item_img = (ImageView) view.findViewById(R.id.cart_status_item_img);
                /**
                 * 设置状态的显示图片
                 */
                OrderStatus orderStatus = order.OrderStatusItems.get(0);
                // Only the first OrderStatusItems entry is used. Its Status string goes through
                // Integer.valueOf, so it has to hold a decimal integer; "7", for example, selects
                // order_status_delivery in setImageResource.
                if (orderStatus != null && orderStatus.Status != null) {
                    setImageResource(cart_status_item_img, Integer.valueOf(orderStatus.Status), false);
                }

                TextView cart_status_item_title = (TextView) view.findViewById(R.id.cart_status_item_title);
                TextView cart_status_item_time = (TextView) view.findViewById(R.id.cart_status_item_time);
                TextView cart_status_item_description = (TextView) view.findViewById(R.id.cart_status_item_description);
                TextView cart_status_item_delivery_phone = (TextView) view.findViewById(R.id.cart_status_item_delivery_phone);
                TextView show_delivery_position = (TextView) view.findViewById(R.id.cart_show_delivery_position);
                LinearLayout cart_status_item_below_title_Lay = (LinearLayout) view.findViewById(R.id.cart_status_item_below_title_Lay);
                LinearLayout cart_status_item_showmap_title_Lay = (LinearLayout) view.findViewById(R.id.cart_status_item_showmap_title_Lay);
                //状态为7的时候-送餐中
                if (orderStatus != null && orderStatus.Status != null && orderStatus.Status.contains("7")) {
                    // Under the delivering status the courier phone is shown.
                    // DeliveryManCoordStatus 3 hides the map entry, and any other value shows it;
                    // goDeliveryManCoordMap sends a request command only for values 1 and 2.
                    cart_status_item_delivery_phone.setText(order.DeliveryPhone);
                    if (order.DeliveryManCoordStatus == 3) {
                        cart_status_item_showmap_title_Lay.setVisibility(View.GONE);    //送餐员位置不可用，不显示地图
                    } else {
                        cart_status_item_showmap_title_Lay.setVisibility(View.VISIBLE); //送餐中状态的时候显示地图图标
                    }
                } else {
                    // Outside the delivering status the phone text is cleared, so a recycled item
                    // never shows a previous order's courier number.
                    cart_status_item_showmap_title_Lay.setVisibility(View.GONE);        //其余非送餐中状态，不显示地图
                    cart_status_item_delivery_phone.setText("");
                }
                //订单状态描述
                cart_status_item_description.setText(order.OrderStatusItems.get(0).OrderStatusDescription);
                // Title and description both come from the first status entry. A reservation order
                // shows that entry's date in front of its time, and a regular order shows the time
                // only.
                cart_status_item_title.setText(order.OrderStatusItems.get(0).OrderStatusTitle);

                //普通单和预约单的订单状态
                if (order.ReservationOrder == 0)
                    cart_status_item_time.setText(order.OrderStatusItems.get(0).OrderStatusTime);
                else if (order.ReservationOrder == 1)  //预约单
                    cart_status_item_time.setText(order.OrderStatusItems.get(0).OrderStatusDate + " " + order.OrderStatusItems.get(0).OrderStatusTime);
                //订单已完成去掉下划线
                if (order.OrderStatusItems.get(0).OrderStatusTitle.contains("订单已完成"))
                    cart_status_item_below_title_Lay.setVisibility(View.GONE);

                // The phone and map views are tagged with the order, so onClick can dial
                // DeliveryPhone or request courier coordinates for this SerialNo.
                cart_status_item_delivery_phone.setTag(order);
                cart_status_item_delivery_phone.setOnClickListener(this);
                show_delivery_position.setTag(order);
                show_delivery_position.setOnClickListener(this);
            }
        } else if (historyOrder != null && historyOrder.size() > 0 && todayOrder != null && position > todayOrder.size() - 1) {
            /**
             * 历史订单
             */
            final OrderBean order = historyOrder.get(position - (todayOrder == null ? 0 : todayOrder.size()));
            // The history index is the position minus the today count; with 3 today orders,
            // position 5 binds historyOrder.get(2).
            viewHolder.history_restaurant_name.setText(order.RestaurantName);
            viewHolder.history_deliver_time.setText(order.CreationDate);
            viewHolder.history_subtotal.setText("¥" + String.format("%.2f", order.Subtotal));
            viewHolder.history_title_rl.setTag(order);
            viewHolder.history_title_rl.setOnClickListener(this);

            // Resets the status label and appraise button first, because a recycled holder may
            // come from an order whose Status 5 hid the appraise button.
            viewHolder.history_order_status.setVisibility(View.INVISIBLE);
            viewHolder.history_order_status.setText("");
            viewHolder.history_appraise_btn.setVisibility(View.VISIBLE);
            viewHolder.history_order_again.setTextColor(mContext.getResources().getColor(R.color.font_public_dark));
            viewHolder.history_order_again.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_public_gray_line));
            String handleUrl = "";
            if (!TextUtils.isEmpty(order.RestaurantPic)) {
                handleUrl = ImageLoaderUtil.addSize2Url(imageUrl + order.RestaurantPic, 70, 70);//最后面是宽和高
            }
            // The history layout's restaurentLogo field is filled in MyViewHolder, the same as in
            // the today layout, so one field serves both row types.
            ImageLoaderUtil.display(handleUrl, viewHolder.restaurentLogo, ImageLoaderOptionsUtil.getRestaurantOptions());
            String foodname = "";
            if (order.FoodNumber == 1) {
                foodname = order.FoodName;
            } else if (order.FoodNumber > 1) {
                foodname = order.FoodName + "等商品";
            }
            viewHolder.history_order_foodname.setText(foodname);

            // Status 5 shows label_cart_cancel and hides the appraise button. Every other Status,
            // 8 and 15 included, shows label_cart_completed with the appraise button visible.
            switch (order.Status) {
                case 5:
                    viewHolder.history_order_status.setVisibility(View.VISIBLE);
                    viewHolder.history_order_status.setText(mContext.getResources().getString(R.string.label_cart_cancel));
                    viewHolder.history_order_status.setTextColor(mContext.getResources().getColor(R.color.font_public_light_blue2));
                    viewHolder.history_appraise_btn.setVisibility(View.GONE);
                    break;
                case 8:
                case 15:
                    viewHolder.history_order_status.setVisibility(View.VISIBLE);
                    viewHolder.history_order_status.setText(mContext.getResources().getString(R.string.label_cart_completed));
                    viewHolder.history_order_status.setTextColor(mContext.getResources().getColor(R.color.font_public_gray));
                    viewHolder.history_appraise_btn.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewHolder.history_order_status.setVisibility(View.VISIBLE);
                    viewHolder.history_order_status.setText(mContext.getResources().getString(R.string.label_cart_completed));
                    viewHolder.history_order_status.setTextColor(mContext.getResources().getColor(R.color.font_public_gray));
                    viewHolder.history_appraise_btn.setVisibility(View.VISIBLE);
                    break;

            }
            // The reorder button always ends white on red, so the gray outline set a few lines
            // earlier never shows on a history row.
            viewHolder.history_order_again.setTextColor(mContext.getResources().getColor(R.color.color_public_white));
            viewHolder.history_order_again.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_public_red));
            // Runs after the Status switch, so PaymentStatus 5 or 6 replaces a cancel or completed
            // label with the refund or refunded label.
            switch (order.PaymentStatus) {
                case 5:
                    viewHolder.history_order_status.setVisibility(View.VISIBLE);
                    viewHolder.history_order_status.setText(mContext.getResources().getString(R.string.label_cart_refund));
                    viewHolder.history_order_status.setTextColor(mContext.getResources().getColor(R.color.button_orange_unselected));
                    break;
                case 6:
                    viewHolder.history_order_status.setVisibility(View.VISIBLE);
                    viewHolder.history_order_status.setText(mContext.getResources().getString(R.string.label_cart_refunded));
                    viewHolder.history_order_status.setTextColor(mContext.getResources().getColor(R.color.button_green));
                    break;
            }

            // IsComments 1 shows the appraise_yet label even for Status 5. For example, a
            // cancelled order that was already commented keeps a visible button leading to
            // OrderCommentsShow.
            if (order.IsComments == 1) {
                viewHolder.history_appraise_btn.setVisibility(View.VISIBLE);
                viewHolder.history_appraise_btn.setText(mContext.getResources().getString(R.string.label_cart_appraise_yet));

                viewHolder.history_order_again.setTextColor(mContext.getResources().getColor(R.color.color_public_white));
                viewHolder.history_order_again.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_public_red));
            } else {
                if (order.Status == 5) {
                    viewHolder.history_appraise_btn.setVisibility(View.GONE);
                } else {
                    viewHolder.history_appraise_btn.setVisibility(View.VISIBLE);
                    viewHolder.history_appraise_btn.setText(mContext.getResources().getString(R.string.label_cart_appraise));
                }

                viewHolder.history_order_again.setTextColor(mContext.getResources().getColor(R.color.color_public_white));
                viewHolder.history_order_again.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_public_red));
            }

            // The appraise, reorder and body views share the same OrderBean tag; onClick picks the
            // action by view id.
            viewHolder.history_appraise_btn.setTag(order);
            viewHolder.history_appraise_btn.setOnClickListener(this);

            viewHolder.history_order_again.setTag(order);
            viewHolder.history_order_again.setOnClickListener(this);

            viewHolder.history_order_lay.setTag(order);
            viewHolder.history_order_lay.setOnClickListener(this);
        }
    }

    /**
     * Shows the loading dialog, then records collect event f-33 with the device IMEI, collect
     * version, page constant, profile mobile and cartID, in that order. The DoUrgent command is
     * then posted to Config.LOOKUPS.
     */
    private void doUrgent(final String cartID) {
        DialogUtil.showLoadingDialog(mCart, mContext.getResources().getString(R.string.submiting));
        List<String> segmentation = new ArrayList<String>();
        segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
        segmentation.add(AppUtil.getCollectVersion());
        segmentation.add(CollectConstant.OrderListActivity);
        // An empty Mobile is sent as an empty string, so the segmentation list always has five
        // entries.
        segmentation.add(!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? AppUtil.getProfile().PersonalInformation.Mobile : "");
        segmentation.add("" + cartID);
        Collect.sharedInstance().recordEvent("f-33", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
        List<String> commands = new ArrayList<String>();
        commands.add("DoUrgent");

        // getParameter turns the one-element command list into a JSON array string holding the
        // DoUrgent encoding of this cart.
        String request = getParameter(commands, cartID);
        try {
            JSONRequestManager.postArray(Config.LOOKUPS, mContext, request, new RequestJsonListener() {

                @Override
                public void requestSuccess(JSONArray result) {
                    DialogUtil.hideLoadingDialog();
                    for (int i = 0; i < result.length(); i++) {
                        try {
                            JSONObject object = result.getJSONObject(i);
                            if (TextUtils.equals(object.getString("Command"), "DoUrgentResp")) {
                                String body = object.getString("Body");
                                JSONObject json = new JSONObject(body);
                                int status = json.getInt("Status");
                                String tips = json.getString("Tips");
                                // Status 0 shows the prompt_cart_urgent confirmation. Any other
                                // status shows Tips when present, otherwise the text RalsaRioSession
                                // maps from the status code.
                                if (status == 0) {
                                    DialogUtil.hideLoadingDialog();
                                    DialogUtil.showAlertDialogWithPositiveButton((Activity) mContext, mContext.getResources().getString(R.string.prompt_cart_urgent), mContext.getResources().getString(R.string.label_ok), null);
                                } else {
                                    if (!TextUtils.isEmpty(tips)) {
                                        DialogUtil.showAlertDialogWithPositiveButton((Activity) mContext, tips, mContext.getResources().getString(R.string.label_ok), null);
                                    } else {
                                        DialogUtil.showAlertDialogWithPositiveButton((Activity) mContext, RalsaRioSession.getInstance().error(status, mContext.getResources()), mContext.getResources().getString(R.string.label_ok), null);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    // A network failure shows the text that RalsaRioSession maps from code 130,
                    // the same fallback cancelOrderRequest uses for status -1.
                    DialogUtil.hideLoadingDialog();
                    DialogUtil.showAlertDialogWithPositiveButton((Activity) mContext, RalsaRioSession.getInstance().error(130, mContext.getResources()), mContext.getResources().getString(R.string.label_ok), null);
                }
            });
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one JSON object per command name. Only "DoUrgent" gets encoded content; any other
     * name adds an empty object to keep positions aligned. For example, ["DoUrgent"] yields a
     * one-element array string.
     */
    private String getParameter(List<String> commands, String cartID) {
        JSONArray commandsArray = new JSONArray();

        for (String command : commands) {
            JSONObject jsonObject = new JSONObject();
            if (TextUtils.equals(command, "DoUrgent")) {
                DoUrgent doUrgent = new DoUrgent();
                jsonObject = doUrgent.encoding(cartID);
            }

            commandsArray.put(jsonObject);
        }

        return commandsArray.toString();
    }

    @Override
    public void onClick(View v) {
        // isFastClick drops rapid repeat taps, so a double tap cannot start the same screen or
        // request twice.
        if (AppUtil.isFastClick()) {
            return;
        }
        Intent mIntent;
        OrderBean orderBean;
        // Every case reads the OrderBean back from the view tag set in onBindViewHolder; the view
        // id alone decides which action runs.
        switch (v.getId()) {
            case R.id.history_appraise_btn:
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_CommentButton");
                // The static Bimp.drr is cleared when non-null before a comment screen opens, so
                // no earlier selection carries into the new comment.
                if (Bimp.drr != null) {
                    Bimp.clear();
                }
                orderBean = (OrderBean) v.getTag();
                // IsComments 0 logs collect event f-37 and opens OrderComments for a result with
                // request code 3. A value of 1 opens OrderCommentsShow without a result, and any
                // other value does nothing.
                if (orderBean.IsComments == 0) {        // 没有评论
                    List<String> segmentation = new ArrayList<String>();
                    segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
                    segmentation.add(AppUtil.getCollectVersion());
                    segmentation.add(CollectConstant.OrderListActivity);
                    segmentation.add(orderBean == null ? "" : orderBean.CartID + "");
                    segmentation.add(!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? AppUtil.getProfile().PersonalInformation.Mobile : "");
                    Collect.sharedInstance().recordEvent("f-37", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
                    mIntent = new Intent(mContext, OrderComments.class);
                    mIntent.putExtra("cartID", orderBean.CartID);
                    mIntent.putExtra("restaurantID", orderBean.RestaurantID);
                    mIntent.putExtra("restaurantName", orderBean.RestaurantName);
                    ((Activity) mContext).startActivityForResult(mIntent, 3);
                } else if (orderBean.IsComments == 1) {  // 已经评论了
                    mIntent = new Intent(mContext, OrderCommentsShow.class);
                    mIntent.putExtra("cartID", orderBean.CartID);
                    mIntent.putExtra("restaurantName", orderBean.RestaurantName);
                    mContext.startActivity(mIntent);
                }
                break;
            case R.id.history_order_again:
                MobclickAgent.onEvent(mContext, "Click_OneMore0rder");
                // The conversion type is set to "FromOneMore" before the reorder starts, whether
                // or not the area dialog appears.
                RalsaRioSession.getInstance().OrderConversion_Type = "FromOneMore";
                orderBean = (OrderBean) v.getTag();
                // ApplyArea is matched when present, otherwise AreaID. A matchAreaId result of 0
                // shows the wrong_area dialog, where the right-hand continue button reorders and
                // the left-hand cancel does nothing; any other result reorders at once.
                if (StringUtils.matchAreaId(TextUtils.isEmpty(orderBean.ApplyArea) ? orderBean.AreaID + "" : orderBean.ApplyArea, SPUtil.getContactInfo().AreaId + "") == 0) {
                    final OrderBean orderAgainBean = orderBean;
                    DialogUtil.showAlertDialog(activity, mContext.getResources().getString(R.string.wrong_area)
                            , mContext.getResources().getString(R.string.cancel), mContext.getResources().getString(R.string.label_continue), new PublicDialog.OnButtonClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            mCart.goOrderAgain(orderAgainBean);
                        }
                    });
                } else {
                    mCart.goOrderAgain(orderBean);
                }
                break;
            case R.id.today_urgent:
                orderBean = (OrderBean) v.getTag();
                // Checked in order: Status 8 or 15 opens the comment screen or the comment view
                // depending on IsComments; otherwise PaymentStatus 0 or 3 sends an urgent request;
                // PaymentStatus 1 on a today order goes to payment; any other today order not in
                // Status 5 checks payment with the server first. For example, PaymentStatus 2 with
                // Status 1 calls requestServicePayStatus.
                if ((orderBean.Status == 8 || orderBean.Status == 15) && orderBean.IsComments == 0) {
                    // 立即评论
                    List<String> segmentation = new ArrayList<String>();
                    segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
                    segmentation.add(AppUtil.getCollectVersion());
                    segmentation.add(CollectConstant.OrderListActivity);
                    segmentation.add(!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? AppUtil.getProfile().PersonalInformation.Mobile : "");
                    segmentation.add(orderBean == null ? "" : orderBean.CartID + "");
                    Collect.sharedInstance().recordEvent("f-37", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_CommentButton");
                    mIntent = new Intent(mContext, OrderComments.class);
                    mIntent.putExtra("cartID", orderBean.CartID);
                    mIntent.putExtra("restaurantID", orderBean.RestaurantID);
                    mIntent.putExtra("restaurantName", orderBean.RestaurantName);
                    ((Activity) mContext).startActivityForResult(mIntent, 3);
                } else if ((orderBean.Status == 8 || orderBean.Status == 15) && orderBean.IsComments == 1) {
                    // 已评论
                    mIntent = new Intent(mContext, OrderCommentsShow.class);
                    mIntent.putExtra("cartID", orderBean.CartID);
                    mIntent.putExtra("restaurantName", orderBean.RestaurantName);
                    mContext.startActivity(mIntent);
                } else if (orderBean.PaymentStatus == 0 || orderBean.PaymentStatus == 3) {
                    // 催单
                    doUrgent(((OrderBean) v.getTag()).CartID);
                } else if (orderBean.PaymentStatus == 1 && orderBean.PaymentStatus != 0 && orderBean.isTadayOrder) {
                    // 去选择付款方式
                    RalsaRioSession.getInstance().OrderConversion_Type = "FromUnPay";
                    collectPayRecord(orderBean);
                    // CartInformation carries restaurant name, SerialNo, address and subtotal to
                    // SelectPayMethodActivity under the "CartInfo" extra; requestServicePayStatus
                    // builds the same object when the server reports payment still open.
                    CartInformation cartInformation = new CartInformation();
                    cartInformation.setRestaurantName(orderBean.RestaurantName);
                    cartInformation.setSerialNo(orderBean.SerialNo);
                    cartInformation.setAddress(orderBean.Address);
                    cartInformation.setSubTotal(orderBean.Subtotal);
                    mIntent = new Intent(mCart, SelectPayMethodActivity.class);
                    mIntent.putExtra("CartInfo", cartInformation);
                    mContext.startActivity(mIntent);
                } else if (orderBean.isTadayOrder && orderBean.Status != 5 && orderBean.PaymentStatus != 0) {
                    // 先请求支付状态
                    requestServicePayStatus(orderBean);
                }
                break;
            case R.id.today_cancel_btn:
                orderBean = (OrderBean) v.getTag();
                // The same button reads order_again or cancel_order depending on the bind branch,
                // so the action is chosen again from the order. Status 5, 8 or 15, or
                // PaymentStatus 5 or 6, reorders; otherwise PaymentStatus 0 to 4 cancels. For
                // example, PaymentStatus 3 with Status 2 calls cancelOrder.
                if (orderBean.Status == 5 || orderBean.Status == 8 || orderBean.Status == 15 || orderBean.PaymentStatus == 5
                        || orderBean.PaymentStatus == 6) {
                    // 这些状态下可以再来一单

                    MobclickAgent.onEvent(mContext, "Click_OneMore0rder");
                    RalsaRioSession.getInstance().OrderConversion_Type = "FromOneMore";
                    // Same area check as for the history reorder button: a 0 result asks for
                    // confirmation, and only the continue button calls goOrderAgain.
                    if (StringUtils.matchAreaId(TextUtils.isEmpty(orderBean.ApplyArea) ? orderBean.AreaID + "" : orderBean.ApplyArea, SPUtil.getContactInfo().AreaId + "") == 0) {
                        final OrderBean orderBeanTemp = orderBean;
                        DialogUtil.showAlertDialog(activity, mContext.getResources().getString(R.string.wrong_area)
                                , mContext.getResources().getString(R.string.cancel), mContext.getResources().getString(R.string.label_continue), new PublicDialog.OnButtonClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                mCart.goOrderAgain(orderBeanTemp);
                            }
                        });
                    } else {
                        mCart.goOrderAgain(orderBean);
                    }
                } else if (orderBean.PaymentStatus == 0 || orderBean.PaymentStatus == 1
                        || orderBean.PaymentStatus == 2 || orderBean.PaymentStatus == 3
                        || orderBean.PaymentStatus == 4) {
                    cancelOrder(orderBean);
                }
                break;
            case R.id.today_order_lay:
            case R.id.history_order_lay:
                // Opens order details for a result with request code 1; the isShowOrderDetails
                // extra asks for the detail view rather than the status view.
                MobclickAgent.onEvent(mContext, "Cilck_OrderDetail");
                orderBean = (OrderBean) v.getTag();
                Intent intent_detail = new Intent(mContext, OrderDetailsNewActivity.class);
                intent_detail.putExtra("orderBean", orderBean);
                intent_detail.putExtra("isShowOrderDetails", true);
                ((Activity) mContext).startActivityForResult(intent_detail, 1);
                break;
            case R.id.today_title_rl:
            case R.id.history_title_rl:
                // Tapping the restaurant header of either row type goes to the store through
                // toFood.
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "click_orderlistrestaurant");
                orderBean = (OrderBean) v.getTag();
                toFood(orderBean);
                break;
            case R.id.today_order_ll:
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "click_orderStatus");
                orderBean = (OrderBean) v.getTag();
                // Tapping the status area opens the same detail activity with isShowOrderStatus,
                // started without a result.
                Intent intent = new Intent(mContext, OrderDetailsNewActivity.class);
                intent.putExtra("isShowOrderStatus", true);
                intent.putExtra("orderBean", orderBean);
                mContext.startActivity(intent);
                break;
            case R.id.cart_status_item_delivery_phone:
                orderBean = (OrderBean) v.getTag();
                List<String> segmentation = new ArrayList<String>();
                segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
                segmentation.add(AppUtil.getCollectVersion());
                segmentation.add(CollectConstant.OrderListActivity);
                segmentation.add(!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? AppUtil.getProfile().PersonalInformation.Mobile : "");
                segmentation.add(orderBean == null ? "" : orderBean.CartID + "");
                // Logs collect event f-34, then ACTION_DIAL opens the dialer with the courier
                // number filled in; the user still places the call.
                Collect.sharedInstance().recordEvent("f-34", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
                Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderBean.DeliveryPhone));
                mContext.startActivity(intentPhone);
                break;
            case R.id.cart_show_delivery_position:
                OrderBean positionOrderBean = (OrderBean) v.getTag();
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_Outsellermap");
                goDeliveryManCoordMap(positionOrderBean);
                break;
        }
    }

    /**
     * Chooses GetDeliveryManCoord for DeliveryManCoordStatus 1 and GetDeliveryManCoordList for 2.
     * The request carries the session SequenceID and CheckDigit plus the current landmark's CityID
     * and the order's SerialNo.
     */
    private void goDeliveryManCoordMap(final OrderBean orderBean) {
        try {
            DialogUtil.showLoadingDialog(mCart, "加载中...");
            JSONObject jsonObject = new JSONObject();
            if (orderBean.DeliveryManCoordStatus == 1)
                jsonObject.put("Command", "GetDeliveryManCoord");//送餐员当前位置
            else if (orderBean.DeliveryManCoordStatus == 2)
                jsonObject.put("Command", "GetDeliveryManCoordList");//送餐员位置列表
            jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
            jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
            JSONObject body = new JSONObject();
            body.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID);
            body.put("SerialNo", orderBean.SerialNo);
            jsonObject.put("Body", body);
            JSONArray array = new JSONArray();
            JSONRequestManager.postArray(Config.LOOKUPS, this, array.put(jsonObject).toString(), new RequestJsonListener() {
                @Override
                public void requestSuccess(JSONArray result) {
                    DialogUtil.hideLoadingDialog();
                    // Only the first response object is read. optInt returns 0 when Status is
                    // missing, so a body without Status is treated as success.
                    if (result != null && result.length() != 0) {
                        JSONObject responseJson = result.optJSONObject(0);
                        try {
                            String bodyJson = responseJson.getString("Body");
                            JSONObject json = new JSONObject(bodyJson);
                            int status = json.optInt("Status");
                            String Tips = json.optString("Tips");
                            if (status == 0) {
                                json.optInt("DeliverManID");
                                json.optInt("ServicePointID");
                                Intent mapIntent = new Intent(mContext, RalsaRioMapActivity.class);
                                if (orderBean.DeliveryManCoordStatus == 1) {
                                    // Joins the coordinates as "longitude,latitude"; for example,
                                    // 116.3 and 39.9 give "116.3,39.9".
                                    String DeliveryManCoord = json.optDouble("Longitude") + "," + json.optDouble("Latitude");
                                    // A zero on either axis counts as no position yet: a toast is
                                    // shown and the map does not open.
                                    if (json.optDouble("Longitude", 0) == 0 || json.optDouble("Latitude", 0) == 0 || DeliveryManCoord.equals(",")) {
                                        ToastUtil.show(mCart, "暂时获取不到送餐员位置，请稍后再试");
                                        return;
                                    }
                                    mapIntent.putExtra("DeliveryManCoordInate", DeliveryManCoord);
                                } else if (orderBean.DeliveryManCoordStatus == 2) {
                                    // For the list mode, each Coord element is cast to String and
                                    // passed on as a string list under the same
                                    // DeliveryManCoordInate key used for the single position.
                                    JSONArray jsonArrays = json.optJSONArray("Coord");
                                    ArrayList<String> DeliveryManCoords = new ArrayList<String>();
                                    for (int i = 0; i < jsonArrays.length(); i++) {
                                        String current = (String) jsonArrays.get(i);
                                        DeliveryManCoords.add(current);
                                        LogUtil.debug("当前的左边左边做" + (String) jsonArrays.get(i));
                                    }
                                    mapIntent.putStringArrayListExtra("DeliveryManCoordInate", DeliveryManCoords);
                                }
                                // The map screen also gets the delivery and seller coordinates,
                                // the coordinate mode and SerialNo, so it can tell a single point
                                // from a route.
                                mapIntent.putExtra("LandMarkCoordInate", orderBean.LandMarkCoordInate);
                                mapIntent.putExtra("SellerCoordInate", orderBean.SellerCoordInate);
                                mapIntent.putExtra("DeliveryMancoordStatus", orderBean.DeliveryManCoordStatus);
                                mapIntent.putExtra("SerialNo", orderBean.SerialNo);
                                ((Activity) mContext).startActivity(mapIntent);
                            } else {
                                // A non-zero Status shows the server's Tips as a toast and the map
                                // does not open.
                                ToastUtil.show(mCart, Tips);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void requestError(VolleyError string) {
                    // A network error only hides the loading dialog; nothing is shown to the user.
                    DialogUtil.hideLoadingDialog();
                }
            });
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void toFood(OrderBean orderBean) {
        // Records the order list as the entry source in two static fields before either store
        // screen starts.
        RalsaRioSession.getInstance().OrderConversion_Type = "FromOrderList";
        DataStatByYoumeng.OrderingParameter = "orderlist";
        Intent mIntent;
        // A store with LinkEnable "1" and a non-empty LinkUrl opens in RalsaRioWebActivity,
        // otherwise in FoodNew. The extras after the branch go to either screen.
        if ("1".equals(orderBean.LinkEnable) && !TextUtils.isEmpty(orderBean.LinkUrl)) {
            //检查是否是H5店铺，如果是，跳转H5
            mIntent = new Intent(mContext, RalsaRioWebActivity.class);
            // The web store gets isHiddenShare false and the LinkUrl to load, on top of the shared
            // extras added after the branch.
            mIntent.putExtra("isHiddenShare", false);
            mIntent.putExtra("url", orderBean.LinkUrl);
        } else {
            mIntent = new Intent(mContext, FoodNew.class);
        }
        mIntent.putExtra("restaurantName", orderBean.RestaurantName);
        mIntent.putExtra("restaurantID", orderBean.RestaurantID);
        mIntent.putExtra("AreaID", orderBean.AreaID);
        mIntent.putExtra("CityID", orderBean.CityID);
        // order_from_cart true is sent to both store screens along with the restaurant, area and
        // city IDs.
        mIntent.putExtra("order_from_cart", true);
        mContext.startActivity(mIntent);
    }

    private void cancelOrder(final OrderBean orderBean) {
        /**
         *  收集取消订单按钮
         */
        Profile profile = AppUtil.getProfile();
        // Logs collect event f-68 with SerialNo and mobile; a null profile or PersonalInformation
        // sends an empty mobile instead.
        List<String> segmentation = new ArrayList<String>();
        segmentation.add(DeviceInfoUtils.getIMEI(mContext));
        segmentation.add(AppUtil.getCollectVersion());
        segmentation.add(CollectConstant.OrderListActivity);
        segmentation.add(orderBean.SerialNo);
        segmentation.add(profile == null || profile.PersonalInformation == null ? "" : profile.PersonalInformation.Mobile);
        Collect.sharedInstance().recordEvent("f-68", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);

        // PaymentStatus 1 asks with the plain cancel_order_prompt. The left-hand confirm button
        // sends the cancel request and the right-hand button closes the dialog. Every other status
        // goes through cancelPaymentLogic.
        if (orderBean.PaymentStatus == 1) {
            DialogUtil.showAlertDialog(mCart, mContext.getResources().getString(R.string.cancel_order_prompt),
                    mContext.getResources().getString(R.string.label_payment_confirm),
                    mContext.getResources().getString(R.string.label_cancel), new PublicDialog.OnButtonClickListener() {
                        @Override
                        public void onLeftClick() {
                            cancelOrderRequest(orderBean);
                        }

                        @Override
                        public void onRightClick() {

                        }
                    });
        } else {
            cancelPaymentLogic(orderBean);
        }
    }

    /**
     * 取消支付逻辑
     *
     * @param orderBean
     */
    private void cancelPaymentLogic(final OrderBean orderBean) {
        // When OnlineAmount is above 0, the amount goes into the prompt: PaymentStatus 0 uses
        // cancel_order_prompt_ralsario and any other status cancel_order_prompt_alipay. For 0 or
        // below the plain prompt is used, and if that text has no placeholder String.format
        // ignores the extra amount argument.
        if (orderBean.OnlineAmount > 0) {
            if (orderBean.PaymentStatus == 0) {
                // For example, OnlineAmount 20.0 with PaymentStatus 0 formats 20.0 into
                // cancel_order_prompt_ralsario, while the same amount with PaymentStatus 3 uses
                // cancel_order_prompt_alipay.
                DialogUtil.showAlertDialog(mCart, String.format(mContext.getResources().getString(R.string.cancel_order_prompt_ralsario), orderBean.OnlineAmount),
                        mContext.getResources().getString(R.string.label_payment_confirm),
                        mContext.getResources().getString(R.string.label_cancel), new PublicDialog.OnButtonClickListener() {
                            @Override
                            public void onLeftClick() {
                                cancelOrderRequest(orderBean);
                            }

                            @Override
                            public void onRightClick() {

                            }
                        });
            } else {
                DialogUtil.showAlertDialog(mCart, String.format(mContext.getResources().getString(R.string.cancel_order_prompt_alipay), orderBean.OnlineAmount),
                        mContext.getResources().getString(R.string.label_payment_confirm),
                        mContext.getResources().getString(R.string.label_cancel), new PublicDialog.OnButtonClickListener() {
                            @Override
                            public void onLeftClick() {
                                cancelOrderRequest(orderBean);
                            }

                            @Override
                            public void onRightClick() {

                            }
                        });
            }
        } else {
            DialogUtil.showAlertDialog(mCart, String.format(mContext.getResources().getString(R.string.cancel_order_prompt), orderBean.OnlineAmount),
                    mContext.getResources().getString(R.string.label_payment_confirm),
                    mContext.getResources().getString(R.string.label_cancel), new PublicDialog.OnButtonClickListener() {
                        @Override
                        public void onLeftClick() {
                            cancelOrderRequest(orderBean);
                        }

                        @Override
                        public void onRightClick() {

                        }
                    });
        }
    }

    private void cancelOrderRequest(OrderBean orderBean) {
        // Builds a one-element list holding a DoCancelOrder command for the current landmark's
        // CityID, the order's SerialNo and PhoneType 1. fastjson serializes the list, and cs tells
        // the manager to map the reply into DoCancelOrderResponse.
        DialogUtil.showLoadingDialog(mCart, mContext.getResources().getString(R.string.submiting));
        ArrayList<Object> commands = new ArrayList<>();
        DoCancelOrderRequest doCancelOrderRequest = new DoCancelOrderRequest();
        doCancelOrderRequest.Command = "DoCancelOrder";

        DoCancelOrderRequestBody doCancelOrderRequestBody = new DoCancelOrderRequestBody();
        doCancelOrderRequestBody.CityID = AddressUtil.getCurrentLandmarkInfo().CityID + "";
        doCancelOrderRequestBody.SerialNo = orderBean.SerialNo;
        doCancelOrderRequestBody.PhoneType = 1;
        doCancelOrderRequest.Body = doCancelOrderRequestBody;
        commands.add(doCancelOrderRequest);
        String request = JSON.toJSONString(commands);
        Class<?>[] cs = new Class<?>[]{DoCancelOrderResponse.class};
        try {
            JSONRequestManager.post(this, request, new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {
                    DoCancelOrderResponse doCancelOrderResponse = (DoCancelOrderResponse) json.get(0);
                    DoCancelOrderResponseBody body = doCancelOrderResponse.Body;
                    // On success the loading dialog closes and the Cart reloads its orders, so the
                    // row shows the new state the server returned.
                    DialogUtil.hideLoadingDialog();
                    mCart.doGetOrders(false);
                }

                @Override
                public void requestError(int status, String error) {
                    DialogUtil.hideLoadingDialog();
                    // Status -1 shows the code-130 message. Status 31 opens the can-not-cancel
                    // dialog, and 33 shows area_can_not_cancel with a call option; both dial
                    // servicePhone. Any other status shows the error text, or mapped text when it
                    // is empty, and reloads the orders on OK.
                    if (status == -1) {
                        DialogUtil.showAlertDialogWithPositiveButton((Activity) mContext, RalsaRioSession.getInstance().error(130, mContext.getResources()), mContext.getResources().getString(R.string.label_ok), null);
                    } else {
                        if (31 == status) {
                            alertCanNotCancelDialog(error, servicePhone);
                        } else if (33 == status) {// 不支持取消
                            DialogUtil.showAlertDialog((Activity) mContext, mContext.getResources().getString(R.string.area_can_not_cancel), mContext.getResources().getString(R.string.label_call),
                                    mContext.getResources().getString(R.string.label_cancel), new PublicDialog.OnButtonClickListener() {
                                        @Override
                                        public void onLeftClick() {
                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                                            mContext.startActivity(intent);
                                        }

                                        @Override
                                        public void onRightClick() {

                                        }
                                    });
                        } else {
                            DialogUtil.showAlertDialogWithPositiveButton(mCart, TextUtils.isEmpty(error) ? RalsaRioSession.getInstance().error(status, mContext.getResources()) : error
                                    , mContext.getResources().getString(R.string.label_ok), new PublicDialog.OnSingleButtonClickListener() {
                                        @Override
                                        public void onSingleClick() {
                                            mCart.doGetOrders(false);
                                        }
                                    });
                        }
                    }
                }
            }, cs);
        } catch (AuthFailureError authFailureError) {
            // If building the request fails with AuthFailureError, the loading dialog is hidden
            // here, because no callback will run.
            authFailureError.printStackTrace();
            DialogUtil.hideLoadingDialog();
        }

    }

    /**
     * The cancel button reloads the order list; tapping the content opens the dialer with the
     * service number.
     */
    private void alertCanNotCancelDialog(final String errorStr, final String servicePhone) {
        DialogUtil.canNotCancelOrderDialog(mCart, errorStr, servicePhone, new DialogUtil.OnCanNotCancelDialogClick() {
            @Override
            public void onCancelClick() {
                mCart.doGetOrders(false);
            }

            @Override
            public void oneContentClick() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * 请求支付状态方法，用于去支付按钮的动态判断
     */
    public void requestServicePayStatus(final OrderBean orderBean) {

        // Sends GetPaymentResult with the order's PaymentTransactionID and SerialNo and Action 2,
        // using the session SequenceID and CheckDigit.
        try {
            DialogUtil.showLoadingDialog(mCart, "加载中...");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Command", "GetPaymentResult");
            jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
            jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
            JSONObject body = new JSONObject();
            body.put("PaymentTransactionID", orderBean.PaymentTransactionID);
            body.put("SerialNo", orderBean.SerialNo);
            body.put("Action", 2);

            jsonObject.put("Body", body);
            JSONArray array = new JSONArray();
            JSONRequestManager.postArray(Config.LOOKUPS, this, array.put(jsonObject).toString(), new RequestJsonListener() {
                @Override
                public void requestSuccess(JSONArray t) {
                    //返回支付状态
                    try {
                        // The dialog is hidden before parsing, so a parse failure caught below
                        // still clears it.
                        DialogUtil.hideLoadingDialog();
                        String bodyJson = t.optJSONObject(0).getString("Body");
                        Map<String, String> map = JSON.parseObject(bodyJson, new TypeReference<Map<String, String>>() {
                        });
                        // fastjson reads Body as a string map and Status is parsed with
                        // Integer.valueOf. A missing or non-numeric Status throws and ends in the
                        // catch, which only prints.
                        int status = Integer.valueOf(map.get("Status"));
                        if (status == 0) {
                            //返回成功,返回支付状态
                            if (!TextUtils.isEmpty(map.get("PaymentResultItems"))) {
                                // PaymentResultItems is parsed only when present. PaymentStatus 1,
                                // 2 or 4 opens the payment method screen, 3 asks the Cart to
                                // refresh order status, and any other value does nothing.
                                PaymentResultItems paymentResultItem = JsonUtils.jsonToObject(map.get("PaymentResultItems"), PaymentResultItems.class);
                                if (paymentResultItem != null) {
                                    switch (paymentResultItem.getPaymentStatus()) {
                                        case 1:
                                        case 2:
                                        case 4:
                                            //去选择付款方式
                                            collectPayRecord(orderBean);
                                            CartInformation cartInformation = new CartInformation();
                                            cartInformation.setRestaurantName(orderBean.RestaurantName);
                                            cartInformation.setSerialNo(orderBean.SerialNo);
                                            cartInformation.setAddress(orderBean.Address);
                                            cartInformation.setSubTotal(orderBean.Subtotal);
                                            Intent intent = new Intent(mCart, SelectPayMethodActivity.class);
                                            intent.putExtra("CartInfo", cartInformation);
                                            mCart.startActivity(intent);
                                            break;
                                        case 3:      //刷新订单状态
                                            mCart.reFreshOrderStatus();
                                            break;
                                    }
                                }
                            }
                        } else if (status == 2) {
                            //显示提示，确定后刷新订单状态
                            String tips = map.get("Tips");
                            // Status 2 shows the server's Tips, and the OK button refreshes order
                            // status on the Cart.
                            DialogUtil.showAlertDialogWithPositiveButton(mCart, tips, "确定", new PublicDialog.OnSingleButtonClickListener() {
                                @Override
                                public void onSingleClick() {
                                    mCart.reFreshOrderStatus();
                                }
                            });
                        } else if (status == 1) {
                            //提示需要重新登录，点击后发送toCart广播
                            DialogUtil.showAlertDialogWithPositiveButton(mCart, "您的状态存在问题，\n请重新登录后再进行该操作", "查看订单列表", new PublicDialog.OnSingleButtonClickListener() {
                                @Override
                                public void onSingleClick() {
                                    // Status 1 marks the session logged out and sends a "toCart"
                                    // broadcast through LocalBroadcastManager, which reaches only
                                    // receivers in this app's process.
                                    RalsaRioSession.getInstance().isLogined = false;
                                    Intent intent = new Intent();
                                    intent.setAction("toCart");
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    // Like the map request, a network error here only hides the loading dialog.
                    DialogUtil.hideLoadingDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs collect event f-69 with CartID and profile mobile before either path to
     * SelectPayMethodActivity.
     */
    private void collectPayRecord(OrderBean order) {
        ArrayList<String> segmentation = new ArrayList<String>();
        segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
        segmentation.add(AppUtil.getCollectVersion());
        segmentation.add(CollectConstant.OrderListActivity);
        segmentation.add(order.CartID + "");
        segmentation.add(AppUtil.getProfile().PersonalInformation.Mobile);
        Collect.sharedInstance().recordEvent("f-69", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
    }

    /**
     * Has fields for both row layouts but fills only the group matching its viewType;
     * restaurentLogo is shared by both. Only history rows get a long-click handler.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        TextView today_restaurant_name;
        TextView today_subtotal;
        TextView today_status;
        TextView today_deliver_time;
        TextView today_order_foodname;
        TextView today_order_notice;
        TextView today_cancel_btn;
        TextView today_urgent;
        LinearLayout today_order_lay;
        LinearLayout today_title_rl;
        ImageView restaurentLogo;
        LinearLayout today_order_ll;

        TextView history_restaurant_name;
        TextView history_deliver_time;
        TextView history_subtotal;
        TextView history_appraise_btn;
        TextView history_order_again;
        LinearLayout history_order_lay;
        TextView history_order_status;
        LinearLayout history_title_rl;
        TextView history_order_foodname;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case TYPE_TODAY_ORDER:
                    today_restaurant_name = (TextView) itemView.findViewById(R.id.today_restaurant_name);
                    today_subtotal = (TextView) itemView.findViewById(R.id.today_subtotal);
                    today_status = (TextView) itemView.findViewById(R.id.today_status);
                    today_deliver_time = (TextView) itemView.findViewById(R.id.today_deliver_time);
                    today_order_foodname = (TextView) itemView.findViewById(R.id.today_order_foodname);
                    today_order_notice = (TextView) itemView.findViewById(R.id.today_order_notice);
                    today_cancel_btn = (TextView) itemView.findViewById(R.id.today_cancel_btn);
                    today_urgent = (TextView) itemView.findViewById(R.id.today_urgent);
                    today_order_lay = (LinearLayout) itemView.findViewById(R.id.today_order_lay);
                    today_title_rl = (LinearLayout) itemView.findViewById(R.id.today_title_rl);
                    restaurentLogo = (ImageView) itemView.findViewById(R.id.restaurentLogo);
                    today_order_ll = (LinearLayout) itemView.findViewById(R.id.today_order_ll);
                    break;
                case TYPE_HISTORY_ORDER:
                    history_restaurant_name = (TextView) itemView.findViewById(R.id.history_restaurant_name);
                    history_deliver_time = (TextView) itemView.findViewById(R.id.history_deliver_time);
                    history_subtotal = (TextView) itemView.findViewById(R.id.history_subtotal);
                    history_appraise_btn = (TextView) itemView.findViewById(R.id.history_appraise_btn);
                    history_order_again = (TextView) itemView.findViewById(R.id.history_order_again);
                    history_order_lay = (LinearLayout) itemView.findViewById(R.id.history_order_lay);
                    history_order_status = (TextView) itemView.findViewById(R.id.history_order_status);
                    history_title_rl = (LinearLayout) itemView.findViewById(R.id.history_title_rl);
                    restaurentLogo = (ImageView) itemView.findViewById(R.id.restaurentLogo);
                    history_order_foodname = (TextView) itemView.findViewById(R.id.history_order_foodname);

                    // The long-click handler is attached once per holder rather than per bind, and
                    // it uses getPosition at press time, so it follows whichever order the holder
                    // currently shows.
                    history_title_rl.setOnLongClickListener(this);
                    history_order_lay.setOnLongClickListener(this);
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.history_title_rl:
                case R.id.history_order_lay:
                    if (myItemLongClickListener != null) {
                        // Converts the adapter position into a historyOrder index; for example,
                        // with 3 today orders, position 4 reports 1.
                        int position = getPosition();
                        if (todayOrder != null && todayOrder.size() > 0) {
                            position = position - todayOrder.size();
                        }
                        // 响应点击事件
                        myItemLongClickListener.onLongClick(v, position);
                    }
                    break;
            }
            // Returning true consumes the long press, so no click event follows on the same view.
            return true;
        }
    }

    /**
     * With isPayStatus false it maps status codes 0, 2, 7, 12, 15 and 5 to step icons; with true
     * it maps 5 and 6 to refund icons. Codes without a case leave the image as it was. Within this
     * adapter it is only called with false.
     */
    private void setImageResource(ImageView image, int status, boolean isPayStatus) {
        if (!isPayStatus) {
            switch (status) {
                case 0:
                    image.setImageResource(R.drawable.order_status_place_order);
                    break;
                case 2:
                    image.setImageResource(R.drawable.order_status_cooking);
                    break;
                case 7:
                    image.setImageResource(R.drawable.order_status_delivery);
                    break;
                case 12:
                    image.setImageResource(R.drawable.order_status_receive);
                    break;
                case 15:
                    image.setImageResource(R.drawable.order_status_finish);
                    break;
                case 5:
                    image.setImageResource(R.drawable.order_cancel);
                    break;
            }
        } else {
            switch (status) {
                //退款中和退款完成
                case 5:
                    image.setImageResource(R.drawable.order_refunding);
                    break;
                case 6:
                    image.setImageResource(R.drawable.order_refund_success);
                    break;
            }
        }
    }

    /**
     * Takes the receiver for long presses on history rows; the position it gets is already
     * relative to historyOrder.
     */
    public void setMyItemLongClickListener(MyItemLongClickListener myItemLongClickListener) {
        this.myItemLongClickListener = myItemLongClickListener;
    }
}
