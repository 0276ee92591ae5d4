package com.ralsario.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.AuthFailureError;
import com.ralsario.R;
import com.ralsario.adapter.NoEvaluateOrderAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.builders.DeleteHistoryOrderBuilder;
import com.ralsario.builders.GetOrderDetailsBuilder;
import com.ralsario.common.config.AppGlobals;
import com.ralsario.common.config.ServerUrls;
import com.ralsario.listeners.OnDeleteClickListener;
import com.ralsario.models.OrderBean;
import com.ralsario.models.OrderDetail;
import com.ralsario.models.response.DeleteHistoryOrderResp;
import com.ralsario.models.response.GetOrderDetailsResp;
import com.ralsario.network.ApiClient;
import com.ralsario.utils.CityUtils;
import com.ralsario.utils.RalsaRioUtils;
import com.ralsario.utils.DialogUtils;
import com.ralsario.utils.ToastUtils;
import com.ralsario.widget.loadingdialog.SpotsDialog;

import java.util.ArrayList;

import org.json.JSONArray;

public class NoEvaluateOrderActivity extends RalsaRioBaseActivity implements View.OnClickListener, OnDeleteClickListener {

    /**
     * 上下文
     */
    Context context;
    private ArrayList<OrderBean> todayOrders;
    ArrayList<OrderBean> historyOrders;
    NoEvaluateOrderAdapter adapter;
    OrderDetail orderDetail;
    OrderBean selectedOrder;
    private NoEvaluateOrderActivity$CartBroadCast cartBroadcastReceiver;
    OrderDetailLoader orderDetailLoader;


    private void initData() {
        context = this;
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
        final SpotsDialog d = DialogUtils.showLoadingDialog(this, getResources().getString(R.string.main_manu_loading_complaint_list));
        JSONArray array = new JSONArray();
        GetOrderDetailsBuilder order_detail = new GetOrderDetailsBuilder();
        array.put(order_detail.build(selectedOrder.CartID));
        try {
            ApiClient.post(ServerUrls.orderApiUrl, this, array.toString(), new OrderDetailListener(this, d),
                    GetOrderDetailsResp.class);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    private void deleteOrder(final int position) {
        try {
            final SpotsDialog dialog = DialogUtils.showLoadingDialog(this, getResources().getString(R.string.delete_order_loading_msg));
            JSONArray array = new JSONArray();
            DeleteHistoryOrderBuilder deleteOrder = new DeleteHistoryOrderBuilder();
            array.put(deleteOrder.build(historyOrders.get(position).SerialNo));
            ApiClient.post(ServerUrls.orderApiUrl, this, array.toString(), new DeleteOrderListener(this, dialog, position),
                    DeleteHistoryOrderResp.class);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    final void removeOrder(int position) {
        if (todayOrders != null && todayOrders.size() > position) {
            todayOrders.remove(position);
            adapter.setTodayOrders(todayOrders);
            adapter.notifyOrderRemoved(position);
        } else if (historyOrders != null) {
            historyOrders.remove(position);
            adapter.setHistoryOrders(historyOrders);
            adapter.notifyOrderRemoved(position);
        }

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
        String roleName = RalsaRioUtils.getRoleName();
        adapter.setRoleName(roleName);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        mBack.setOnClickListener(this);
        adapter.setListener(this);
    }

    @Override public void onDeleteClick(View view, final int position) {
        DialogUtils.showConfirmDialog(
                this,
                getResources().getString(R.string.dialog_title_delete_order),
                getResources().getString(R.string.dialog_title_no),
                getResources().getString(R.string.dialog_title_yes),
                new DialogUtils.OnConfirmClickListener() {

                    @Override
                    public void onConfirmBtnClick() {
                        deleteOrder(position);
                    }
                },
                true
        );
    }

    public void reorder(OrderBean order) {
        if (!CityUtils.isCitySelected()) {
            ToastUtils.show(this, getResources().getString(R.string.to_select_city));
            return;
        }
        this.selectedOrder = order;
        loadOrderDetail();
    }

    public void navigateToRestaurant(boolean isOrderAgain) {
        AppGlobals.restaurantEntrySource = "onemore";
        Intent intent;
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
        intent.putExtra("restaurantName", selectedOrder.RestaurantName);
        intent.putExtra("restaurantID", selectedOrder.RestaurantID);
        intent.putExtra("AreaID", selectedOrder.AreaID);
        intent.putExtra("CityID", selectedOrder.CityID);
        intent.putExtra("order_from_cart", true);
        startActivity(intent);
    }

    private void registerCartReceiver() {
        cartBroadcastReceiver = new NoEvaluateOrderActivity$CartBroadCast(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("toCartRefreshFlag");
        LocalBroadcastManager.getInstance(NoEvaluateOrderActivity.this).registerReceiver(cartBroadcastReceiver, intentFilter);
    }

    @Override protected void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(cartBroadcastReceiver);
        super.onDestroy();
    }

    @Override protected int getLayoutId() {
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
        initData();
        setupRecyclerView();
        bindListeners();
        registerCartReceiver();
    }
}
