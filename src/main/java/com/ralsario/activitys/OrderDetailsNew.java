/*
 * Shows the details of one order. onCreate reads the order keys and caller flags from the
 * launching Intent, looks up the views, and posts a single GetOrderDetails command through
 * JSONRequestManager. On success the returned OrderDetail is kept in a field, and initData builds
 * the item list, the contact and payment summary, and the status timeline from it. On failure a
 * RequestLoading helper shows an error or retry state. A status of 1 marks the session as logged
 * out and sends the user to Login, and that screen's result (request code 2) starts a new fetch.
 * The timeline is collapsed or expanded by tapping the order_status row, and the right button
 * opens the comments screen for the same cartID.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.models.DSFood;
import com.ralsario.models.OrderDetail;
import com.ralsario.models.OrderPaymentStatus;
import com.ralsario.models.OrderStatus;
import com.ralsario.models.Profile;
import com.ralsario.models.response.GetOrderDetailsResp;
import com.ralsario.models.response.body.GetOrderDetailsBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.GetOrderDetails;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.RequestLoading;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every screen field below is filled from the single orderDetail loaded by doGetOrderDetail.
 * Several methods also read the Intent values istoday, orderStatus and mPush to decide what is
 * shown.
 */
public class OrderDetailsNew extends RalsaRioBaseActivity implements View.OnClickListener {
    private TextView navigationBarTitle;
    private RelativeLayout loading_layout;
    private ImageView arrow_img;
    // 订单状态详情
    private LinearLayout status_layout;
    // 是否展开订单状态
    private boolean isopen;
    /**
     * Compared with OrderStatus.Status strings in addOrderStatus; "7" is the delivery case that
     * also selects the delivery icon in setImageResource.
     */
    private String ORDERSTATUSDELIVERY = "7";
    /**
     * Matches the finished case (15) in setImageResource; rows with this status always hide their
     * description block.
     */
    private String ORDERSTATUSFINISH = "15";
    /** 订单内容显示布局 */
    private LinearLayout ll_orderdetail;
    /** 在线支付显示包装 */
    private LinearLayout payInfomationLayout;
    /** 订单项显示列表 */
    private LinearLayout orderItemLayout;
    /** 电话显示列表 */
    private TextView phone_num;
    /** 地址显示列表 */
    private TextView address;
    /** 时间显示列表 */
    private TextView time;
    /** 小计 */
    private TextView subtotal;
    /** 联系人 */
    private TextView mLinkMan;
    /** 订单编号显示 */
    private TextView tv_cartid;
    /** 订单状态 */
    private LinearLayout order_status;

    /**
     * Discount summary row in the info section, shown only for coupon modes other than 1 and 4
     * (see showInfo).
     */
    private LinearLayout have_coupon;
    // 备注信息
    private TextView remark;
    // 发票信息
    private TextView invoice;
    // 支付字样
    private TextView mPaymentTextView;
    // 全部支付金额
    private TextView mTotalPayMoneyTextView;
    // 已支付金额
    private TextView mAlreadPayMoneyTextView;
    // 待支付金额
    private TextView mToBePayMoneyTextView;
    // 待支付金额显示标签
    private TextView mToBePayextView;
    // 优惠
    private TextView coupon;
    private Button right_button;
    /**
     * Holds this activity.
     */
    private Context mContext;
    /**
     * Hidden by showInfo when the order has no remark.
     */
    private LinearLayout remarkLayout;
    /**
     * Hidden by showInfo when the order has no invoice text.
     */
    private LinearLayout invoiceLayout;
    // 从哪个页面进入该页面
    private int mPush;
    /**
     * Display-only order number taken from the Intent; the request itself is keyed by cartID.
     */
    private String serialNo;
    /**
     * Key sent in the GetOrderDetails request and passed on to the comments screen; if it is empty
     * the request carries an empty JSON object.
     */
    private String cartID;
    /**
     * Replaced on each successful response; initData, showInfo, showOrderItems and the right
     * button all read it.
     */
    private OrderDetail orderDetail;

    /**
     * Together with orderStatus, controls whether the order_status row is shown. The row is hidden
     * only when this is true and orderStatus is not 5.
     */
    private boolean istoday;

    /**
     * Shown as the title before the response arrives; initData replaces it with the server's
     * RestaurantName.
     */
    private String restaurantName;
    /**
     * Intent value, not the server's status; 5 also suppresses the payment breakdown in showInfo.
     * addOrderStatus shadows this name with a local variable inside its loop.
     */
    private int orderStatus;
    /**
     * Switches loading_layout between the loading, normal, error and no-network states, and calls
     * back into doGetOrderDetail on retry.
     */
    private RequestLoading mRequestLoading;

    @Override     
     protected void onCreate(Bundle savedInstanceState) {         
      super.onCreate(savedInstanceState);    
      setContentView(R.layout.frame_order_detail);  
      mContext = this;
      // Missing extras fall back to false or 0. With push 0, the comments screen is not opened
      // automatically.
      istoday = getIntent().getBooleanExtra("istoday", false);
      serialNo = getIntent().getStringExtra("SerialNo");
      cartID = getIntent().getStringExtra("cartID");
      restaurantName = getIntent().getStringExtra("restaurantName");
      mPush = getIntent().getIntExtra("push", 0);
      orderStatus = getIntent().getIntExtra("orderStatus", 0);
      initView();
      // The content stays hidden until a successful response makes it visible in requestSuccess.
      loading_layout.setVisibility(View.VISIBLE);
      ll_orderdetail.setVisibility(View.GONE);
      doGetOrderDetail();
     } 

    @Override
    protected void onResume()
    {
        super.onResume();

        // Page name and session tracking for the analytics agent; onPause ends the same page name,
        // so the two calls must stay paired.
        MobclickAgent.onPageStart("OrderDetail");
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause()
    {
        super.onPause();

        MobclickAgent.onPageEnd("OrderDetail");
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // Only delegates to the base class; back-key and left-button paths set RESULT_OK before
        // calling it.
        super.finish();
    }

    /**
     * Must run before doGetOrderDetail, because the request callbacks and mRequestLoading use the
     * views looked up here.
     */
    private void initView()
    {
        navigationBarTitle=(TextView) findViewById(R.id.title);
        ll_orderdetail = (LinearLayout) findViewById(R.id.ll_orderdetail);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        orderItemLayout = (LinearLayout) findViewById(R.id.items);
        tv_cartid = (TextView) findViewById(R.id.tv_cartid);
        mLinkMan = (TextView) findViewById(R.id.linkman);
        phone_num = (TextView) findViewById(R.id.phone_num);
        address = (TextView) findViewById(R.id.address);
        time = (TextView) findViewById(R.id.time);
        remark = (TextView) findViewById(R.id.remark);
        remarkLayout = (LinearLayout) findViewById(R.id.remark_layout);
        invoice = (TextView) findViewById(R.id.invoice);
        invoiceLayout = (LinearLayout) findViewById(R.id.invoice_layout);

        payInfomationLayout = (LinearLayout)findViewById(R.id.pay_information_layout);
        mTotalPayMoneyTextView = (TextView)findViewById(R.id.tv_pay_amount);
        mAlreadPayMoneyTextView = (TextView)findViewById(R.id.tv_already_paid_money);
        mToBePayMoneyTextView = (TextView)findViewById(R.id.tv_to_be_paid_money);
        mToBePayextView = (TextView)findViewById(R.id.tv_to_be_paid);
        coupon = (TextView)findViewById(R.id.coupon);

        subtotal = (TextView) findViewById(R.id.subtotal);
        order_status = (LinearLayout) findViewById(R.id.order_status);
        right_button = (Button) findViewById(R.id.right_button);
        status_layout = (LinearLayout) findViewById(R.id.status_layout);
        arrow_img = (ImageView) findViewById(R.id.arrow_img);
        have_coupon = (LinearLayout) findViewById(R.id.have_coupon);
        mPaymentTextView = (TextView) findViewById(R.id.tv_payment);
        ll_orderdetail.setVisibility(View.GONE);

        navigationBarTitle.setText(restaurantName);

        // The retry callback reruns the whole fetch, so an error screen can recover without
        // recreating the activity.
        mRequestLoading = new RequestLoading(this, loading_layout);
        mRequestLoading.setReLoading(new RequestLoading.ReLoading() {

        @Override
        public void reLoading() {
            OrderDetailsNew.this.doGetOrderDetail();
        }

        });
        ImageView  imagv=(ImageView) findViewById(R.id.left_button);
        imagv.setVisibility(View.VISIBLE);
        imagv.setOnClickListener(this);
        // An empty ColorDrawable replaces the button's default background, leaving only its text
        // visible.
        right_button.setBackgroundDrawable(new ColorDrawable());
        order_status.setOnClickListener(this);
        right_button.setOnClickListener(this);
    }

    /**
     * Builds a JSON array with one entry per command name. Example: ["GetOrderDetails"] with a
     * non-empty cartID gives a one-element array holding details.encoding(cartID). An unknown
     * name, or an empty cartID, still adds an empty object, so the array length always equals the
     * number of commands.
     */
    private String getParameter(List<String> commands) {
        JSONArray commandsArray = new JSONArray();
        for (String command : commands) {
            JSONObject jsonObject = new JSONObject();
            if (TextUtils.equals(command, "GetOrderDetails")) {
                GetOrderDetails details = new GetOrderDetails();
                if (!TextUtils.isEmpty(cartID)) {
                    jsonObject = details.encoding(cartID);
                }
            }
            commandsArray.put(jsonObject);
        }
        return commandsArray.toString();
    }

    /**
     * 订单详情
     */
    private void doGetOrderDetail() {

        // Shows the loading state first, both on the first call and on retry or re-login
        // refetches.
        mRequestLoading.statusToInLoading();

        List<String> commands = new ArrayList<String>();
        commands.add("GetOrderDetails");
        String request = getParameter(commands);
        // One response class for the one command in the request; it is passed to post together
        // with the request.
        Class[] c = new Class[] {GetOrderDetailsResp.class};
        try {
            JSONRequestManager.post(this, request, new RequestModelListener() {

            @Override
            public void requestSuccess(List<Object> json) {
                // A null or empty result list leaves the loading state untouched. Each
                // GetOrderDetailsResp with a non-null Body replaces orderDetail and reruns
                // initData.
                if(json!=null&&json.size()!=0){
                    for(Object obj:json){
                        if(obj!=null&&obj instanceof GetOrderDetailsResp){
                            if(((GetOrderDetailsResp)obj).Body !=null){
                                orderDetail = ((GetOrderDetailsBody)((GetOrderDetailsResp)obj).Body).Order;
                                mRequestLoading.statusToNormal();
                                ll_orderdetail.setVisibility(View.VISIBLE);
                                initData();
                            }
                        }
                    }

                }
            }

            @Override
            public void requestError(int status, String error) {
                // The generic error view is set first; the status checks below may replace it with
                // the login dialog or the no-network state.
                mRequestLoading.statusToOtherError(error, true);
                // Status 1 is treated as an expired login: the session flag is cleared, the stored
                // profile name is blanked, and a dialog offers to log in again.
                if (status == 1) {
                    RalsaRioSession.getInstance().isLogined = false;
                    Profile profile = AppUtil.getProfile();
                    profile.PersonalInformation.Name = "";
                    AppUtil.updateProfile(profile);
                    DialogUtil.showAlertDialogWithPositiveButton(OrderDetailsNew.this,
                    RalsaRioSession.getInstance().error(status, RalsarioApplication.getInstance().getResources()),
                    getResources().getString(R.string.label_ok), new PublicDialog.OnSingleButtonClickListener() {
                        @Override
                        public void onSingleClick() {

                            Intent intent = new Intent();
                            intent.setClass(OrderDetailsNew.this, Login.class);
                            intent.putExtra("is_show_left", true);
                            intent.putExtra("isWhere", true);
                            intent.putExtra("from_aff", true);
                            // Request code 2 is handled in onActivityResult, which refetches the
                            // order after Login returns.
                            startActivityForResult(intent, 2);
                        }
                    });
                    // Hides the loading area so only the dialog is visible.
                    loading_layout.setVisibility(View.GONE);
                }else if (status == 130) {
                    mRequestLoading.statusToNoNetwork(true);
                }
              }},c);
        } catch (AuthFailureError e) {
            e.printStackTrace();
            mRequestLoading.statusToNoNetwork(true);
        }

    }


    /**
     * Runs after every successful response. Everything here depends on orderDetail, so a null
     * order leaves the screen as it was.
     */
    protected void initData() {
        if (orderDetail != null) {

            showOrderItems(false);
            showInfo();
            // With no comments (0), the button is made INVISIBLE, so it keeps its space in the
            // title bar. Any other value shows it as a red link to the comments screen.
            if (orderDetail.IsComments == 0) {
                right_button.setVisibility(View.INVISIBLE);
            } else {
                right_button.setText(getResources().getString(R.string.look_comments));

                right_button.setTextColor(getResources().getColor(R.color.color_public_red));

                right_button.setVisibility(View.VISIBLE);

            }
            // 设置标题名称
                navigationBarTitle.setText(orderDetail.RestaurantName);
            // The timeline is built only when the server sent OrderStatusItems; addOrderStatus
            // also walks PaymentStatusItems.
            if (orderDetail.OrderStatusItems != null) {
                addOrderStatus();
            }
            // Example: istoday false shows the row whatever the status; istoday true shows it only
            // when the Intent's orderStatus is 5.
            if (!istoday||orderStatus==5) {
                order_status.setVisibility(View.VISIBLE);
            } else {
                order_status.setVisibility(View.GONE);
            }
            // push 为 4 时直接打开评论页面
            if (mPush == 4) {
                Intent intent = new Intent(this, OrderCommentsShow.class);
                intent.putExtra("cartID", cartID);
                intent.putExtra("restaurantName", orderDetail.RestaurantName);
                startActivity(intent);
            }
        }
    }

    /**
     * 添加订单状态
     */
    private void addOrderStatus() {
        // Clearing first keeps repeated loads from stacking duplicate timeline rows.
        status_layout.removeAllViews();

        // Payment status rows are added first, then order status rows, each inflated from the same
        // cart_status_item layout.
        for(OrderPaymentStatus orderPaymentStatus:orderDetail.PaymentStatusItems){
            // Payment entries with status "7" are left out of the timeline.
            if("7".equals(orderPaymentStatus.Status)) {
                continue;
            }
            View view = LayoutInflater.from(this).inflate(R.layout.cart_status_item, null);
            ImageView cart_status_item_img = (ImageView) view.findViewById(R.id.cart_status_item_img);
            TextView cart_status_item_title = (TextView) view.findViewById(R.id.cart_status_item_title);
            TextView cart_status_item_time = (TextView) view.findViewById(R.id.cart_status_item_time);
            TextView cart_status_item_description = (TextView) view.findViewById(R.id.cart_status_item_description);
            TextView cart_status_item_delivery_phone = (TextView) view.findViewById(R.id.cart_status_item_delivery_phone);
            LinearLayout cart_status_item_below_title_Lay = (LinearLayout) view.findViewById(R.id.cart_status_item_below_title_Lay);
            // Payment rows use the payment icon set, where only statuses 5 and 6 get an image.
            setImageResource(cart_status_item_img,Integer.valueOf(orderPaymentStatus.Status),true);

            // An empty description hides the whole block under the title, not just the description
            // text.
            if (TextUtils.isEmpty(orderPaymentStatus.OrderStatusDescription)) {
                cart_status_item_below_title_Lay.setVisibility(View.GONE);
            } else {
                cart_status_item_description.setText(orderPaymentStatus.OrderStatusDescription);
            }
            cart_status_item_title.setText(orderPaymentStatus.OrderStatusTitle);
            // Non-reservation orders (0) show only the time; reservations (1) show date and time
            // joined by a space; any other value leaves the layout's own time text.
            if(orderDetail.ReservationOrder==0){//非预定single
            	 cart_status_item_time.setText(orderPaymentStatus.OrderStatusTime);
            }else if(orderDetail.ReservationOrder==1){//预定
            	cart_status_item_time.setText(orderPaymentStatus.OrderStatusDate+" "+orderPaymentStatus.OrderStatusTime);
            }


            status_layout.addView(view);
        }

        for (int i = 0; i < orderDetail.OrderStatusItems.size(); i++) {
            OrderStatus orderStatus = orderDetail.OrderStatusItems.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.cart_status_item, null);
            ImageView cart_status_item_img = (ImageView) view.findViewById(R.id.cart_status_item_img);
            TextView cart_status_item_title = (TextView) view.findViewById(R.id.cart_status_item_title);
            TextView cart_status_item_time = (TextView) view.findViewById(R.id.cart_status_item_time);
            TextView cart_status_item_description = (TextView) view.findViewById(R.id.cart_status_item_description);
            TextView cart_status_item_delivery_phone = (TextView) view.findViewById(R.id.cart_status_item_delivery_phone);
            LinearLayout cart_status_item_below_title_Lay = (LinearLayout) view.findViewById(R.id.cart_status_item_below_title_Lay);
            // Order rows use the order icon set; Status is parsed as an integer here, but compared
            // as a string below.
            setImageResource(cart_status_item_img,Integer.valueOf(orderStatus.Status),false);
            // The delivery-phone text is cleared for every row except delivery (status "7").
            if(!ORDERSTATUSDELIVERY.equals(orderStatus.Status)) {
                cart_status_item_delivery_phone.setText("");
            }

            if (TextUtils.isEmpty(orderStatus.OrderStatusDescription)) {
                cart_status_item_below_title_Lay.setVisibility(View.GONE);
            } else {
                cart_status_item_description.setText(orderStatus.OrderStatusDescription);
            }
            cart_status_item_title.setText(orderStatus.OrderStatusTitle);
            if(orderDetail.ReservationOrder==0){//非预定single
            	 cart_status_item_time.setText(orderStatus.OrderStatusTime);
            }else if(orderDetail.ReservationOrder==1){//预定
            	cart_status_item_time.setText(orderStatus.OrderStatusDate+" "+orderStatus.OrderStatusTime);
            }
            // Finished rows hide the block under the title even when the server sent a
            // description.
            if(ORDERSTATUSFINISH.equals(orderStatus.Status)) {
                cart_status_item_below_title_Lay.setVisibility(View.GONE);
            }
            if (i == 0 || i != 0 || orderDetail.OrderStatusItems.size() >= 5 || orderStatus.OrderStatusTitle.contains("订单已完成")) {
            }
            if (i == orderDetail.OrderStatusItems.size()-1) {

            }

            cart_status_item_delivery_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            status_layout.addView(view);
        }

    }

    /**
     * Fills the contact, remark, invoice, discount and payment summary views. It is called from
     * initData only after orderDetail has been checked for null.
     */
    private void showInfo(){

        // 设置流水号
        tv_cartid.setText(serialNo);

        // 设置联系人
            mLinkMan.setText(String.format("%s%s", orderDetail.Linkman, (orderDetail.Gender == 1 ? getResources().getString(R.string.sir) : getResources().getString(R.string.lady))));

        // 设置电话
        phone_num.setText(orderDetail.Mobile);
        // 设置地址
        address.setText(orderDetail.Address);
        // 设置送餐时间
        String data = orderDetail.DeliveryTime;
        time.setText(data);

        // 设置备注信息
        remark.setText(orderDetail.Remark);

        // These sections are only ever hidden here when their text is empty.
        if (TextUtils.isEmpty(orderDetail.Invoice)) {
            invoiceLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(orderDetail.Remark)) {
            remarkLayout.setVisibility(View.GONE);
        }
        // 设置发票信息
        invoice.setText(orderDetail.Invoice);

        // 设置优惠券金额
        if (!TextUtils.isEmpty(orderDetail.Coupon) && (orderDetail.CouponMode != 1 && orderDetail.CouponMode != 4)) {
            have_coupon.setVisibility(View.VISIBLE);
            coupon.setText("\u00A5" +StringUtils.decimalFormat(Float.valueOf(orderDetail.CouponMoney), "#######.##"));
        } else {
            have_coupon.setVisibility(View.GONE);
        }

        // Preliminary amounts. If the payment block below is shown, it overwrites both views with
        // its own calculation.
        if (!StringUtils.isEmpty(orderDetail.OnlineAmount)) {
            mTotalPayMoneyTextView.setText("\u00A5" +StringUtils.decimalFormat(Float.parseFloat(orderDetail.OnlineAmount), "#######.##"));
        }

        if (!StringUtils.isEmpty(orderDetail.OfflineAmount)) {
            mAlreadPayMoneyTextView.setText("\u00A5" +StringUtils.decimalFormat(Float.parseFloat(orderDetail.OfflineAmount), "#######.##"));
        }

        // Subtotal is the amount received plus delivery. Example: ActualReceipt 30 and
        // DeliveryCost 5 show ¥35.
        subtotal.setText("\u00A5" + StringUtils.decimalFormat(Float.valueOf(orderDetail.ActualReceipt + orderDetail.DeliveryCost), "#######.##"));

        //支付明细

            if (orderDetail != null) {
                // The breakdown is shown only for PaymentStatus 0 or 3, and only when the Intent's
                // orderStatus is not 5; every other case hides it in the else branch below.
                if ((orderDetail.PaymentStatus == 0 ||orderDetail.PaymentStatus == 3) && orderStatus !=5 ) {
                    payInfomationLayout.setVisibility(View.VISIBLE);

                    // Total due used by all three branches; the same sum as the subtotal above.
                    float TotalMoney = orderDetail.ActualReceipt + orderDetail.DeliveryCost;
                    mTotalPayMoneyTextView.setText("\u00A5" + StringUtils.decimalFormat(Float.valueOf(TotalMoney), "#######.##"));

                    // Partial payment branch: taken when OnlineAmount is a positive number or
                    // PayAmount is positive. Otherwise the order counts as nothing paid yet.
                    if ((!TextUtils.isEmpty(orderDetail.OnlineAmount) && Float.valueOf(orderDetail.OnlineAmount) > 0) || Float.valueOf(orderDetail.PayAmount) > 0) {
                        float alreadPayMoney = 0;
                        float waitPayMoney = 0;
                        // Status 0 counts OnlineAmount as paid from the account balance. Example:
                        // total 35 and OnlineAmount 20 give ¥20 paid and ¥15 still due.
                        if (orderDetail.PaymentStatus == 0) {
                            alreadPayMoney = TextUtils.isEmpty(orderDetail.OnlineAmount) ? 0 : Float.valueOf(orderDetail.OnlineAmount);
                            waitPayMoney = TotalMoney - alreadPayMoney;

                            mPaymentTextView.setText("已支付（到家余额）：");
                            mAlreadPayMoneyTextView.setText("\u00A5" + StringUtils.decimalFormat(Float.valueOf(alreadPayMoney), "#######.##"));
                            mToBePayMoneyTextView.setText("\u00A5" + StringUtils.decimalFormat(Float.valueOf(waitPayMoney), "#######.##"));
                        } else {//PaymentStatus==3
                            // Status 3 counts PayAmount as paid and labels it with PaymentType.
                            // Example: total 35 and PayAmount 35 leave ¥0 due.
                            alreadPayMoney = Float.valueOf(orderDetail.PayAmount);
                        	waitPayMoney = TotalMoney - alreadPayMoney;
                        	
                            mPaymentTextView.setText("已支付（" + orderDetail.PaymentType + "）：");
                            mAlreadPayMoneyTextView.setText("\u00A5" + StringUtils.decimalFormat(Float.valueOf(alreadPayMoney), "#######.##"));
                            mToBePayMoneyTextView.setText("\u00A5" + StringUtils.decimalFormat(Float.valueOf(waitPayMoney), "#######.##"));
                        }
                    } else {
                        mPaymentTextView.setText("已支付：");
                        mAlreadPayMoneyTextView.setText("\u00A50");

                        // Nothing paid, so the full total is shown as due.
                        float waitPayMoney = 0;
                        waitPayMoney =TotalMoney;

                        // Status 8 relabels the due amount as paid on delivery; the amount shown
                        // is still the full total.
                        if(orderDetail.status == 8)
                        {
                            mToBePayextView.setText("已餐到付款：");
                        }
                        else
                        {
                            mToBePayextView.setText("待支付：");
                        }
                        mToBePayMoneyTextView.setText("\u00A5" + StringUtils.decimalFormat(Float.valueOf(waitPayMoney), "#######.##"));
                    }

            } else{
                payInfomationLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the item list in a fixed order: foods, then the discount row, packaging, delivery, and
     * drinks. The list is cleared first, so reloads replace the rows.
     */
    protected void showOrderItems(boolean isUseDeliverCoupon) {
        orderItemLayout.removeAllViews();
        if (orderDetail != null) {
            for (DSFood o : orderDetail.OrderFoodItems) {
                // A quantity that formats to "1" shows just "x1"; otherwise the unit price is
                // prefixed. Example: Price 8 and Quantity 2 give a price of ¥16 and a quantity
                // text of "¥8x2".
                String size = StringUtils.decimalFormat(o.Quantity, "#######.##");
    			String price=StringUtils.decimalFormat(o.Price*o.Quantity,"#######.##");
                addItemView(o.Name, "\u00A5"+price,
                        (TextUtils.equals("1", size) ? ""
                                : "\u00A5" +StringUtils.decimalFormat(Float.valueOf(o.Price), "#######.##"))
                                + "x" + size);
            }




            // Mode 1 is excluded here because it is drawn as the delivery-coupon row below.
            // Unknown modes keep the generic "discount" label.
            if (!TextUtils.isEmpty(orderDetail.Coupon) && orderDetail.CouponMode != 1) {
                String tv = "优惠减免";
                switch (orderDetail.CouponMode){
                    case 2:
                        tv = "餐费打折优惠";
                        break;
                    case 3:
                        tv = "餐费直减优惠";
                        break;
                    case 4:
                        // Gift mode uses the server's FavorablePrompt when present, else a fixed
                        // "gift" label.
                        if (TextUtils.isEmpty(orderDetail.FavorablePrompt)) {
                            tv = "赠品";
                        } else {
                            tv = orderDetail.FavorablePrompt;
                        }
                        break;
                    case 5:
                        tv = "满减优惠";
                        break;
                    default:
                        break;
                }
                // Gift rows show ¥0 with a blank quantity column; every other mode shows the
                // coupon money as a negative amount, with the coupon code in the quantity column.
                addItemView(tv, orderDetail.CouponMode == 4 ? "\u00A5" + 0 : "-" + "\u00A5" + StringUtils.decimalFormat(Float.valueOf(orderDetail.CouponMoney), "#######.##") , orderDetail.CouponMode == 4 ? "" : orderDetail.Coupon);
            }
            //包装费
            if(orderDetail.PackagingCost!=0) {
            addItemView("包装费","\u00A5"+
         			StringUtils.decimalFormat(orderDetail.PackagingCost,"#######.##"),"");
            }

            // With no card, a mode 1 coupon gives a delivery-coupon row; otherwise a plain
            // delivery-fee row is added. With a card, the card row shows the card name and the
            // delivery cost.
            if (TextUtils.isEmpty(orderDetail.Card)) {
                if (!TextUtils.isEmpty(orderDetail.Coupon) && orderDetail.CouponMode == 1 && TextUtils.isEmpty(orderDetail.Card)) {
                    // The price column of this row shows the last argument, built from CouponMoney
                    // and DeliveryCost, not the formatted cost argument.
                    addDeliverCouponView("配送费", orderDetail.Coupon, StringUtils.decimalFormat(orderDetail.DeliveryCost, "#######.##"), "\u00A5" + (orderDetail.CouponMoney + orderDetail.DeliveryCost));
                } else {
                    addItemView("配送费", "\u00A5" + StringUtils.decimalFormat(orderDetail.DeliveryCost, "#######.##"), "");
                }
            } else {
                addDeliverItemView("配送费", orderDetail.Card, StringUtils.decimalFormat(orderDetail.DeliveryCost, "#######.##"), "\u00A5" + orderDetail.CardMoney);
            }

            // Drinks are formatted the same way as foods but listed after the delivery row.
            for (DSFood o : orderDetail.OrderDrinkItems) {
                String size = StringUtils.decimalFormat(o.Quantity, "#######.##");
    			String price=StringUtils.decimalFormat(o.Price*o.Quantity,"#######.##");
                addItemView(o.Name, "\u00A5"+price,
                        (TextUtils.equals("1", size) ? ""
                                : "\u00A5" + StringUtils.decimalFormat(Float.valueOf(o.Price), "#######.##"))
                                + "x" + size);
            }
        }
    }
    /** 卡券项 */
    private void addDeliverItemView(String name, String cartName, String cost, String size) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params; the
        // view is attached by addView below.
        View childView = LayoutInflater.from(orderItemLayout.getContext()).inflate(R.layout.frame_order_list_item_cart, orderItemLayout, false);

        TextView nameT = (TextView) childView.findViewById(R.id.name);
        nameT.setText(name);
        TextView cart_name = (TextView)childView.findViewById(R.id.cart_name);

        // 若为VIP卡，取固定名字
        if (TextUtils.equals(cartName, "VIP")) {
            cart_name.setText("（VIP）");
        } else {
            cart_name.setText("（应用贵宾卡" + cartName + "）");
        }

        TextView price = (TextView) childView.findViewById(R.id.price);
        // Shows the cost argument; the size argument is not written to any view here, and the
        // quantity view is hidden.
        price.setText("\u00A5" + cost);

        TextView orderitem_quantity = (TextView) childView.findViewById(R.id.orderitem_quantity);
        orderitem_quantity.setVisibility(View.GONE);

        orderItemLayout.addView(childView);
    }

    /** 卡券项 */
    private void addDeliverCouponView(String name, String cartName, String cost, String size) {
        View childView = LayoutInflater.from(orderItemLayout.getContext()).inflate(R.layout.frame_order_list_item_cart, orderItemLayout, false);

        TextView nameT = (TextView) childView.findViewById(R.id.name);
        nameT.setText(name);
        TextView cart_name = (TextView)childView.findViewById(R.id.cart_name);

        // Shows the coupon code passed as cartName inside the coupon label.
        cart_name.setText("（应用代码"+cartName+")");

        TextView price = (TextView) childView.findViewById(R.id.price);
        // Shows the prebuilt size string as the price.
        price.setText(size);

        TextView orderitem_quantity = (TextView) childView.findViewById(R.id.orderitem_quantity);
        orderitem_quantity.setVisibility(View.GONE);

        orderItemLayout.addView(childView);
    }

    /**
     * Plain three-column row: name, price text and quantity text, all used as given by the caller.
     */
    private void addItemView(String name, String cost, String size) {
        View childView = LayoutInflater.from(orderItemLayout.getContext()).inflate(
                R.layout.frame_order_list_item_new, orderItemLayout, false);
        TextView nameT = (TextView) childView.findViewById(R.id.name);
        nameT.setText(name);

        TextView price = (TextView) childView.findViewById(R.id.price);
        price.setText(cost);

        TextView orderitem_quantity = (TextView) childView.findViewById(R.id.orderitem_quantity);
        orderitem_quantity.setText(size);
        orderItemLayout.addView(childView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sets RESULT_OK and finishes, like the left button, and the event is still passed on
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id)
        {
             case  R.id.left_button:
                 setResult(RESULT_OK);
                 finish();

                 break;
               // 订单状态详情
            case R.id.order_status:
                // Flips isopen and swaps the arrow icon with the timeline's visibility. Because
                // isopen starts false, the first tap expands the timeline.
                if (isopen) {
                    isopen = false;
                    arrow_img.setImageResource(R.drawable.arrow_bottom);
                    status_layout.setVisibility(View.GONE);
                } else {
                    isopen = true;
                    arrow_img.setImageResource(R.drawable.arrow_top);
                    status_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.right_button:
                // Reads orderDetail.RestaurantName, so this path relies on an order having been
                // loaded.
                Intent intent = new Intent(this, OrderCommentsShow.class);

                intent.putExtra("cartID", cartID);
                intent.putExtra("restaurantName", orderDetail.RestaurantName);
                startActivity(intent);
                break;
             default:
                 break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 2 comes from the Login screen started after a status 1 error; the order is
            // fetched again whatever resultCode is.
            case 2:
                doGetOrderDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Picks an icon from the status code and the row type. Codes not listed in a switch leave the
     * image from the inflated layout unchanged. Code 5 means refunding for payment rows but
     * cancelled for order rows.
     */
    private void setImageResource(ImageView image , int status,boolean isPayStatus){
        if(isPayStatus){
            switch (status){
                case 5://退款中
                    image.setImageResource(R.drawable.order_refunding);
                    break;
                case 6://退款成功
                    image.setImageResource(R.drawable.order_refund_success);
                    break;
                default:
                    break;
            }

        }else {
            switch (status) {
                case 0://已下单
                    image.setImageResource(R.drawable.order_status_place_order);
                    break;
                case 2://已接单（商户接单）
                    image.setImageResource(R.drawable.order_status_cooking);
                    break;
                case 5://已取消
                    image.setImageResource(R.drawable.order_cancel);
                    break;
                case 7://派送中
                    image.setImageResource(R.drawable.order_status_delivery);
                    break;
                case 12://已接单（用户接单）
                    image.setImageResource(R.drawable.order_status_receive);
                    break;
                case 15://已完成
                    image.setImageResource(R.drawable.order_status_finish);
                    break;
                default:
                    break;
            }
        }
    }
}
