/*
 * Lists orders still waiting for an evaluation, split into today's and history orders passed in
 * through the intent, and lets the user delete a history order or order again. A long press
 * confirms and posts a delete request whose listener removes the row. Reordering stores the chosen
 * order and fetches its detail, and a handler message then opens either a web page or the
 * restaurant menu with that detail. A local broadcast on cart refresh closes the screen, and the
 * receiver is unregistered in onDestroy.
 */
package com.ralsario.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.ralsario.R;
import com.ralsario.adapter.NoEvaluateOrderAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.handler.BaseHandler;
import com.ralsario.listener.MyItemLongClickListener;
import com.ralsario.models.OrderBean;
import com.ralsario.models.OrderDetail;
import com.ralsario.models.response.DeleteHistoryOrderResp;
import com.ralsario.models.response.GetOrderDetailsResp;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.DeleteHistoryOrder;
import com.ralsario.protocol.GetOrderDetails;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NoEvaluateOrderActivity extends RalsaRioBaseActivity implements View.OnClickListener, MyItemLongClickListener {

    /**
     * 上下文
     */
    Context context;
    /**
     * Both lists come from serializable intent extras and go to the adapter as they are;
     * historyOrders is the list that deleteOrder and removeOrder index with the long-pressed
     * position.
     */
    private ArrayList<OrderBean> todayOrders;
    ArrayList<OrderBean> historyOrders;
    NoEvaluateOrderAdapter adapter;
    /**
     * Filled by OrderDetailListener on success and passed on as the order_detail extra when
     * ordering again.
     */
    OrderDetail orderDetail;
    /**
     * Set by reorder before loadOrderDetail reads its CartID; navigateToRestaurant reads it again
     * later, so it must stay set until the detail response arrives.
     */
    OrderBean selectedOrder;
    private CartBroadCast cartBroadcastReceiver;
    /**
     * Created in setupRecyclerView; OrderDetailListener posts to it, so navigation happens in
     * handleMessage rather than directly inside the network callback.
     */
    OrderDetailLoader orderDetailLoader;


    private void initData() {
        context = this;
        // The casts assume the extras hold ArrayList<OrderBean>; an absent extra leaves the field
        // null.
        todayOrders = (ArrayList<OrderBean>) getIntent().getSerializableExtra("NotEvaluateTodayOrder");
        historyOrders = (ArrayList<OrderBean>) getIntent().getSerializableExtra("NotEvaluateHistoryOrder");
    }

    @Bind(R.id.rv_no_evaluate_order_list)
    RecyclerView mRecyclerView;
    @Bind(R.id.leftButton)
    ImageView mBack;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.tv_no_evaluate_tip)
    TextView mTvNoEvaluateTip;


    private void loadOrderDetail() {
        DialogUtil.showLoadingDialog(this, getResources().getString(R.string.main_manu_loading_complaint_list));
        JSONArray array = new JSONArray();
        GetOrderDetails order_detail = new GetOrderDetails();
        // The request body is a JSON array holding one encoded GetOrderDetails entry built from
        // the selected order's CartID.
        array.put(order_detail.encoding(selectedOrder.CartID));
        try {
            JSONRequestManager.post(Config.LOOKUPS, this, array.toString(), new OrderDetailListener(this),
                    GetOrderDetailsResp.class);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    private void deleteOrder(final int position) {
        try {
            DialogUtil.showLoadingDialog(this, getResources().getString(R.string.delete_order_loading_msg));
            JSONArray array = new JSONArray();
            DeleteHistoryOrder deleteOrder = new DeleteHistoryOrder();
            // Indexes historyOrders directly with the long-pressed position and sends that order's
            // SerialNo; the listener keeps the same position for removeOrder.
            array.put(deleteOrder.encoding(historyOrders.get(position).SerialNo));
            JSONRequestManager.post(Config.LOOKUPS, this, array.toString(), new DeleteOrderListener(this, position),
                    DeleteHistoryOrderResp.class);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    final void removeOrder(int position) {
        // The size check skips removal when the position is already past the end, for example
        // position 3 on a list of 3.
        if (historyOrders != null && historyOrders.size() > position) {
            historyOrders.remove(position);
            adapter.setHistoryOrders(historyOrders);
            adapter.notifyOrderRemoved(position);
        }

        // Runs even when nothing was removed: with zero orders left in the adapter the empty tip
        // is shown, otherwise it is hidden.
        if (adapter.getOrderCount() > 0) {
            mTvNoEvaluateTip.setVisibility(View.GONE);
        } else {
            mTvNoEvaluateTip.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        mBack = (ImageView) findViewById(R.id.leftButton);
        mTitle = (TextView) findViewById(R.id.title);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_no_evaluate_order_list);
        mTvNoEvaluateTip = (TextView) findViewById(R.id.tv_no_evaluate_tip);
    }

    private void setupRecyclerView() {
        mTitle.setText(getResources().getString(R.string.tag_not_comment_order));

        orderDetailLoader = new OrderDetailLoader(this);
        adapter = new NoEvaluateOrderAdapter(this, this, todayOrders, historyOrders);
        String roleName = AppUtil.getProfile().PersonalInformation.Name;
        adapter.setRoleName(roleName);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        mBack.setOnClickListener(this);
        // The adapter reports long presses back through onLongClick, so setupRecyclerView must
        // have created it before this runs.
        adapter.setListener(this);
    }

    @Override public void onLongClick(View view, final int position) {
        // Only onRightClick acts, deleting the order at the captured position; onLeftClick does
        // nothing.
        DialogUtil.showAlertDialog(
                this,
                getResources().getString(R.string.dialog_title_delete_order),
                getResources().getString(R.string.dialog_title_no),
                getResources().getString(R.string.dialog_title_yes),
                new PublicDialog.OnButtonClickListener() {

                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        deleteOrder(position);
                    }
                },
                true
        );
    }

    public void reorder(OrderBean order) {
        // A CityID of 0 in the current landmark info counts as no city chosen: the user gets a
        // toast and no request is sent.
        if (AddressUtil.getCurrentLandmarkInfo().CityID == 0) {
            ToastUtil.show(this, getResources().getString(R.string.to_select_city));
            return;
        }
        this.selectedOrder = order;
        loadOrderDetail();
    }

    public void navigateToRestaurant(boolean isOrderAgain) {
        DataStatByYoumeng.OrderingParameter = "onemore";
        Intent intent;
        // Orders with LinkEnable "1" and a non-empty LinkUrl open that link in the web activity
        // with sharing hidden; all others open FoodNew, which receives the fetched detail only
        // when isOrderAgain is true.
        if ("1".equals(selectedOrder.LinkEnable) && !TextUtils.isEmpty(selectedOrder.LinkUrl)) {
            intent = new Intent(this, RalsaRioWebActivity.class);
            intent.putExtra("isHiddenShare", true);
            intent.putExtra("url", selectedOrder.LinkUrl);
        } else {
            intent = new Intent(this, FoodNew.class);
            /** 传放订单 */
            if (isOrderAgain) {
                intent.putExtra("order_again", true);
                intent.putExtra("order_detail", orderDetail);
            }
        }
        // These restaurant, area and city extras, plus order_from_cart, are added on both
        // branches.
        intent.putExtra("restaurantName", selectedOrder.RestaurantName);
        intent.putExtra("restaurantID", selectedOrder.RestaurantID);
        intent.putExtra("AreaID", selectedOrder.AreaID);
        intent.putExtra("CityID", selectedOrder.CityID);
        intent.putExtra("order_from_cart", true);
        startActivity(intent);
    }

    private void registerCartReceiver() {
        cartBroadcastReceiver = new CartBroadCast(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("toCartRefreshFlag");
        // Registered through LocalBroadcastManager, so only local broadcasts with the action
        // toCartRefreshFlag reach it.
        LocalBroadcastManager.getInstance(NoEvaluateOrderActivity.this).registerReceiver(cartBroadcastReceiver, intentFilter);
    }

    @Override protected void onDestroy() {
        // Uses context, which initData sets to this activity; this pairs with the registration
        // made at the end of onCreate.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(cartBroadcastReceiver);
        super.onDestroy();
    }

    protected int getLayoutId() {
        return R.layout.activity_no_evaluate_order;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;

            default:
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The order matters: bind fills the views, initData loads the lists the adapter needs,
        // setupRecyclerView creates the adapter that bindListeners registers on, and only then is
        // the receiver registered.
        ButterKnife.bind(this);
        initData();
        setupRecyclerView();
        bindListeners();
        registerCartReceiver();
    }
    /** 购物车刷新时本页的待评价列表已过时，关闭 */
    static class CartBroadCast extends BroadcastReceiver {
        private final NoEvaluateOrderActivity a;
        CartBroadCast(NoEvaluateOrderActivity a) { this.a = a; }
        @Override public void onReceive(Context context, Intent intent) {
            a.finish();
        }
    }

    /**
     * Handler whose handleMessage, given the activity, always opens the restaurant in order-again
     * mode, whatever the message holds.
     */
    static class OrderDetailLoader extends BaseHandler<NoEvaluateOrderActivity> {
        OrderDetailLoader(NoEvaluateOrderActivity reference) { super(reference); }
        @Override protected void handleMessage(NoEvaluateOrderActivity a, Message msg) {
            a.navigateToRestaurant(true);
        }
    }

    static class OrderDetailListener implements RequestModelListener {
        private final NoEvaluateOrderActivity a;
        OrderDetailListener(NoEvaluateOrderActivity a) { this.a = a; }
        @Override public void requestSuccess(List<Object> json) {
            DialogUtil.hideLoadingDialog();
            // Takes the first response object's Body.Order as the detail, then signals
            // orderDetailLoader, which calls navigateToRestaurant(true).
            a.orderDetail = ((GetOrderDetailsResp) json.get(0)).Body.Order;
            a.orderDetailLoader.sendEmptyMessage(0);
        }
        @Override public void requestError(int type, String error) {
            DialogUtil.hideLoadingDialog();
            // On failure the server's error text is shown and no navigation happens; selectedOrder
            // keeps its value.
            ToastUtil.show(a, error);
        }
    }

    static class DeleteOrderListener implements RequestModelListener {
        private final NoEvaluateOrderActivity a;
        /**
         * Position captured when the delete was requested, used on success to remove that row.
         */
        private final int position;
        DeleteOrderListener(NoEvaluateOrderActivity a, int position) { this.a = a; this.position = position; }
        @Override public void requestSuccess(List<Object> json) {
            DialogUtil.hideLoadingDialog();
            ToastUtil.show(a, a.getString(R.string.delete_history_order_success));
            a.removeOrder(position);
        }
        @Override public void requestError(int type, String error) {
            DialogUtil.hideLoadingDialog();
            // On failure the list and the adapter are left unchanged.
            ToastUtil.show(a, a.getString(R.string.delete_history_order_fail));
        }
    }
}
