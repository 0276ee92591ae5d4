/*
 * Shows the user's orders in one scrolling list, with today's orders first and history orders
 * after them. Both lists are fetched in one batched post, stored in the session and refilled in
 * place before the adapter is built or notified. onCreate and onResume decide when to reload,
 * using a one-minute timer, the session's isFreshCart flag and the isBack flag; showNOOrderList
 * reads isBack to choose between a new adapter and notifyDataSetChanged. A long press deletes a
 * history order after a confirm dialog. Ordering again fetches the order's details and reaches
 * orderAgain on the main thread through OrderListHandler; status 1 from a request logs the user
 * out.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.ralsario.R;
import com.ralsario.adapter.OrderListRecyclerAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.dbutil.TodayOrderCountDBUtil;
import com.ralsario.handler.BaseHandler;
import com.ralsario.listener.MyItemLongClickListener;
import com.ralsario.models.DSCity;
import com.ralsario.models.OrderBean;
import com.ralsario.models.OrderDetail;
import com.ralsario.models.Profile;
import com.ralsario.models.TodayOrderCountBean;
import com.ralsario.models.request.GetHistoryOrderListRequest;
import com.ralsario.models.request.GetTodayOrderListRequest;
import com.ralsario.models.request.body.GetHistoryOrderListRequestBody;
import com.ralsario.models.request.body.GetTodayOrderListRequestBody;
import com.ralsario.models.response.DeleteHistoryOrderResp;
import com.ralsario.models.response.GetHistoryOrderListResponse;
import com.ralsario.models.response.GetOrderDetailsResp;
import com.ralsario.models.response.GetTodayOrderListResponse;
import com.ralsario.models.response.body.DeleteHistoryOrderBody;
import com.ralsario.models.response.body.GetHistoryOrderListResponseBody;
import com.ralsario.models.response.body.GetTodayOrderListResponseBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.DeleteHistoryOrder;
import com.ralsario.protocol.GetOrderDetails;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.RequestLoading;
import com.ralsario.widget.pullrefreshlayout.CanRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, long-click and pull-to-refresh listener; the long-click side reaches the
 * adapter through myItemLongClickListener each time a new adapter is built.
 */
public class Cart extends RalsaRioBaseActivity implements View.OnClickListener, MyItemLongClickListener, CanRefreshLayout.OnRefreshListener {
    /**
     * Switches the loading_layout area between its loading, normal and no-network states; its
     * reload callback calls doGetOrders(false), so a retry shows the full loading view again.
     */
    private RequestLoading mRequestLoading;
    private RelativeLayout loading_layout;

    /**
     * 当前订单列表
     */
    private RecyclerView recycler_view;

    /**
     * 点击触发时，跳转到餐厅列表
     */
    private Button go_shopping;

    /**
     * 所有订单
     */
    private ArrayList<OrderBean> cartsList;

    /**
     * 今日订单
     **/
    private ArrayList<OrderBean> todayOrderList;

    /**
     * 历史订单
     **/
    private ArrayList<OrderBean> historyOrderList;


    /**
     * Order being ordered again; set by goOrderAgain and read by getOrderDetail, by the login path
     * that saves it in the session, and by orderAgain.
     */
    private OrderBean mOrderBean;

    /**
     * Details for mOrderBean, written on a worker thread in getOrderDetail before the handler
     * message is sent, and read by orderAgain once that message reaches the main thread.
     */
    private OrderDetail mOrderDetail;

    /**
     * Built in showNOOrderList with references to todayOrderList and historyOrderList, so those
     * lists are cleared and refilled in place rather than replaced, letting notifyDataSetChanged
     * show new contents.
     */
    private OrderListRecyclerAdapter adapter;
    /**
     * isMoreFiveMinutes resets it whenever it reports a reload, so it marks the start of the
     * current one-minute window.
     */
    private long enterTime;//进入页面的时间
    /**
     * When true, the next showNOOrderList keeps the existing adapter and clears the flag; when
     * false it builds a new adapter.
     */
    private boolean isBack;//默认为false,在onActivityResult和onResume方法当中设置为true.

    /**
     * Message codes for OrderListHandler: SHOW_ORDER_AGAIN opens the next page with the fetched
     * details attached, SHOW_FOOD_PAGE opens it without them.
     */
    private static final int SHOW_ORDER_AGAIN = 0;
    private static final int SHOW_FOOD_PAGE = 1;

    private CanRefreshLayout refresh;
    /**
     * Carries control from the worker thread in getOrderDetail back to the main thread; onDestroy
     * drops its pending messages.
     */
    private OrderListHandler handler;
    /**
     * Same object as this activity, handed to each new adapter so that a long press on a row
     * reaches onLongClick.
     */
    private MyItemLongClickListener myItemLongClickListener;
    /**
     * Service phone of the current city from getCityServicePhone, or an empty string when none is
     * found; showNOOrderList passes it to the adapter.
     */
    private String servicePhone;

    /**
     * Wires the views and listeners and creates the three order lists before any request can fill
     * them. It also records enterTime for the reload timer and looks up the service phone before
     * the first load, so the first adapter receives it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_cart);
        findViewById(R.id.right_button).setVisibility(View.GONE);
        findViewById(R.id.left_button).setVisibility(View.GONE);
        handler = new OrderListHandler(this);
        myItemLongClickListener = this;
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        mRequestLoading = new RequestLoading(this, loading_layout);
        mRequestLoading.setReLoading(new RequestLoading.ReLoading() {
			@Override
			public void reLoading() {
				doGetOrders(false);
			}
		});
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        recycler_view = (RecyclerView) findViewById(R.id.can_content_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
        go_shopping = (Button) findViewById(R.id.go_shopping);
        go_shopping.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        cartsList = new ArrayList<OrderBean>();
        todayOrderList = new ArrayList<OrderBean>();
        historyOrderList = new ArrayList<OrderBean>();
        enterTime = System.currentTimeMillis();
        TextView navigationBarTitle = (TextView) findViewById(R.id.title);
        navigationBarTitle.setText(R.string.label_cart_mtitle);
        navigationBarTitle.setCompoundDrawables(null, null, null, null);

        getCityServicePhone();


        if (("" + AddressUtil.getCurrentLandmarkInfo().CityID) != null) {
            // Shows the loading area and starts the first load in non-refresh mode, so
            // RequestLoading rather than the pull spinner shows progress.
            loading_layout.setVisibility(View.VISIBLE);
            doGetOrders(false);
        }
    }

    /**
     * Consumes the back key instead of finishing the activity and asks for confirmation. The left
     * button clears the image loader's memory and ends the whole process with System.exit(0), and
     * the right button only closes the dialog. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.showAlertDialog(this, getResources().getString(R.string.prompt_quit),
                    getResources().getString(R.string.label_yes), getResources().getString(R.string.label_no),
                    new PublicDialog.OnButtonClickListener() {

                        @Override
                        public void onRightClick() {
                        }

                        @Override
                        public void onLeftClick() {

                            ImageLoaderUtil.clerMemory();
                            System.exit(0);

                        }
                    });
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    /**
     * Public entry that forces a full reload: it hides the list, shows the loading area and calls
     * doGetOrders(false), so the RequestLoading view shows progress instead of the pull-to-refresh
     * spinner.
     */
    public void reFreshOrderStatus() {
        loading_layout.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
        doGetOrders(false);
    }

    /**
     * Returns true once at least one whole minute has passed since enterTime and starts a new
     * window at that moment. Integer division decides it: a difference of 119000 ms gives 119
     * seconds and then 1 minute, so true, while 59000 ms gives 0 and so false. A difference of
     * zero or less, as after the clock moves back, first resets enterTime, and the result is then
     * false.
     */
    private boolean isMoreFiveMinutes() {
        if ((System.currentTimeMillis() - enterTime) <= 0) {
            enterTime = System.currentTimeMillis();
        }
        //获取时间差
        long longDiffTime = System.currentTimeMillis() - enterTime;
        //判断是否已超过一分钟
        if (((longDiffTime / 1000) / 60) >= 1) {
            //刷新时间
            enterTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * First replays an order-again that getOrderDetail's status 1 path saved in the session,
     * clearing both session fields so it runs only once. isMoreFiveMinutes is the left operand, so
     * it runs on every resume and can restart its window. Without a reload the list is kept and
     * isBack is marked; otherwise isFreshCart is cleared, the service phone is looked up again and
     * the orders are refetched.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderList"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        if (RalsaRioSession.getInstance().isDoAgainToLogin) {
            if (RalsaRioSession.getInstance().DoAgainOrderBean != null) {
                goOrderAgain(RalsaRioSession.getInstance().DoAgainOrderBean);
            }
            RalsaRioSession.getInstance().isDoAgainToLogin = false;
            RalsaRioSession.getInstance().DoAgainOrderBean = null;
        }

        if (!isMoreFiveMinutes() && !RalsaRioSession.getInstance().isFreshCart) {
            isBack = true;
        } else {
            if (("" + AddressUtil.getCurrentLandmarkInfo().CityID) != null) {
                RalsaRioSession.getInstance().isFreshCart = false;
                getCityServicePhone();
                refresh.setVisibility(View.GONE);
                loading_layout.setVisibility(View.VISIBLE);
                doGetOrders(false);
            }
        }
    }

    /**
     * Ends the analytics page and the timing started in onResume; the page name must match the one
     * given to onPageStart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderList");
        MobclickAgent.onPause(this);
    }


    /**
     * Scans all cities from CityDBUtil for one whose CityID equals the current landmark's CityID,
     * keeping the last match, and stores its ServicePhone. It stores an empty string when there is
     * no match or the phone is empty. The CityID is turned into a string and parsed back with
     * Integer.parseInt, so a value that does not parse throws NumberFormatException.
     */
    private void getCityServicePhone() {
        ArrayList<DSCity> cs = null;
        DSCity ds = null;
        cs = new ArrayList<DSCity>(CityDBUtil.getCityList().values());
        if (TextUtils.equals(("" + AddressUtil.getCurrentLandmarkInfo().CityID), "1") ||
                TextUtils.equals(("" + AddressUtil.getCurrentLandmarkInfo().CityID), "2")) {
            for (int i = 0; i < cs.size(); i++) {
                if (Integer.parseInt(("" + AddressUtil.getCurrentLandmarkInfo().CityID)) == cs.get(i).CityID) {
                    ds = cs.get(i);
                }
            }
        } else {
            for (int i = 0; i < cs.size(); i++) {
                if (Integer.parseInt(("" + AddressUtil.getCurrentLandmarkInfo().CityID)) == cs.get(i).CityID) {
                    ds = cs.get(i);
                }
            }
        }
        if (ds != null && !TextUtils.isEmpty(ds.ServicePhone)) {
            servicePhone = ds.ServicePhone;
        } else {
            servicePhone = "";
        }
    }

    /**
     * Sends the today and history order requests as one JSON array in that order. The matching
     * response classes go in the same order, so the callback reads json.get(0) as today and
     * json.get(1) as history. isRefresh chooses the indicator: true uses the pull-to-refresh
     * spinner, false uses the RequestLoading view.
     */
    public void doGetOrders(final boolean isRefresh) {
        if (!isRefresh) {
            mRequestLoading.statusToInLoading();
        }
        ArrayList<Object> commands = new ArrayList<Object>();
        GetTodayOrderListRequest getTodayOrderListRequest = new GetTodayOrderListRequest();
        getTodayOrderListRequest.Command = "GetTodayOrderList";
        GetTodayOrderListRequestBody getTodayOrderListRequestBody = new GetTodayOrderListRequestBody();
        getTodayOrderListRequestBody.CityID = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
        getTodayOrderListRequestBody.PhoneType = 1;
        getTodayOrderListRequest.Body = getTodayOrderListRequestBody;
        GetHistoryOrderListRequest getHistoryOrderListRequest = new GetHistoryOrderListRequest();
        getHistoryOrderListRequest.Command = "GetHistoryOrderList";
        GetHistoryOrderListRequestBody getHistoryOrderListRequestBody = new GetHistoryOrderListRequestBody();
        getHistoryOrderListRequestBody.CityID = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
        getHistoryOrderListRequestBody.PhoneType = 1;
        getHistoryOrderListRequest.Body = getHistoryOrderListRequestBody;
        commands.add(getTodayOrderListRequest);
        commands.add(getHistoryOrderListRequest);
        // fastjson writes the two commands as a two-element array; this order must match the cs
        // array on the next line.
        String request = JSON.toJSONString(commands);
        Class[] cs = {GetTodayOrderListResponse.class, GetHistoryOrderListResponse.class};
        try {
            JSONRequestManager.post(Config.LOOKUPS, this, request, new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {
                    GetTodayOrderListResponse getTodayOrderListResponse = (GetTodayOrderListResponse) json.get(0);
                    GetTodayOrderListResponseBody getTodayOrderListResponseBody = getTodayOrderListResponse.Body;
                    ArrayList<OrderBean> orderBeans = getTodayOrderListResponseBody.OrderItems;
                    if (orderBeans == null) {
                        orderBeans = new ArrayList<OrderBean>();
                    }
                    // Keyed by CartID as a string in a LinkedHashMap, so the server's order is
                    // kept; a later bean with the same CartID replaces the earlier value but keeps
                    // its position.
                    LinkedHashMap<String, OrderBean> orders = new LinkedHashMap<String, OrderBean>();

                    //缓存今日订单数量
                    Profile profile = AppUtil.getProfile();
                    // Stores profile.TodayOrders under the user's mobile and today's date as
                    // yyyy-MM-dd, after calling deleteYestodayOrderCountBean with the same mobile
                    // and date. The stored count comes from the profile, not from the size of the
                    // list just received.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String orderTime = formatter.format(new Date(System.currentTimeMillis()));
                    TodayOrderCountBean todayOrderCountBean = new TodayOrderCountBean(profile.PersonalInformation.Mobile, orderTime, profile.TodayOrders + "");
                    TodayOrderCountDBUtil.deleteYestodayOrderCountBean(profile.PersonalInformation.Mobile, orderTime);
                    TodayOrderCountDBUtil.insertOrUpdataTodayOrderCountInfo(todayOrderCountBean);

                    for (OrderBean orderBean : orderBeans) {
                        orders.put("" + orderBean.CartID, orderBean);
                    }
                    // The session maps are replaced whole on each successful load and are the
                    // source for the lists rebuilt below.
                    RalsaRioSession.getInstance().todayOrders = orders;


                    GetHistoryOrderListResponse getHistoryOrderListResponse = (GetHistoryOrderListResponse) json.get(1);
                    GetHistoryOrderListResponseBody getHistoryOrderListResponseBody = getHistoryOrderListResponse.Body;
                    ArrayList<OrderBean> ordersList = getHistoryOrderListResponseBody.OrderItems;

                    if (ordersList == null) {
                        ordersList = new ArrayList<OrderBean>();
                    }
                    LinkedHashMap<String, OrderBean> historyOrders = new LinkedHashMap<String, OrderBean>();
                    for (OrderBean orders1 : ordersList) {
                        historyOrders.put("" + orders1.CartID, orders1);
                    }
                    RalsaRioSession.getInstance().historyOrders = historyOrders;
                    // Stops whichever indicator this call started.
                    if (isRefresh) {
                        refresh.refreshComplete();
                    } else {
                        mRequestLoading.statusToNormal();
                    }

                    // Rebuilds cartsList as today's orders followed by history orders and sets
                    // isTadayOrder on every bean. The two adapter lists are refilled in place so
                    // an existing adapter sees the new contents. cartsList only feeds the
                    // emptiness check in showNOOrderList.
                    cartsList.clear();
                    if (RalsaRioSession.getInstance().todayOrders != null) {
                        todayOrderList.clear();
                        for (OrderBean order : RalsaRioSession.getInstance().todayOrders.values()) {
                            order.isTadayOrder = true;
                            cartsList.add(order);
                            todayOrderList.add(order);
                        }
                    }
                    if (RalsaRioSession.getInstance().historyOrders != null) {
                        historyOrderList.clear();
                        for (OrderBean order : RalsaRioSession.getInstance().historyOrders.values()) {
                            order.isTadayOrder = false;
                            cartsList.add(order);
                            historyOrderList.add(order);
                        }
                    }
                    showNOOrderList();
                }

                @Override
                public void requestError(int status, String msg) {
                    if (status == 1) {
                        Intent intent = new Intent();
                        intent.setAction("toLogin");
                        LocalBroadcastManager.getInstance(Cart.this).sendBroadcast(intent);
                        DialogUtil.showAlertDialogWithPositiveButton(Cart.this, RalsaRioSession.getInstance().error(status, getResources()), getResources().getString(R.string.label_ok), null);
                        RalsaRioSession.getInstance().isLogined = false;
                        Profile profile = AppUtil.getProfile();
                        profile.PersonalInformation.Name = null;
                        AppUtil.updateProfile(profile);
                        Intent intentOrder = new Intent();
                        intentOrder.setAction("setOrderSize");
                        intentOrder.putExtra("todayOrder", 0);
                        LocalBroadcastManager.getInstance(Cart.this).sendBroadcast(intentOrder);
                    } else
                        mRequestLoading.statusToNoNetwork(true);
                    if (isRefresh) {
                        refresh.refreshComplete();
                    }
                }

            }, cs);
        } catch (AuthFailureError e) {
            // An AuthFailureError while posting falls back to the no-network state, which keeps
            // its retry.
            e.printStackTrace();
            mRequestLoading.statusToNoNetwork(true);
        }
    }

    /**
     * Checks connectivity first, so mOrderBean is left unchanged when offline; otherwise it
     * remembers the order and fetches its details.
     */
    public void goOrderAgain(OrderBean o) {
        if (!NetworkHelper.isNetworkAvailable()) {
            ToastUtil.show(this, getResources().getString(
                    R.string.prompt_error_network));
            return;
        }
        mOrderBean = o;
        getOrderDetail();
    }

    /**
     * Shows a loading dialog and posts a single GetOrderDetails command for mOrderBean.CartID. On
     * success it reads Body.Order on a new thread and stores it in mOrderDetail before sending
     * SHOW_ORDER_AGAIN, so orderAgain runs on the main thread with the details ready. The dialog
     * is hidden on success, on error and on AuthFailureError.
     */
    private void getOrderDetail() {
        DialogUtil.showLoadingDialog(this, getResources().getString(R.string.public_loading_msg_default));
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new GetOrderDetails().encoding(mOrderBean.CartID);
        jsonArray.put(object);
        try {
            JSONRequestManager.post(Config.LOOKUPS, this, jsonArray.toString(), new RequestModelListener() {
                @Override
                public void requestSuccess(final List<Object> json) {
                    DialogUtil.hideLoadingDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetail = ((GetOrderDetailsResp) json.get(0)).Body.Order;
                            Message msg = handler.obtainMessage();
                            msg.what = SHOW_ORDER_AGAIN;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }

                @Override
                public void requestError(int status, String msg) {
                    DialogUtil.hideLoadingDialog();
                    if (status == 1) {
                        Intent intent = new Intent();
                        intent.setAction("toLogin");
                        // Saving the order in the session lets onResume call goOrderAgain again
                        // once the user returns after logging in.
                        RalsaRioSession.getInstance().isDoAgainToLogin = true;
                        RalsaRioSession.getInstance().DoAgainOrderBean = mOrderBean;
                        LocalBroadcastManager.getInstance(Cart.this).sendBroadcast(intent);
                        DialogUtil.showAlertDialogWithPositiveButton(Cart.this, RalsaRioSession.getInstance().error(status, getResources()), getResources().getString(R.string.label_ok), null);
                        RalsaRioSession.getInstance().isLogined = false;
                        Profile profile = AppUtil.getProfile();
                        profile.PersonalInformation.Name = null;
                        AppUtil.updateProfile(profile);
                        Intent intentOrder = new Intent();
                        intentOrder.setAction("setOrderSize");
                        intentOrder.putExtra("todayOrder", 0);
                        LocalBroadcastManager.getInstance(Cart.this).sendBroadcast(intentOrder);
                    } else
                        mRequestLoading.statusToNoNetwork(true);
                }

            }, GetOrderDetailsResp.class);
        } catch (AuthFailureError e) {
            DialogUtil.hideLoadingDialog();
            e.printStackTrace();
        }
    }


    /**
     * Walks a JSON array of responses, parses each Body string and reads its Status; the first
     * non-zero status stops the loop and is returned. A GetOrderDetailsResp body is decoded into
     * mOrderDetail. An empty array returns 130, and a Body without Status counts as 0 because
     * optInt defaults to 0. An element that fails to parse is logged and skipped, and status keeps
     * its previous value.
     */
    private int decodeResp(JSONArray result) {
        JSONObject jsonObject = null;
        int status = 130;
        for (int i = 0, length = result.length(); i < length; i++) {
            try {
                jsonObject = result.optJSONObject(i);
                String command = jsonObject.optString("Command");


                String bodyStr = jsonObject.optString("Body");
                JSONObject jsonBodyObject = new JSONObject(bodyStr);
                status = jsonBodyObject.optInt("Status");

                if (status != 0) {
                    break;
                }

                switch (command) {

                    case "GetOrderDetailsResp":
                        GetOrderDetails getOrderDetails = new GetOrderDetails();
                        mOrderDetail = getOrderDetails.decoding(bodyStr);
                        break;

                    default:

                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * The go_shopping button records the collect event first and then sends a local toRestaurant
     * broadcast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_shopping:

                collect();

                Intent intent = new Intent();
                intent.setAction("toRestaurant");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    /**
     * After the user confirms with the left button, position goes to deleteOrder unchanged; the
     * right button does nothing.
     */
    @Override
    public void onLongClick(View view, final int position) {
        DialogUtil.showAlertDialog(this, getResources().getString(R.string.delete_order_str),
                getResources().getString(R.string.confirm), getResources()
                        .getString(R.string.cancel),
                new PublicDialog.OnButtonClickListener() {

                    @Override
                    public void onRightClick() {

                    }

                    @Override
                    public void onLeftClick() {
                        deleteOrder(position);//需要验证是今日订单，还是历史订单

                    }
                }, true);
    }

    /**
     * Pull-to-refresh reload; passing true leaves the RequestLoading view as it is and completes
     * the spinner instead.
     */
    @Override
    public void onRefresh() {
        doGetOrders(true);
    }

    /**
     * Sets OrderingParameter to onemore and hides any loading dialog. It opens RalsaRioWebActivity
     * with LinkUrl when LinkEnable equals "1" and LinkUrl is not empty, otherwise FoodNew, which
     * gets mOrderDetail only when isReOrderDetail is true. Both targets receive the restaurant
     * name, restaurant, area and city IDs, and order_from_cart.
     */
    public void orderAgain(boolean isReOrderDetail) {
        DataStatByYoumeng.OrderingParameter = "onemore";
        DialogUtil.hideLoadingDialog();
        Intent intent = null;
        if ("1".equals(mOrderBean.LinkEnable) && !TextUtils.isEmpty(mOrderBean.LinkUrl)) {
            intent = new Intent(Cart.this, RalsaRioWebActivity.class);
            intent.putExtra("isHiddenShare", true);
            intent.putExtra("url", mOrderBean.LinkUrl);
        } else {
            intent = new Intent(Cart.this, FoodNew.class);
            if (isReOrderDetail) {
                intent.putExtra("order_again", true);
                intent.putExtra("order_detail", mOrderDetail);
            }
        }
        intent.putExtra("restaurantName", mOrderBean.RestaurantName);
        intent.putExtra("restaurantID", mOrderBean.RestaurantID);
        intent.putExtra("AreaID", mOrderBean.AreaID);
        intent.putExtra("CityID", mOrderBean.CityID);
        intent.putExtra("order_from_cart", true);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK return marks isBack, so the next list rebuild reuses the current adapter.
        if (resultCode == Activity.RESULT_OK) {
            isBack = true;
        }
    }

    /**
     * 点击去下单按钮时，统计当前位置
     */
    public void collect() {
        // Segments are the IMEI, the collect version, this screen's constant and the mobile
        // number, in that order; the mobile becomes an empty string when the profile, its
        // PersonalInformation or the number is null.
        Profile profile = AppUtil.getProfile();
        List<String> segmentation = new ArrayList<String>();
        segmentation.add(DeviceInfoUtils.getIMEI(getApplicationContext()));
        segmentation.add(AppUtil.getCollectVersion());
        segmentation.add(CollectConstant.OrderListActivity);

        segmentation.add(profile != null && profile.PersonalInformation != null
                && profile.PersonalInformation.Mobile != null ? profile.PersonalInformation.Mobile : "");
        Collect.sharedInstance().recordEvent("f-67",
                AddressUtil.getCoordinates("gpsLongitude"),
                AddressUtil.getCoordinates("gpsLatitude"), segmentation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending callback and message, so orderAgain cannot start after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Posts a DeleteHistoryOrder command with the chosen history order's SerialNo under a loading
     * dialog. Body status 0 removes the order from historyOrderList and the adapter; any other
     * status only shows a failure toast.
     */
    private void deleteOrder(final int position) {
        DialogUtil.showLoadingDialog(this, getResources().getString(R.string.delete_loading_msg_default));
        try {
            JSONArray jsonArray = new JSONArray();
            // position is an index into historyOrderList; the list's row sits after today's orders.
            JSONObject object = new DeleteHistoryOrder().encoding(historyOrderList.get(position).SerialNo);
            jsonArray.put(object);
            JSONRequestManager.post(Config.LOOKUPS, this, jsonArray.toString(), new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {
                    DialogUtil.hideLoadingDialog();
                    DeleteHistoryOrderResp deleteHistoryOrderResp = (DeleteHistoryOrderResp) json.get(0);
                    DeleteHistoryOrderBody deleteHistoryOrderBody = deleteHistoryOrderResp.Body;
                    if (deleteHistoryOrderBody.Status == 0) {

                        Toast.makeText(Cart.this, getResources().getString(R.string.delete_history_order_success), Toast.LENGTH_SHORT).show();

                        // Removal happens only after the server confirms, so a failed delete
                        // leaves both the list and the adapter untouched.
                        historyOrderList.remove(position);

                        adapter.setHistoryOrderData(historyOrderList);
                        // Example: with 3 today orders and position 1, adapter row 4 is removed.
                        adapter.notifyItemRemoved(todayOrderList.size() + position);

                        // Only when both lists are empty is cartsList cleared, so showNOOrderList
                        // swaps the list for the empty prompt.
                        if (historyOrderList.size() == 0 && todayOrderList.size() == 0) {
                            cartsList.clear();

                            showNOOrderList();
                        }
                    } else {
                        Toast.makeText(Cart.this, getResources().getString(R.string.delete_history_order_fail), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void requestError(int status, String msg) {
                    DialogUtil.hideLoadingDialog();
                    if (status == 1) {
                        Intent intent = new Intent();
                        intent.setAction("toLogin");
                        LocalBroadcastManager.getInstance(Cart.this).sendBroadcast(intent);
                        DialogUtil.showAlertDialogWithPositiveButton(Cart.this, RalsaRioSession.getInstance().error(status, getResources()), getResources().getString(R.string.label_ok), null);
                        RalsaRioSession.getInstance().isLogined = false;
                        Profile profile = AppUtil.getProfile();
                        profile.PersonalInformation.Name = null;
                        AppUtil.updateProfile(profile);
                        Intent intentOrder = new Intent();
                        intentOrder.setAction("setOrderSize");
                        intentOrder.putExtra("todayOrder", 0);
                        LocalBroadcastManager.getInstance(Cart.this).sendBroadcast(intentOrder);
                    } else if (status == 2) {
                        Toast.makeText(Cart.this, getResources().getString(R.string.error_parameter_string), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Cart.this, getResources().getString(R.string.no_net_string), Toast.LENGTH_SHORT).show();
                    }

                }
            }, DeleteHistoryOrderResp.class);
        } catch (AuthFailureError e) {
            DialogUtil.hideLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Jumps the list to its first adapter row, which is the first of today's orders when there are
     * any.
     */
    public void scrollTop() {
        recycler_view.scrollToPosition(0);
    }

    /**
     * With no orders it shows the prompt layout and hides the list. Otherwise it builds and
     * attaches a new adapter when none exists or isBack is false. When isBack is true it only
     * updates the service phone, notifies the adapter and clears isBack, so the following load
     * builds a new adapter.
     */
    private void showNOOrderList() {
        LinearLayout no_order = (LinearLayout) findViewById(R.id.prompt);
        if (cartsList.size() == 0) {
            no_order.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
        } else {
            refresh.setVisibility(View.VISIBLE);
            no_order.setVisibility(View.GONE);
            if (adapter == null || !isBack) {
                adapter = new OrderListRecyclerAdapter(Cart.this, this, todayOrderList, historyOrderList);
                adapter.setServicePhone(servicePhone);
                recycler_view.setAdapter(adapter);
                adapter.setMyItemLongClickListener(myItemLongClickListener);
            } else {
                adapter.setServicePhone(servicePhone);
                adapter.notifyDataSetChanged();
                isBack = false;
            }
            refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; Cart is given to BaseHandler's
     * constructor and passed back into handleMessage.
     */
    private static class OrderListHandler extends BaseHandler<Cart> {

        public OrderListHandler(Cart reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(Cart reference, Message msg) {
            switch (msg.what) {
                case SHOW_ORDER_AGAIN:
                    reference.orderAgain(true);
                    break;
                case SHOW_FOOD_PAGE:
                    reference.orderAgain(false);
                    break;
                default:
                    break;
            }
        }
    }
}
