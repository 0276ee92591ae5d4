/*
 * Drives the order-review screen for the cart held in the shared session singleton. It shows
 * address, delivery time, remark, invoice, card, coupon, VIP status and the price breakdown, then
 * submits the order. init() picks the card and coupon state and starts server checks; their
 * callbacks write discounts into the session cart and redraw through initMoney, initFavorable and
 * initButton. Delivery-time replies go to a worker thread and then to the static handler, which
 * fills the time picker on the main thread; the picker reports back through setDay and setTime,
 * which store the slot as an HHmm number. Submission runs judgmentCondition, then submitOrder,
 * then createOrder, which batches three commands built by getRequestJson and routes to a payment
 * screen by the selected payment method id.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.handler.BaseHandler;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.Card;
import com.ralsario.models.CartInfo;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.DSCity;
import com.ralsario.models.DSCouponItem;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.GetPaymentMethodList;
import com.ralsario.models.OrderCreate;
import com.ralsario.models.PreOrderTimeItems;
import com.ralsario.models.Profile;
import com.ralsario.models.response.CheckCardResp;
import com.ralsario.models.response.CheckCouponResp;
import com.ralsario.models.response.CreateOrderResp;
import com.ralsario.models.response.GetAddressListResp;
import com.ralsario.models.response.GetAdvertiseListResp;
import com.ralsario.models.response.GetCardListResp;
import com.ralsario.models.response.GetCouponListResp;
import com.ralsario.models.response.GetDeliveryTimeResp;
import com.ralsario.models.response.GetHistoryAddressResponse;
import com.ralsario.models.response.GetPreOrderTimeResp;
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.response.GetViableCouponResp;
import com.ralsario.models.response.body.CheckCardBody;
import com.ralsario.models.response.body.CheckCouponBody;
import com.ralsario.models.response.body.CreateOrderBody;
import com.ralsario.models.response.body.GetAddressListBody;
import com.ralsario.models.response.body.GetAdvertiseListBody;
import com.ralsario.models.response.body.GetCardListBody;
import com.ralsario.models.response.body.GetCouponListBody;
import com.ralsario.models.response.body.GetDeliveryTimeBody;
import com.ralsario.models.response.body.GetHistoryAddressBody;
import com.ralsario.models.response.body.GetPreOrderTimeBody;
import com.ralsario.models.response.body.GetViableCouponBody;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.CheckCard;
import com.ralsario.protocol.CheckCoupon;
import com.ralsario.protocol.CreateOrder;
import com.ralsario.protocol.GetAdvertiseList;
import com.ralsario.protocol.GetCardList;
import com.ralsario.protocol.GetCouponList;
import com.ralsario.protocol.GetDeliveryTime;
import com.ralsario.protocol.GetHistoryAddress;
import com.ralsario.protocol.GetPreOrderTime;
import com.ralsario.protocol.GetProfile;
import com.ralsario.protocol.GetViableCoupon;
import com.ralsario.receiver.Utils;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AnimationUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.TimeUtil;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.RalsarioPayViewGroup;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.TimePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener and both time-picker callbacks, so the picker dialog reports the
 * chosen day and slot straight back to this activity.
 */
public class ReviewOrderActivity extends RalsaRioBaseActivity implements
        View.OnClickListener, TimePickerDialog.SetTimeListener, TimePickerDialog.SetDayListener {
    /**
     * Tip bar above the address block; shown only once a pre-order day and slot are set, hidden
     * otherwise.
     */
    private LinearLayout mltime;
    private TextView mtvtime;
    /**
     * Address block whose top padding is switched between 0 and 40dp, to leave room for the tip
     * bar when it is visible.
     */
    private LinearLayout mladdress;
    private ImageView mReturn;
    private TextView mTitle;
    private Button mRight;
    /**
     * Submit button; its text, clickability and background track the minimum-order rule and turn
     * grey with a "calculating" label while a coupon or card check is in flight.
     */
    private Button mComorder;
    private LinearLayout mAddressLayout;
    /**
     * Prompt row to add or pick an address; judgmentCondition treats its visibility as "no usable
     * address yet" and refuses to submit.
     */
    private LinearLayout mlayAddOrSelectAddress;
    private TextView mtvAddOrSelectAddress;
    private TextView mAddress;
    private TextView mPhone;
    private TextView mName;
    private LinearLayout mlSendtime;
    private TextView mSendtime;
    // 备注
    private LinearLayout mlRemark;
    private TextView mRemark;
    // 发票
    private LinearLayout mlInvioce;
    private TextView mInvioce;
    // 会员卡
    private LinearLayout mlVipcard;
    private TextView mVipcard;
    //优惠
    private LinearLayout mlFavorable;
    private TextView mFavorable;
    /**
     * Amount still to pay, drawn by initMoney with the figure after the prefix coloured red.
     */
    private TextView mTotalPay;
    /**
     * Total saving line; hidden when the computed saving is exactly zero.
     */
    private TextView mTotalFavorable;
    //商品总计
    private TextView mTotalmoney;
    //商品列表
    private LinearLayout lay_item;
    //优惠情况
    private LinearLayout mLfavorable;
    private TextView mFavorablemoney;
    private TextView mFavorablename;
    /**
     * Delivery-fee discount row; visible only when the final delivery fee differs from the city
     * base fee.
     */
    private LinearLayout mLDeliveryFavorable;
    private TextView mDeliveryFavorable;
    /**
     * Separator shown whenever either discount row is visible; initMoney hides it first and
     * re-shows it per row.
     */
    private View mVdottedline;
    //提交订单
    private Button mTotal;
    /**
     * Static handle to the latest instance, reassigned on every init call (create or new intent).
     */
    public static ReviewOrderActivity instance = null;
    private Intent intent;

    /**
     * Restaurant passed in under "currentRestaurant"; its IsPre value picks the time flow: 0 uses
     * the immediate delivery-time request, any other value the dated pre-order request.
     */
    private BusinessDetails mCurrentBusinessDetails;
    /**
     * Payment option group; its selected method id is read by submitOrder, createOrder and
     * getRequestJson to choose the route and fill the order request.
     */
    private RalsarioPayViewGroup mDaojiapayViewGroup;
    /**
     * Category map received under "foodCategoryList" and only forwarded to the VIP screens.
     */
    private HashMap<String, DSFoodCategory> foodCategoryList;
    /**
     * City looked up by the current landmark's CityID; its DeliveryCost is the base delivery fee
     * and CostThreshold the order amount at which setdeliveryCost zeroes the fee.
     */
    private DSCity currentCity;
    /**
     * Created in init on the main thread, so messages posted from the worker threads in the time
     * requests are handled on the main thread.
     */
    private ReviewOrderHandler mHandler;
    //会员开通
    private LinearLayout layVIP;
    private TextView tvVIP;
    private Button btVIP;

    /**
     * Static handler subclass that reaches the activity through BaseHandler rather than an
     * implicit outer reference. Message codes used: 1 pre-order times ready, 2 request error, 3
     * immediate times ready for the picker, 4 immediate times ready for automatic selection; 0
     * shows the coupon prompt.
     */
    private static class ReviewOrderHandler extends
            BaseHandler<ReviewOrderActivity> {
        public ReviewOrderHandler(ReviewOrderActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(final ReviewOrderActivity activity, Message msg) {
            // Every branch that showed a loading dialog hides it before showing anything else.
            switch (msg.what) {
                case 0://弹出可用优惠劵
                    if (activity != null) {
                        activity.getViableCouponAlert();
                    }
                    break;
                case 1://预定时间
                    // Aborts with a "no time" toast unless the first day has a non-empty date and
                    // at least one slot, since the picker opens on that first day.
                    if (activity.mPreOrderTime == null || activity.mPreOrderTime.preOrderTimeItems == null || activity.mPreOrderTime.preOrderTimeItems.size() == 0
                    		|| TextUtils.isEmpty(activity.mPreOrderTime.preOrderTimeItems.get(0).date) || activity.mPreOrderTime.preOrderTimeItems.get(0).time == null || activity.mPreOrderTime.preOrderTimeItems.get(0).time.size() == 0) {
                        DialogUtil.hideLoadingDialog();
                        ToastUtil.show(activity, activity.getResources().getString(R.string.no_time), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Must run before setData: it rebuilds dayList and allTimeList from
                    // mPreOrderTime, which the picker is given next.
                    activity.setPreOrderData();
                    DialogUtil.hideLoadingDialog();
                    Calendar c = RalsaRioSession.getInstance().getCurrentCart().cartInfo.calendar;
                    // Builds the preselected day as four-digit year, two-digit month and two-digit
                    // day; Calendar months are zero-based, hence the +1, and the layout matches
                    // the substring offsets setTime parses from dayList entries.
                    String day = String.format("%4d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                    // The pre-order picker gets the day list, one slot list per day and the
                    // restaurant's close time.
                    activity.timePickerDialog.setData(activity.dayList, activity.allTimeList, activity.mPreOrderTime.closeTime);
                    activity.timePickerDialog.setDate(day, RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTimeStr);
                    activity.timePickerDialog.setListener(activity, activity);
                    activity.timePickerDialog.show();
                    activity.timePickerDialog.initView();
                    // The window size is set after show(), so the fixed 300 by 221 dp layout
                    // applies to the dialog that is now shown.
                    activity.timePickerDialog.getWindow().setLayout(DensityUtils.dip2px(300), DensityUtils.dip2px(221));
                    break;
                case 2://异常
                    DialogUtil.hideLoadingDialog();
                    ToastUtil.show(activity, activity.getResources().getString(R.string.public_loading_msg_error));
                    break;
                // Immediate orders have only today, so the picker gets a null day list, the single
                // slot list rebuilt by getDeliveryTimeItem, a zero close time and only the day of
                // month as the date.
                case 3://即时时间
                    DialogUtil.hideLoadingDialog();
                    // Rebuilds allTimeList index 0 from the freshly fetched mDeliveryTime before
                    // the picker reads it.
                    activity.getDeliveryTimeItem();
                    activity.timePickerDialog.setData(null, activity.allTimeList, 0);
                    Calendar c1 = RalsaRioSession.getInstance().getCurrentCart().cartInfo.calendar;
                    activity.timePickerDialog.setDate("" + c1.get(Calendar.DAY_OF_MONTH), RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTimeStr);
                    activity.timePickerDialog.setListener(activity, activity);
                    activity.timePickerDialog.show();
                    activity.timePickerDialog.initView();
                    activity.timePickerDialog.getWindow().setLayout(DensityUtils.dip2px(300), DensityUtils.dip2px(221));
                    break;
                // Used when no time was chosen yet: rebuilds the slot list and picks the first
                // slot through setTime(0), as if the user had chosen it.
                case 4://默认配送时间
                    activity.getDeliveryTimeItem();
                    // With no slots from the server, an alert explains this and its OK button
                    // closes the screen, since an immediate order cannot go ahead without a slot.
                    if (activity.mDeliveryTime.DeliveryTimeItems.size() <= 0 || activity.mDeliveryTime.DeliveryTimeItems.get(0).size() <= 0) {
                        DialogUtil.showAlertDialogWithPositiveButton(activity, RalsarioApplication.getInstance().getResources().getString(R.string.prompt_review_long_time), activity.getResources().getString(R.string.label_ok), new PublicDialog.OnSingleButtonClickListener() {
                            @Override
                            public void onSingleClick() {
                                activity.finish();
                            }
                        });
                        return;
                    }
                    // mDayPosition is still 0 or -1 here, and setTime maps -1 to 0, so this
                    // selects the first slot of the only day.
                    activity.setTime(0);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Set before opening a VIP screen; onResume then refetches the profile and clears the flag, so
     * the VIP price changes show on return.
     */
    public boolean rechargeBack;//充值返回了
    /**
     * Reported as "1" or "2" in the submission event; doGetProfile clears it if the refreshed
     * profile is not an active VIP.
     */
    public boolean isNewVIP;//是否是新开vip

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, because init calls findById and then touches the
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revieworder_activity);
        init(getIntent());
    }

    /**
     * Shared by onCreate and onNewIntent. Reads the restaurant and categories from the intent,
     * seeds the coupon on the first visit, binds views, then starts the card check when the VIP
     * delivery reduction does not apply, and finally builds the payment options.
     */
    private void init(Intent it) {
        instance = this;
        mHandler = new ReviewOrderHandler(this);
        // The city table is keyed by the CityID as a string, hence the string concatenation.
        currentCity = CityDBUtil.getCityList().get("" + AddressUtil.getCurrentLandmarkInfo().CityID);
        intent = it;
        mCurrentBusinessDetails = (BusinessDetails) intent.getSerializableExtra("currentRestaurant");
        // A type of 3 makes initVIP show the reserve-order tip texts instead of the regular ones.
        mRestaurantType = AppUtil.getRestaurantType(mCurrentBusinessDetails);
        // The restaurant's favourable code is seeded only on the first entry for this cart and
        // only when no coupon is set; the flag then turns true, so a coupon the user later cleared
        // is not put back on re-entry.
        if (TextUtils.isEmpty(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon) && !RalsaRioSession.getInstance().getCurrentCart().cartInfo.noFirstToOrder) {
            RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon = mCurrentBusinessDetails.FavorableCode;
        }
        RalsaRioSession.getInstance().getCurrentCart().cartInfo.noFirstToOrder = true;
        foodCategoryList = (HashMap<String, DSFoodCategory>) intent.getSerializableExtra("foodCategoryList");
        // Must precede the card calls below, since checkCard immediately changes the submit
        // button's text and state.
        findById();
        //会员优惠未生效时，查询卡优惠
        if (AppUtil.getProfile().VipEffective.Status == 0 || AppUtil.getProfile().PersonalInformation.VipStatus != 1
                || (mCurrentBusinessDetails.IsPre == 0 && AppUtil.getPublicAllocation().VipDeliveryReduction == 0)
                || (mCurrentBusinessDetails.IsPre == 1 && AppUtil.getPublicAllocation().VipReserveDeliveryReduction == 0)) {
            // Reached when the VIP switch is off, the user's VIP status is not 1, or the reduction
            // for this order kind is zero. A card already in the cart is rechecked; otherwise the
            // first cached card becomes the default; with no cached cards, the list is fetched and
            // doGetCardList picks one.
            if (!TextUtils.isEmpty(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card)) {
                //已有卡
                checkCard();
            }else if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.cardList.size() > 0) {
                //有卡优惠
                RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card = RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.cardList.get(0).Card;
                checkCard();
            } else {
                //获取卡信息
                doGetCardList();
            }
        }
        // Builds the payment option views from the public payment config, the cart and the
        // profile; later redraws only call updateStatus on the same group.
        mDaojiapayViewGroup.initPaymethodItem(this, AppUtil.getPulbicPayInfo().PaymentMethodList, RalsaRioSession.getInstance().getCurrentCart(), AppUtil.getProfile());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-runs init with the new intent; onResume then follows and redraws from the new state.
        init(intent);
        super.onNewIntent(intent);
    }

    /**
     * Refetches the profile when returning from a VIP screen, redraws every section from the
     * session cart, and for logged-in users fetches coupons and addresses, whose reply always ends
     * in a coupon check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics start and end are paired between onResume and onPause under the same page
        // name.
        MobclickAgent.onPageStart("CheckOrder");
        MobclickAgent.onResume(this);
        if (rechargeBack) {
            doGetProfile();
            rechargeBack = false;
        }
        //刷新数据
        initView();
        if (RalsaRioSession.getInstance().isLogined) {
            // Guests skip this, so a guest never receives history addresses and mathAddress keeps
            // returning false for them.
            getViableCoupon();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CheckOrder");
        MobclickAgent.onPause(this);
    }

    /**
     * initMoney runs setdeliveryCost, so cartInfo.DeliveryCost is current before initButton and
     * the payment group's updateStatus read the cart.
     */
    private void initView() {
        initAddress();
        initTime();
        initRemark();
        initInvoice();
        initVipcard();
        initFavorable();
        initMoney();
        initButton();
        initVIP();
        mDaojiapayViewGroup.updateStatus(RalsaRioSession.getInstance().getCurrentCart(), AppUtil.getProfile());
    }

    /**
     * Derived in init from the restaurant; 3 selects reserve texts in initVIP.
     */
    private int mRestaurantType;

    /**
     * Sets the VIP banner from the VIP switch (VipEffective.Status) and the user's VipStatus;
     * server tip texts replace the formatted defaults whenever they are non-empty.
     */
    private void initVIP() {
        float vipRange = mCurrentBusinessDetails.IsPre == 0 ? AppUtil.getPublicAllocation().VipDeliveryReduction : AppUtil.getPublicAllocation().VipReserveDeliveryReduction;//vip优惠范围
        // Caps the advertised reduction at the city's base fee: reduction 8 with a base fee of 5
        // shows 5.
        vipRange = vipRange > currentCity.DeliveryCost ? currentCity.DeliveryCost : vipRange;
        // A zero reduction for this order kind hides the banner whatever the VIP state.
        if ((mCurrentBusinessDetails.IsPre == 0 && AppUtil.getPublicAllocation().VipDeliveryReduction == 0) || (mCurrentBusinessDetails.IsPre == 1 && AppUtil.getPublicAllocation().VipReserveDeliveryReduction == 0)) {
            layVIP.setVisibility(View.GONE);
            return;
        }
        if (AppUtil.getProfile().VipEffective.Status == 0) {//关闭
            // With the switch off, only a credited member (status 1) sees the free-delivery text,
            // without a button; statuses 0, 2 and 3 hide the banner.
            if (AppUtil.getProfile().PersonalInformation.VipStatus == 1) {//到账
                layVIP.setVisibility(View.VISIBLE);
                String freeText = String.format(getResources().getString(R.string.delivery_free), vipRange);
                String freeVipTip = TextUtils.isEmpty(AppUtil.getProfile().VipTips) ? freeText : AppUtil.getProfile().VipTips;
                String freeVipReserveTip = TextUtils.isEmpty(AppUtil.getProfile().VipReserveTips) ? freeText : AppUtil.getProfile().VipReserveTips;
                // A restaurant type of 3 takes the reserve tip, any other type the regular tip.
                tvVIP.setText(mRestaurantType != 3 ? freeVipTip : freeVipReserveTip);
                btVIP.setVisibility(View.GONE);
                return;
            } else if (AppUtil.getProfile().PersonalInformation.VipStatus == 0 || AppUtil.getProfile().PersonalInformation.VipStatus == 2 || AppUtil.getProfile().PersonalInformation.VipStatus == 3) {//非到账
                layVIP.setVisibility(View.GONE);
                return;
            }
        } else if (AppUtil.getProfile().VipEffective.Status == 1) {//开启
            layVIP.setVisibility(View.VISIBLE);
            if (AppUtil.getProfile().PersonalInformation.VipStatus == 2) {//已过期
                String outOfDateTip = TextUtils.isEmpty(AppUtil.getProfile().VipTips) ? getResources().getString(R.string.vip_out_of_date) : AppUtil.getProfile().VipTips;
                String outOfDateReserveTip = TextUtils.isEmpty(AppUtil.getProfile().VipReserveTips) ? getResources().getString(R.string.vip_out_of_date) : AppUtil.getProfile().VipReserveTips;
                tvVIP.setText(mRestaurantType != 3 ? outOfDateTip : outOfDateReserveTip);
                btVIP.setText(getResources().getString(R.string.to_renewal_vip));
                btVIP.setVisibility(View.VISIBLE);
            } else if (AppUtil.getProfile().PersonalInformation.VipStatus == 0 || AppUtil.getProfile().PersonalInformation.VipStatus == 3) {//非会员
                // The join prompt uses the same capped vipRange value as the credited text, only
                // through a different format string.
                String toOpenText = String.format(getResources().getString(R.string.to_delivery_free), vipRange);
                String toOpenVipTip = TextUtils.isEmpty(AppUtil.getProfile().VipTips) ? toOpenText : AppUtil.getProfile().VipTips;
                String toOpenVipReserveTip = TextUtils.isEmpty(AppUtil.getProfile().VipReserveTips) ? toOpenText : AppUtil.getProfile().VipReserveTips;
                tvVIP.setText(mRestaurantType != 3 ? toOpenVipTip : toOpenVipReserveTip);
                btVIP.setText(getResources().getString(R.string.to_handle_vip));
                btVIP.setVisibility(View.VISIBLE);
            } else if (AppUtil.getProfile().PersonalInformation.VipStatus == 1) {//到账
                String freeText = String.format(getResources().getString(R.string.delivery_free), vipRange);
                String freeVipTip = TextUtils.isEmpty(AppUtil.getProfile().VipTips) ? freeText : AppUtil.getProfile().VipTips;
                String freeVipReserveTip = TextUtils.isEmpty(AppUtil.getProfile().VipReserveTips) ? freeText : AppUtil.getProfile().VipReserveTips;
                tvVIP.setText(mRestaurantType != 3 ? freeVipTip : freeVipReserveTip);
                btVIP.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * 初始化底部button
     */
    private void initButton() {
        //满减
        if (mCurrentBusinessDetails.MinConsumption != 0 && RalsaRioSession.getInstance().getCurrentCart().cartInfo.Subtotal + RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost < mCurrentBusinessDetails.MinConsumption) {
            // Below the minimum order, the button shows the shortfall and cannot be pressed:
            // minimum 20, subtotal 15 and packaging 2 show 3.00. A MinConsumption of 0 means no
            // minimum.
            mComorder.setText(String.format(RalsarioApplication.getInstance().getResources().getString(R.string.revieworder_button), StringUtils.getDecimalNumber(mCurrentBusinessDetails.MinConsumption - RalsaRioSession.getInstance().getCurrentCart().cartInfo.Subtotal - RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost, 2)));
            mComorder.setClickable(false);
            mComorder.setBackgroundResource(R.drawable.button_order_grey);
        } else {
            // Restores the normal label, red background and clickability; this is also what
            // releases the button from the "calculating" state set by the coupon and card checks.
            mComorder.setText(R.string.label_review_submit);
            mComorder.setClickable(true);
            mComorder.setBackgroundResource(R.drawable.button_order_red);
        }
    }

    /**
     * 初始化价格相关
     */
    private void initMoney() {
        // Recomputes cartInfo.DeliveryCost from the base fee and the current coupon, threshold,
        // VIP and card discounts before any figure below reads it.
        setdeliveryCost();
        // Gross total before any discount: base city fee plus food subtotal, packaging and water
        // subtotal.
        mTotalmoney.setText(String.format(RalsarioApplication.getInstance().getResources().getString(R.string.revieworder_price1), StringUtils.getDecimalNumber(currentCity.DeliveryCost + RalsaRioSession.getInstance().getCurrentCart().cartInfo.Subtotal + RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost + RalsaRioSession.getInstance().getCurrentCart().cartInfo.WaterSubtotal, 2)));//总计，包含配送费
        //实付款钱
        String mToalPayString = "待支付：" + String.format(RalsarioApplication.getInstance()
                .getResources().getString(R.string.revieworder_price1),
                StringUtils.getDecimalNumber((RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt + RalsaRioSession.getInstance().getCurrentCart().cartInfo.WaterSubtotal + RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost) > 0 ? RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt + RalsaRioSession.getInstance().getCurrentCart().cartInfo.WaterSubtotal + RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost : 0, 2));
        // The payable amount is ActualReceipt plus water subtotal plus final delivery fee, floored
        // at 0. The red, resized span starts at index 4, right after the four-character prefix.
        StringUtils.changeSizeColorInTv(mTotalPay, mToalPayString, getResources().getColor(R.color.color_public_red), 15, 4, mToalPayString.length());
        //商品列表
        showOrderItems();
        //配送费优惠
        mVdottedline.setVisibility(View.GONE);
        // The delivery discount equals base fee minus final fee: base 5 and final 2 show -3.00.
        // The row stays hidden when the two are equal.
        if (currentCity.DeliveryCost == RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost) {
            mLDeliveryFavorable.setVisibility(View.GONE);
        } else {
            mLDeliveryFavorable.setVisibility(View.VISIBLE);
            mVdottedline.setVisibility(View.VISIBLE);
            mDeliveryFavorable.setText("-" + String.format(RalsarioApplication.getInstance().getResources().getString(R.string.revieworder_price1), StringUtils.getDecimalNumber(currentCity.DeliveryCost - RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost, 2)));
        }
        // The food discount row is hidden when ActualReceipt still equals subtotal plus packaging,
        // except for mode 4, whose gift description must show even with no money off.
        if (RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt == RalsaRioSession.getInstance().getCurrentCart().cartInfo.Subtotal + RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost && RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Mode != 4) {
            mLfavorable.setVisibility(View.GONE);
        } else {
            mLfavorable.setVisibility(View.VISIBLE);
            mVdottedline.setVisibility(View.VISIBLE);
            // The food discount is subtotal plus packaging minus ActualReceipt: 30 + 2 - 25 shows
            // -7.00.
            mFavorablemoney.setText("-" + String.format(RalsarioApplication.getInstance().getResources().getString(R.string.revieworder_price1), StringUtils.getDecimalNumber(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Subtotal + RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost - RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt, 2)));
            // The label follows the coupon mode stored by checkReversefavorable; mode 4 shows the
            // server's own description, and modes 1, 6 and any unknown mode share the generic
            // label.
            switch (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Mode) {
                case 2:
                    mFavorablename.setText("餐费打折优惠");
                    break;
                case 3:
                    mFavorablename.setText("餐费直减优惠");
                    break;
                case 4:
                    mFavorablename.setText(RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description);
                    break;
                case 5:
                    mFavorablename.setText("满减优惠");
                    break;
                case 1:
                case 6:
                default:
                    mFavorablename.setText("优惠减免");
                    break;
            }
        }
        // Total saving is gross amount minus payable amount: subtotal 30, packaging 2, base fee 5,
        // ActualReceipt 25 and final fee 0 give 12.
        float allfavourable = RalsaRioSession.getInstance().getCurrentCart().cartInfo.Subtotal + RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost + currentCity.DeliveryCost - RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt - RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost;
        // Caps the shown saving at the gross amount (30 + 2 + 5 = 37 in the example), so it never
        // shows more off than the order is worth.
        allfavourable = allfavourable > RalsaRioSession.getInstance().getCurrentCart().cartInfo.Subtotal + RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost + currentCity.DeliveryCost ?
                RalsaRioSession.getInstance().getCurrentCart().cartInfo.Subtotal + RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost + currentCity.DeliveryCost : allfavourable;
        // Exact float comparison: only a saving of exactly zero hides the line.
        if (allfavourable == 0) {
            mTotalFavorable.setVisibility(View.GONE);//已优惠
        } else {
            mTotalFavorable.setVisibility(View.VISIBLE);//已优惠
            String mTotalFavorableString = "已优惠：" + String.format(RalsarioApplication.getInstance().getResources().getString(R.string.revieworder_price1), StringUtils.getDecimalNumber(allfavourable, 2));
            StringUtils.changeSizeColorInTv(mTotalFavorable, mTotalFavorableString, getResources().getColor(R.color.color_public_red), 15, 4, mTotalFavorableString.length());
        }
        mTotal.setText(RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.RestaurantName);
    }

    /**
     * 商品列表
     */
    protected void showOrderItems() {
        // Clears the rows first, because initMoney runs on every redraw and would otherwise append
        // duplicates.
        lay_item.removeAllViews();
        // Each row shows the name, the line total (price times quantity), and "unit price x
        // quantity" unless the formatted quantity is exactly "1", in which case only "x1" remains.
        for (DSFood fil : RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems.values()) {
            String size = StringUtils.getDecimalNumber(fil.Quantity, 2);
            String price = StringUtils.getDecimalNumber(fil.Price * fil.Quantity, 2);
            addItemView(fil.Name, "¥" + price, (TextUtils.equals("1", size) ? "" : "¥" + StringUtils.decimalFormat(fil.Price, "#######.##")) + "x" + size);
        }
        // Water items use the same row format as food, after all food rows.
        for (DSFood fil : RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.WaterItems.values()) {
            String size = StringUtils.getDecimalNumber(fil.Quantity, 2);
            String price = StringUtils.getDecimalNumber(fil.Price * fil.Quantity, 2);
            addItemView(fil.Name, "¥" + price, (TextUtils.equals("1", size) ? "" : "¥" + StringUtils.decimalFormat(fil.Price, "#######.##")) + "x" + size);
        }
        // Packaging gets a row only when non-zero.
        if (RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost != 0) {
            addItemView("包装费", "¥" + StringUtils.getDecimalNumber(RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost, 2), "");
        }
        // The delivery row always shows the base city fee; any reduction appears in the separate
        // discount row.
        addItemView("配送费", "¥" + StringUtils.getDecimalNumber(currentCity.DeliveryCost, 2), "");
    }

    private void addItemView(String name, String cost, String size) {
        // Inflates with the parent for layout params but attachToRoot false, so the explicit
        // addView below is the only attach.
        View childView = LayoutInflater.from(lay_item.getContext()).inflate(R.layout.order_list_item, lay_item, false);
        TextView nameT = (TextView) childView.findViewById(R.id.name);
        nameT.setText(name);
        TextView price = (TextView) childView.findViewById(R.id.price);
        price.setText(cost);
        TextView orderitem_quantity = (TextView) childView.findViewById(R.id.orderitem_quantity);
        orderitem_quantity.setText(size);
        lay_item.addView(childView);
    }


    /**
     * 初始化地址
     */
    private void initAddress() {
        // Guests see the saved contact address with a prompt text in the name field; logged-in
        // users with saved addresses go through mathAddress; everyone else sees the "add address"
        // prompt.
        if (!RalsaRioSession.getInstance().isLogined) {
            mAddressLayout.setVisibility(View.VISIBLE);
            mlayAddOrSelectAddress.setVisibility(View.GONE);
            mAddress.setText(SPUtil.getContactInfo().LandmarkName + SPUtil.getContactInfo().Address);
            mName.setText(RalsarioApplication.getInstance().getResources().getString(R.string.alter_order_messages));
            mPhone.setText("");
        } else if (AddressUtil.isExistDevilerAddress()) {
            // mathAddress may replace the saved contact with a matching history entry, so the
            // contact is read only after it returns.
            if (mathAddress()) {//收货地址是否能匹配商家
                mAddressLayout.setVisibility(View.VISIBLE);
                mlayAddOrSelectAddress.setVisibility(View.GONE);

                DSAddressItem addressItem = SPUtil.getContactInfo();
                // Shows the contact name followed by a title string chosen by Sex: 1 picks one
                // string, any other value the other.
                mName.setText(String.format("%s %s", addressItem == null ? "" : addressItem.LinkMan, addressItem == null ? "" : addressItem.Sex == 1 ? RalsarioApplication.getInstance().getResources().getString(R.string.sir) : RalsarioApplication.getInstance().getResources().getString(R.string.lady)));
                mPhone.setText(addressItem == null ? "" : addressItem.Phone);
                mAddress.setText(addressItem.LandmarkName + addressItem.Address);
            } else {
                mAddressLayout.setVisibility(View.GONE);
                mlayAddOrSelectAddress.setVisibility(View.VISIBLE);
                mtvAddOrSelectAddress.setText("选择收货地址");
                // Shakes the prompt row to draw attention whenever no usable address can be shown.
                AnimationUtil.ShakeAnimation(mlayAddOrSelectAddress);
            }
        } else {
            // No saved delivery address at all: the row offers to add a new one.
            mAddressLayout.setVisibility(View.GONE);
            mlayAddOrSelectAddress.setVisibility(View.VISIBLE);
            mtvAddOrSelectAddress.setText("新增收货地址");
            AnimationUtil.ShakeAnimation(mlayAddOrSelectAddress);
        }
    }

    /**
     * Filled from the GetAddressList reply in getViableCoupon and cleared when the session is
     * rejected; while it is null, mathAddress returns false.
     */
    private ArrayList<DSAddressItem> historyAaddressItems;

    /**
     * Returns true when the saved contact already has address text and an id. Otherwise it checks
     * that the contact's area is served by the restaurant and looks for a history address with the
     * same area and landmark name; a match is saved as the new contact, which is a side effect of
     * the check.
     */
    private boolean mathAddress() {
        if (historyAaddressItems != null) {
            DSAddressItem addressItem = SPUtil.getContactInfo();
            if (!TextUtils.isEmpty(addressItem.Address) && !TextUtils.isEmpty(addressItem.AddressId)) {
                return true;
            }
            // The restaurant's ApplyArea list is used when present, otherwise its single AreaID; a
            // result of 0 means the contact's area is not served.
            int restaurantAreaID = StringUtils.matchAreaId(TextUtils.isEmpty(mCurrentBusinessDetails.ApplyArea) ? ("" + mCurrentBusinessDetails.AreaID) : mCurrentBusinessDetails.ApplyArea, addressItem.AreaId + "");
            if (restaurantAreaID == 0) return false;//当前商家不可配送
            // Takes the first history entry that matches on both area id and landmark name.
            for (DSAddressItem historyAddressItem : historyAaddressItems) {//收货地址与商家区域id匹配，地址名称一样，把当前收货地址换成历史列表地址
                if (historyAddressItem.AreaId == addressItem.AreaId && TextUtils.equals(addressItem.LandmarkName, historyAddressItem.LandmarkName)) {
                    SPUtil.saveContactsInfo(historyAddressItem);
                    return true;
                }
            }
        }
        // Also the result before history addresses arrive, which makes initAddress show the select
        // prompt until then.
        return false;
    }

    /**
     * Picks the coupon row text in priority order: a checked coupon description, then the
     * restaurant's own coupon when its RestrictMoney does not exceed ActualReceipt, then a
     * "coupons available" hint, else a grey placeholder.
     */
    private void initFavorable() {
        if (!TextUtils.isEmpty(RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description)) {
            // The restaurant-coupon prefix is added only when the applied code is the restaurant's
            // own favourable code.
            if (TextUtils.equals(mCurrentBusinessDetails.FavorableCode, RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon)) {
                mFavorable.setText(getResources().getString(R.string.restaurant_coupon) + RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description);
            } else {
                mFavorable.setText(RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description);
            }
            mFavorable.setTextColor(RalsarioApplication.getInstance().getResources().getColor(R.color.color_public_red));
        } else if (!TextUtils.isEmpty(mCurrentBusinessDetails.FavorableCode) && TextUtils.equals(mCurrentBusinessDetails.FavorableCode, RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon) && mCurrentBusinessDetails.Coupon != null && mCurrentBusinessDetails.Coupon.RestrictMoney <= RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt) {
            mFavorable.setText(mCurrentBusinessDetails.Coupon.Description);
            mFavorable.setTextColor(RalsarioApplication.getInstance().getResources().getColor(R.color.color_public_red));
        } else if (hasCoupon) {
            mFavorable.setText(R.string.label_has_favorable_code);
            mFavorable.setTextColor(getResources().getColor(R.color.color_public_red));
        } else {
            mFavorable.setText(R.string.label_select_favorable_code);
            mFavorable.setTextColor(getResources().getColor(R.color.no_edit));
        }
    }

    /**
     * 初始化vipcard
     */
    private void initVipcard() {
        // Hides the card row only when the VIP switch is on, the member is credited and the
        // reduction for this order kind is non-zero; in every other case the card row is shown.
        if (AppUtil.getProfile().VipEffective.Status == 1 && AppUtil.getProfile().PersonalInformation.VipStatus == 1 && ((mCurrentBusinessDetails.IsPre == 0 && AppUtil.getPublicAllocation().VipDeliveryReduction != 0) || (mCurrentBusinessDetails.IsPre == 1 && AppUtil.getPublicAllocation().VipReserveDeliveryReduction != 0))) {//开启会员优惠，并有效
            mlVipcard.setVisibility(View.GONE);
        } else {
            mlVipcard.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card)) {
                // Shows the card through StringUtils.getSixNum, in red, rather than the raw card
                // string.
                mVipcard.setText(StringUtils.getSixNum(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card));
                mVipcard.setTextColor(RalsarioApplication.getInstance().getResources().getColor(R.color.color_public_red));
            } else {
                mVipcard.setText(R.string.add_vipcard);
                mVipcard.setTextColor(getResources().getColor(R.color.no_edit));
            }
        }

    }

    /**
     * 初始化invoice
     */
    private void initInvoice() {
        // SupportInvoice 0 hides the invoice row entirely; otherwise it shows the saved invoice
        // text or stays blank.
        if (mCurrentBusinessDetails.SupportInvoice == 0) {
            mlInvioce.setVisibility(View.GONE);
        } else {
            mlInvioce.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Invoice)) {
                mInvioce.setText(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Invoice);
            } else {
                mInvioce.setText("");
            }
        }
    }

    /**
     * 初始化备注
     */
    private void initRemark() {
        // An empty remark shows the "add remark" placeholder.
        if (!TextUtils.isEmpty(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Remark)) {
            mRemark.setText(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Remark);
        } else {
            mRemark.setText(R.string.add_remark);
        }
    }

    /**
     * 初始化 送出时间
     */
    private void initTime() {
        // Sets the calendar from server time (local time corrected by timestampDiff) when unset,
        // so the day formatting here, in the handler and in setSegmenta always has a calendar.
        if (RalsaRioSession.getInstance().getCurrentCart().cartInfo.calendar == null) {//没有预定信息
            RalsaRioSession.getInstance().getCurrentCart().cartInfo.calendar = StringUtils.serverDate(RalsaRioSession.getInstance().timestampDiff);
        }
        // For immediate orders, a carried-over time is shown and rechecked, with a dialog if it
        // has lapsed; with no time, slots are fetched with select false, so handler case 4 picks
        // the first slot automatically.
        if (mCurrentBusinessDetails.IsPre == 0) {//即时单
            if (RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTime != 0) {//切换过餐厅过收藏过来订单
                mSendtime.setText(RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTimeStr);
                checkServiceCondition(true);//检测是否开始，预测时间有效
            } else {
                GetDeliveryTime(false);
            }
        } else {//预定单
            // A pre-order without a time shows the "select time" text, hides the tip bar and
            // removes the address padding reserved for it.
            if (RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTime == 0) {
                mSendtime.setText(getResources().getString(R.string.select_delivery_time));
                mltime.setVisibility(View.GONE);
                mladdress.setPadding(0, 0, 0, 0);
            } else {//收藏过来的
                // A pre-order that already carries a time redraws the day, week label and slot.
                setDayTime();
            }
        }
    }

    /**
     * 设置 预测配送时间
     */
    private void setDayTime() {
        // Shows "MM-dd", then the week label from getWeekStr combined with the weekday, then the
        // slot string, and repeats it in the tip bar over a 40dp padded address block.
        Calendar c = RalsaRioSession.getInstance().getCurrentCart().cartInfo.calendar;
        String day = String.format("%02d-%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)) + TimeUtil.getWeekString(getWeekStr(c), c.get(Calendar.DAY_OF_WEEK)) + RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTimeStr;
        mSendtime.setText(day);
        mltime.setVisibility(View.VISIBLE);
        mtvtime.setText(String.format(getResources().getString(R.string.format_input_note_time), day));
        mladdress.setPadding(0, DensityUtils.dip2px(40), 0, 0);
    }

    /**
     * 获取即时配送时间
     */
    private ArrayList<ArrayList<String>> allTimeList;

    /**
     * Guarantees allTimeList has a list at index 0, then refills it with one "start-end" string
     * per server pair: ["11:30","12:00"] becomes "11:30-12:00". Each server item needs at least
     * two entries.
     */
    private void getDeliveryTimeItem() {
        if (allTimeList == null) {
            allTimeList = new ArrayList<ArrayList<String>>();
            allTimeList.add(new ArrayList<String>());
        } else if (allTimeList.size() == 0) {
            allTimeList.add(new ArrayList<String>());
        }
        allTimeList.get(0).clear();
        for (ArrayList<String> time : mDeliveryTime.DeliveryTimeItems) {
            allTimeList.get(0).add(time.get(0) + "-" + time.get(1));
        }
        //刷新缓存
        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.currentDeliveryTimeRange = allTimeList;
    }

    /**
     * Compares minutes since midnight: server time plus the restaurant's DeliveryDelay against the
     * chosen HHmm slot. Only immediate orders can fail; pre-orders always pass.
     */
    protected boolean checkServiceCondition(boolean isClickTime) {
        boolean conditionOK = true;
        //检测配送时间
        int delayTime = mCurrentBusinessDetails.DeliveryDelay;
        Calendar c = StringUtils.serverDate(RalsaRioSession.getInstance().timestampDiff);
        // Server time 12:10 with a 30-minute delay gives 730 + 30 = 760.
        int currentTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + delayTime;
        // DeliveryTime is HHmm, so 1230 becomes 12 * 60 + 30 = 750.
        int deliveryTime = (int) ((RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTime / 100) * 60 + (RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTime % 100));
        // In the example, 760 - 750 = 10 is more than the 5-minute margin, so the slot is treated
        // as lapsed.
        if (mCurrentBusinessDetails.IsPre == 0 && (currentTime - deliveryTime) > 5) {//5分钟临界~
            if (isClickTime) {
                DialogUtil.dismissPublicDialog();
                // When called with isClickTime, any public dialog is dismissed and an alert is
                // shown whose OK refetches slots with select false, so the first new slot is
                // picked automatically.
                DialogUtil.showAlertDialogWithPositiveButton(this, RalsarioApplication.getInstance().getResources().getString(R.string.prompt_review_long_operation), getResources().getString(R.string.label_ok), new PublicDialog.OnSingleButtonClickListener() {
                    @Override
                    public void onSingleClick() {
                        GetDeliveryTime(false);
                    }
                });
            }
            conditionOK = false;
        }
        return conditionOK;
    }

    protected void call(final String phone) {
        final Intent callIntent = new Intent(Intent.ACTION_CALL);
        // Builds a tel: URI; ACTION_CALL places the call without a dialer confirmation and needs
        // the CALL_PHONE permission.
        callIntent.setData(Uri.parse(String.format("tel:%s", phone)));
        startActivity(callIntent);
    }

    /**
     * Binds every view once; all tappable rows send clicks to this activity, and onClick
     * dispatches by view id.
     */
    private void findById() {
        mltime = (LinearLayout) findViewById(R.id.lay_time);
        mtvtime = (TextView) findViewById(R.id.tv_timetip);
        mladdress = (LinearLayout) findViewById(R.id.lin_add);
        mReturn = (ImageView) findViewById(R.id.left_button);
        mReturn.setVisibility(View.VISIBLE);
        mReturn.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.label_review_submit);
        mRight = (Button) findViewById(R.id.right_button);
        // INVISIBLE rather than GONE keeps the right-hand slot's space in the title bar.
        mRight.setVisibility(View.INVISIBLE);

        mComorder = (Button) findViewById(R.id.bton_com);
        mComorder.setOnClickListener(this);

        mAddressLayout = (LinearLayout) findViewById(R.id.ll_address);
        mAddressLayout.setOnClickListener(this);
        mAddress = (TextView) findViewById(R.id.tv_address);
        mPhone = (TextView) findViewById(R.id.tv_phone);
        mName = (TextView) findViewById(R.id.tv_name);

        mlSendtime = (LinearLayout) findViewById(R.id.ll_sendtime);
        mlSendtime.setOnClickListener(this);
        mSendtime = (TextView) findViewById(R.id.tv_time);

        mlRemark = (LinearLayout) findViewById(R.id.ll_remark);
        mlRemark.setOnClickListener(this);
        mRemark = (TextView) findViewById(R.id.tv_remark);

        mlInvioce = (LinearLayout) findViewById(R.id.ll_invioce);
        mlInvioce.setOnClickListener(this);
        mInvioce = (TextView) findViewById(R.id.tv_invioce);

        mlVipcard = (LinearLayout) findViewById(R.id.ll_vipcard);
        mlVipcard.setOnClickListener(this);
        mVipcard = (TextView) findViewById(R.id.tv_vipcard);

        mlFavorable = (LinearLayout) findViewById(R.id.ll_favorable);
        mlFavorable.setOnClickListener(this);
        mFavorable = (TextView) findViewById(R.id.tv_favorable);

        mTotalPay = (TextView) findViewById(R.id.tv_total_pay);
        mTotalFavorable = (TextView) findViewById(R.id.tv_total_favorable);

        mTotalmoney = (TextView) findViewById(R.id.tv_totalmoney);

        lay_item = (LinearLayout) findViewById(R.id.lay_item);

        mLfavorable = (LinearLayout) findViewById(R.id.ll_mfavorable);
        mFavorablemoney = (TextView) findViewById(R.id.tv_favorablemoney);
        mFavorablename = (TextView) findViewById(R.id.tv_avorablename);

        mLDeliveryFavorable = (LinearLayout) findViewById(R.id.ll_delivery_favorable);
        mDeliveryFavorable = (TextView) findViewById(R.id.tv_delivery_favorable);

        mVdottedline = findViewById(R.id.v_dotted_line);
        mTotal = (Button) findViewById(R.id.tv_total);

        mDaojiapayViewGroup = (RalsarioPayViewGroup) findViewById(R.id.paymethod_layout);

        layVIP = (LinearLayout) findViewById(R.id.lay_vip);
        tvVIP = (TextView) findViewById(R.id.tv_vip);
        btVIP = (Button) findViewById(R.id.btn_vip);
        btVIP.setOnClickListener(this);

        mlayAddOrSelectAddress = (LinearLayout) findViewById(R.id.lay_add_or_select_address);
        mtvAddOrSelectAddress = (TextView) findViewById(R.id.tv_add_or_select_address);
        mlayAddOrSelectAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The profile is read once per click and shared by the VIP and analytics branches.
        Profile profile = AppUtil.getProfile();
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.ll_address:
            // Both the filled address card and the add/select prompt open the same address flow.
            case R.id.lay_add_or_select_address:
                gotoInput(v);
                break;
            case R.id.btn_vip://开通vip
                // Only acts when the VIP switch is on; rechargeBack makes onResume refetch the
                // profile. Status 2 opens the renewal screen, status 3 the join screen and marks
                // isNewVIP; other statuses open nothing here.
                if (profile.VipEffective.Status == 1) {
                    rechargeBack = true;
                    if (profile.PersonalInformation.VipStatus == 2) {//已过期
                        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_RenewalVIP");
                        // The restaurant and categories are passed along so the VIP screen can
                        // return into this order flow.
                        intent = new Intent(this, OpenVipActivity.class);
                        intent.putExtra("is_from_order", true);
                        intent.putExtra("currentRestaurant", mCurrentBusinessDetails);
                        intent.putExtra("foodCategoryList", foodCategoryList);
                        startActivity(intent);
                    } else if (profile.PersonalInformation.VipStatus == 3) {
                        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_VIP");
                        isNewVIP = true;
                        intent = new Intent(this, ToBeVipActivity.class);
                        intent.putExtra("is_from_order", true);
                        intent.putExtra("currentRestaurant", mCurrentBusinessDetails);
                        intent.putExtra("foodCategoryList", foodCategoryList);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.bton_com://下单
                // All submit checks and the submission itself go through judgmentCondition.
                judgmentCondition();
                break;
            case R.id.ll_sendtime://时间
                gotoInput(v);
                break;
            case R.id.ll_remark://备注
                // Remark, invoice, card and coupon rows all require a logged-in user; guests get a
                // prompt instead of the next screen.
                if (!RalsaRioSession.getInstance().isLogined) {
                    DialogUtil.showAlertDialogWithPositiveButton(this, getResources().getString(R.string.improve_user_information), getResources().getString(R.string.label_ok), null);
                } else {
                    gotoInput(v);
                }
                break;
            case R.id.ll_invioce://发票
                if (!RalsaRioSession.getInstance().isLogined) {
                    DialogUtil.showAlertDialogWithPositiveButton(this, getResources().getString(R.string.improve_user_information), getResources().getString(R.string.label_ok), null);
                } else {
                    gotoInput(v);
                }
                break;
            case R.id.ll_vipcard: {//卡
                // Analytics payload for event "f-25": device IMEI, collect version, page constant,
                // mobile number, restaurant name, area id and restaurant id, sent with the GPS
                // coordinates. Missing profile or restaurant values become empty strings.
                List<String> segmentation = new ArrayList<String>();
                segmentation.add(DeviceInfoUtils.getIMEI(this));
                segmentation.add(AppUtil.getCollectVersion());
                segmentation.add(CollectConstant.ReviewOrderActivity);
                segmentation.add(profile != null && profile.PersonalInformation != null ? profile.PersonalInformation.Mobile : "");
                segmentation.add(mCurrentBusinessDetails == null ? "" : mCurrentBusinessDetails.Name);
                segmentation.add(mCurrentBusinessDetails == null ? "" : (mCurrentBusinessDetails.AreaID + ""));
                segmentation.add(mCurrentBusinessDetails == null ? "" : (mCurrentBusinessDetails.RestaurantID + ""));
                Collect.sharedInstance().recordEvent("f-25", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
                if (!RalsaRioSession.getInstance().isLogined) {
                    DialogUtil.showAlertDialogWithPositiveButton(this, getResources().getString(R.string.improve_user_information), getResources().getString(R.string.label_ok), null);
                } else {
                    gotoInput(v);
                }
                break;
            }
            case R.id.ll_favorable: {//优惠
                // Event "f-28" carries the same leading fields as the card event but stops at the
                // restaurant name.
                List<String> segmentation = new ArrayList<String>();
                segmentation.add(DeviceInfoUtils.getIMEI(this));
                segmentation.add(AppUtil.getCollectVersion());
                segmentation.add(CollectConstant.ReviewOrderActivity);
                segmentation.add(profile != null && profile.PersonalInformation != null ? profile.PersonalInformation.Mobile : "");
                segmentation.add(mCurrentBusinessDetails == null ? "" : mCurrentBusinessDetails.Name);
                Collect.sharedInstance().recordEvent("f-28", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
                if (!RalsaRioSession.getInstance().isLogined) {
                    DialogUtil.showAlertDialogWithPositiveButton(this, getResources().getString(R.string.improve_user_information), getResources().getString(R.string.label_ok), null);
                } else {
                    gotoInput(v);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 点击提交订单判断条件
     */
    private void judgmentCondition() {
        // Checks run in this order: address present, delivery time set, area served, food present,
        // immediate slot still valid, login, contact name filled, address text filled, slot valid
        // again, network. Each failure shows its own message and stops.
        if (mlayAddOrSelectAddress.getVisibility() == View.VISIBLE) {
            ToastUtil.show(getApplicationContext(), "您还未填写收货地址");
            return;
        }
        // A DeliveryTime of 0 means no slot was chosen.
        if (RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTime == 0) {
            DialogUtil.showAlertDialogWithPositiveButton(this, RalsarioApplication.getInstance().getResources().getString(R.string.select_delivery_time), getResources().getString(R.string.label_ok), null);
            return;
        }
        // Matches the contact's area against the cart restaurant's ApplyArea list, or the cart's
        // AreaID when that list is empty; 0 means the address is not served.
        int areaId = StringUtils.matchAreaId(TextUtils.isEmpty(RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.ApplyArea) ? RalsaRioSession.getInstance().getCurrentCart().AreaID + "" : RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.ApplyArea, SPUtil.getContactInfo().AreaId + "");
        if (areaId == 0) {
            // The landmark name is cut to 5 characters plus "..." when longer: a 7-character name
            // shows its first 5 characters followed by "...".
            String guangguang = "";
            if (!TextUtils.isEmpty(SPUtil.getContactInfo().LandmarkName))
                guangguang = SPUtil.getContactInfo().LandmarkName.length() > 5 ? SPUtil.getContactInfo().LandmarkName.substring(0, 5)
                        + "..." : SPUtil.getContactInfo().LandmarkName;
            // Offers to browse shops near the contact's landmark or to change the address.
            showDialog(getString(R.string.cart_areaid_messages), "逛逛【" + guangguang
                            + "】附近的商家", SPUtil.getContactInfo());
        } else {
            // Stores the matched area id in the cart, so later requests encode the area that
            // actually matched.
            RalsaRioSession.getInstance().getCurrentCart().AreaID = areaId;
            // A null or empty food map stops submission with a toast.
            if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems == null
                    || RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems.size() == 0) {
                ToastUtil.show(getApplicationContext(), "您还未选购菜品");
                return;
            }
            // For immediate orders, checkServiceCondition(true) already shows the refresh dialog
            // when the slot has lapsed, so the branch body is left empty.
            if (mCurrentBusinessDetails.IsPre == 0
                    && !checkServiceCondition(true)) {//检测是否开始，预测时间有效

            } else if (!RalsaRioSession.getInstance().isLogined) {//没登入
                // Guests are sent to login with request code 2 and flags for the order-flow entry.
                Intent intent = new Intent();
                intent.setClass(this, Login.class);
                intent.putExtra("is_show_left", true);
                intent.putExtra("isWhere", true);
                intent.putExtra("from_aff", true);
                startActivityForResult(intent, 2);
            } else if (TextUtils.isEmpty(mName.getText().toString().trim())) {//改成填写地址
                // An empty name field stops submission with a prompt to complete the address.
                DialogUtil
                        .showAlertDialogWithPositiveButton(
                                ReviewOrderActivity.this,
                                getResources().getString(
                                        R.string.complete_address_info),
                                getResources().getString(R.string.label_ok), null);
            } else if (TextUtils.isEmpty(SPUtil.getContactInfo().Address)) {
                //购物车没地址提示
                MobclickAgent.onEvent(this,"AddrpopCount");
                // Address text is missing: counts the prompt in analytics and, on confirm, opens
                // either the edit screen in add mode or the address list, passing the restaurant's
                // area ids.
                DialogUtil
                        .showAlertDialogWithPositiveButton(
                                ReviewOrderActivity.this,
                                RalsarioApplication.getInstance().getResources()
                                        .getString(R.string.cart_sub_messages),
                                getResources().getString(R.string.cart_sub_dialog_ok),
                                new PublicDialog.OnSingleButtonClickListener() {
                                    @Override
                                    public void onSingleClick() {
                                        MobclickAgent.onEvent(ReviewOrderActivity.this, "AddrcompletionButtonCount");
                                        Intent intent = new Intent();
                                        intent.putExtra("is_from_order", true);
                                        // With no saved delivery address, the edit screen is
                                        // opened with the current contact prefilled; otherwise the
                                        // list screen is opened with a selection title.
                                        if (!AddressUtil.isExistDevilerAddress()) {
                                            intent.setClass(ReviewOrderActivity.this,
                                                    EditAddressActivity.class);
                                            intent.putExtra("add_address", true);
                                            intent.putExtra("DSAddressItem",
                                                    SPUtil.getContactInfo());
                                            intent.putExtra(
                                                    "restaurantAreaIdOrder",
                                                    TextUtils
                                                            .isEmpty(mCurrentBusinessDetails.ApplyArea) ? ("" + mCurrentBusinessDetails.AreaID)
                                                            : mCurrentBusinessDetails.ApplyArea);
                                        } else {
                                            intent.setClass(ReviewOrderActivity.this,
                                                    HomeAddressActivity.class);
                                            intent.putExtra(
                                                    "restaurantAreaIdOrder",
                                                    TextUtils
                                                            .isEmpty(mCurrentBusinessDetails.ApplyArea) ? ("" + mCurrentBusinessDetails.AreaID)
                                                            : mCurrentBusinessDetails.ApplyArea);
                                            intent.putExtra("title", "选择收货地址");
                                        }
                                        startActivity(intent);
                                    }
                                });
            } else if (checkServiceCondition(true)) {//检测是否开始，预测时间有效
                // Submission happens only with a network connection; otherwise an alert is shown.
                if (NetworkHelper.isNetworkAvailable()) {
                    submitOrder();
                } else {
                    DialogUtil.showAlertDialogWithPositiveButton(this, getResources().getString(R.string.prompt_error_network), getResources().getString(R.string.label_payment_confirm), null);
                }
            }

        }
    }
    /**
     * 显示对话框
     */
    public void showDialog(String msg, String guangGuang, DSAddressItem addressItem) {
        // The three labels are the message, the browse offer and "change address"; the first
        // button does nothing when tapped.
        String[] arrStr = {msg, guangGuang, getString(R.string.change_address)};
        DialogUtil.showThreeButtonDialog(this, arrStr, new DialogUtil.OnDialogThreeButtonClick() {
            @Override
            public void oneButtonClick() {
            }

            @Override
            public void onTwoButtonClick() {
                // Switches the current landmark to the contact address and sends an in-process
                // "toRestaurant" broadcast asking the restaurant list to refresh by area.
                DialogUtil.dismissThreeDialog();
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), " ClickGuangguangSwitchAdress");
                AddressUtil.setCurrentLandmarkInfo(getApplicationContext(), addressItem);
                Intent intent = new Intent();
                intent.setAction("toRestaurant");
                intent.putExtra("freshRestaurantByAreaId", true);
                LocalBroadcastManager.getInstance(ReviewOrderActivity.this).sendBroadcast(intent);
            }

            @Override
            public void onThreeButtonClick() {
                DialogUtil.dismissThreeDialog();
                // Reuses the address click path, so "change address" behaves exactly like tapping
                // the address card.
                onClick(mAddressLayout);
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), " ClickGuangguang");
            }
        });
    }

    /**
     * 进入下一个填写界面
     */
    private void gotoInput(View v) {
        // Opens the screen that edits the tapped section; the remark, card and coupon screens use
        // request code 1001, and their results are handled by resultCode in onActivityResult.
        switch (v.getId()) {
            case R.id.ll_address:
            case R.id.lay_add_or_select_address:
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_EditRoomAdress1");
                Intent intent = new Intent();
                intent.putExtra("is_from_order", true);
                // With no saved delivery address, opens the edit screen in add mode; otherwise
                // opens the address list. Both get the restaurant's area ids for matching.
                if (!AddressUtil.isExistDevilerAddress()) {
                    intent.setClass(this, EditAddressActivity.class);
                    intent.putExtra("add_address", true);
                    intent.putExtra("DSAddressItem", SPUtil.getContactInfo());
                    intent.putExtra("restaurantAreaIdOrder", TextUtils
                            .isEmpty(mCurrentBusinessDetails.ApplyArea) ? ("" + mCurrentBusinessDetails.AreaID)
                            : mCurrentBusinessDetails.ApplyArea);
                } else {
                    intent.setClass(this, HomeAddressActivity.class);
                    intent.putExtra("restaurantAreaIdOrder", TextUtils
                            .isEmpty(mCurrentBusinessDetails.ApplyArea) ? ("" + mCurrentBusinessDetails.AreaID)
                            : mCurrentBusinessDetails.ApplyArea);
                    intent.putExtra("title", "选择收货地址");
                }
                startActivity(intent);
                break;
            case R.id.ll_sendtime:
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_Deliverytime");
                // A new picker is built on every tap, and the listener is attached just before
                // showing it.
                timePickerDialog = new TimePickerDialog(this, R.style.PublicDialogStyle, mCurrentBusinessDetails.IsPre, this);
                if (mCurrentBusinessDetails.IsPre == 0) {
                    // With cached immediate ranges, the current slot is validated without a dialog
                    // and the cache is refreshed through CartUtil; the picker opens only if both
                    // succeed. Without a cache, slots are fetched with select true and handler
                    // case 3 opens the picker.
                    if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.currentDeliveryTimeRange.size() > 0) {
                        if (checkServiceCondition(false)) {//检测是否开始，预测时间有效
                            //刷新配送时间
                            CartUtil cartUtil = new CartUtil(RalsaRioSession.getInstance().getCurrentCart());
                            if (cartUtil.refreshDeliverTimeRange(mCurrentBusinessDetails)) {
                                // Reuses the refreshed cache list object as allTimeList, so
                                // setTime reads the same slots the picker shows.
                                allTimeList = RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.currentDeliveryTimeRange;
                                timePickerDialog.setData(null, allTimeList, 0);
                                Calendar c = RalsaRioSession.getInstance().getCurrentCart().cartInfo.calendar;
                                timePickerDialog.setDate("" + c.get(Calendar.DAY_OF_MONTH), RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTimeStr);
                                timePickerDialog.setListener(this, this);
                                timePickerDialog.show();
                                timePickerDialog.initView();
                                timePickerDialog.getWindow().setLayout(DensityUtils.dip2px(300), DensityUtils.dip2px(221));
                            }
                        }
                    } else {
                        GetDeliveryTime(true);
                    }
                } else {
                    // Any non-zero IsPre fetches dated slots; handler case 1 opens the picker.
                    getPreOrderTime();
                }
                break;
            case R.id.ll_remark:
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_Remarks");
                intent = new Intent(this, InputRemarkActivity.class);
                startActivityForResult(intent, 1001);
                break;
            case R.id.ll_invioce:
                //获取发票信息
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_Invoice");
                if (mCurrentBusinessDetails.SupportInvoice == 0) {
                    // Shows the restaurant's invoice remark when not blank after trimming,
                    // otherwise the default "no invoices" text.
                    DialogUtil.showAlertDialogWithPositiveButton(this,
                            TextUtils.isEmpty(mCurrentBusinessDetails.InvoiceRemark.trim()) ? getResources().getString(R.string.not_provide_invoices) : mCurrentBusinessDetails.InvoiceRemark, getResources().getString(R.string.label_ok), null);
                } else {
                    startActivity(new Intent(this, InputInvoiceActivity.class));
                }
                break;
            case R.id.ll_vipcard:
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_VipCard");
                intent = new Intent(this, InputVipcardActivity.class);
                startActivityForResult(intent, 1001);
                break;
            case R.id.ll_favorable://调整优惠券界面
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_Breaks");
                intent = new Intent(this, InputFavorableActivity.class);
                startActivityForResult(intent, 1001);
                break;
            default:
                break;
        }
    }

    /**
     * Counts days from the current week's Sunday to the given date and divides by 7: 0 gives "周",
     * 1 gives "下周", and 14 or more days gives an empty label. For example, 9 days gives 1 and so
     * "下周".
     */
    private String getWeekStr(Calendar calendar) {
        String weekStr = "";
        int sundays = TimeUtil.daysBetween(TimeUtil.getCurrentSunday(), calendar.getTime());
        switch (sundays / 7) {
            case 0:
                weekStr = "周";
                break;
            case 1:
                weekStr = "下周";
                break;
            default:
                break;
        }
        return weekStr;
    }

    /**
     * Rebuilt on each time-row tap; the handler fills and shows it once slots arrive.
     */
    private TimePickerDialog timePickerDialog;
    /**
     * Pre-order dates from the server, in the same order as allTimeList, so index i of both lists
     * is the same day; setTime reads year, month and day at fixed offsets.
     */
    private ArrayList<String> dayList;
    /**
     * Slots of the currently selected day, taken from allTimeList.
     */
    private ArrayList<String> timeList;
    /**
     * Index of the chosen pre-order day; -1 means none, and setTime treats it as the first day.
     */
    private int mDayPosition;
    private int mCurrentTime;

    /**
     * For pre-orders, choosing a day clears DeliveryTime, so a slot must be picked again, and
     * resets the time text and tip bar. For every order kind, the slot list becomes that day's
     * list, so immediate orders can only pass position 0.
     */
    @Override
    public void setDay(int position) {
        if (mCurrentBusinessDetails.IsPre == 1) {
            mDayPosition = position;
            if (mDayPosition != -1) {
                RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTime = 0;
                mSendtime.setText(getResources().getString(R.string.select_delivery_time));
                mltime.setVisibility(View.GONE);
                mladdress.setPadding(0, 0, 0, 0);
            }
        } else if (mCurrentBusinessDetails.IsPre == 2) {
        }
        timeList = allTimeList.get(position);
    }

    /**
     * Stores the chosen slot: the full slot string in DeliveryTimeStr and its start as an HHmm
     * number in DeliveryTime, and for pre-orders moves the calendar to the chosen day.
     */
    @Override
    public void setTime(int position) {
        if (mDayPosition == -1) {//默认今天
            mDayPosition = 0;
        }
        if (mCurrentBusinessDetails.IsPre != 0) {//预定
            String timeStr = dayList.get(mDayPosition);
            // Parses year, month and day from the "year-month-day" string at offsets 0-4, 5-7 and
            // 8-10; the month gets -1 because Calendar months are zero-based.
            RalsaRioSession.getInstance().getCurrentCart().cartInfo.calendar.set(Integer.valueOf(timeStr.substring(0, 4)), Integer.valueOf(timeStr.substring(5, 7)) - 1, Integer.valueOf(timeStr.substring(8, 10)));
        }
        timeList = allTimeList.get(mDayPosition);
        String timeStr;
        if (mCurrentBusinessDetails.IsPre == 0) {
            // Immediate slots look like "start-end", so only the part before "-" becomes the
            // delivery time.
            timeStr = timeList.get(position).split("-")[0];
        } else {
            timeStr = timeList.get(position);
        }
        //保存时间
        RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTimeStr = timeList.get(position);
        //时间转成数字，如 12:30 -> 1230
        if (timeStr.length() == 5) {
            // A five-character "HH:mm" start drops the colon: "12:30" becomes "1230" and then
            // 1230. A four-character value is parsed as it is, and any other length leaves
            // DeliveryTime unchanged.
            String str = timeStr.substring(0, 2) + timeStr.substring(3, 5);
            long time = Long.parseLong(str);
            RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTime = time;
        } else if (timeStr.length() == 4) {
            long time1 = Long.parseLong(timeStr);
            RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTime = time1;
        }
        //设置时间
        if (mCurrentBusinessDetails.IsPre == 0) {
            // Immediate orders show only the slot string; pre-orders show the date, week label and
            // slot, plus the tip bar.
            mSendtime.setText(RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTimeStr);
        } else {
            Calendar c = RalsaRioSession.getInstance().getCurrentCart().cartInfo.calendar;
            String day = String.format("%02d-%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)) + TimeUtil.getWeekString(getWeekStr(c), c.get(Calendar.DAY_OF_WEEK)) + RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTimeStr;
            mSendtime.setText(day);
            mltime.setVisibility(View.VISIBLE);
            mtvtime.setText(String.format(getResources().getString(R.string.format_input_note_time), day));
            mladdress.setPadding(0, DensityUtils.dip2px(40), 0, 0);
        }
    }

    /**
     * Records the submit analytics, makes sure the restaurant's favourable code travels with the
     * order when no coupon is set, then routes by payment method id: "4" goes to the balance
     * payment screen, any other non-empty id creates the order directly, and an empty id shows a
     * toast.
     */
    private void submitOrder() {
        setSegmenta();//统计
        MobclickAgent.onEvent(this, "Step5ForOrdering");
        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Step4ForOrdering", DataStatByYoumeng.OrderingParameter);
        if (!TextUtils.isEmpty(RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.FavorableCode)
                && TextUtils.isEmpty(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon)) {//首单优惠券必须加入
            RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon = RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.FavorableCode;
        }
        // Balance payment saves "4" as the last method and passes the payable total (ActualReceipt
        // + delivery fee + water) as a string, using request code 100.
        if (TextUtils.equals(mDaojiapayViewGroup.getSelectedPaymethodId(), "4")) {
            AppUtil.setOffLineLastPayId(mDaojiapayViewGroup.getSelectedPaymethodId());
            Intent intent = new Intent(this, BalancePaymentAty.class);
            intent.putExtra("payId", mDaojiapayViewGroup.getSelectedPaymethodId());
            intent.putExtra("subtotal", (RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt
                    + RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost + RalsaRioSession.getInstance().getCurrentCart().cartInfo.WaterSubtotal) + "");
            intent.putExtra("businessDetails", mCurrentBusinessDetails);
            startActivityForResult(intent, 100);
        } else if (!TextUtils.isEmpty(mDaojiapayViewGroup.getSelectedPaymethodId())) {
            createOrder();
        } else {
            ToastUtil.show(getApplicationContext(), "请选择付款方式");
        }
    }

    /**
     * Sends one batched request of three commands. The response classes are listed in the same
     * order as the commands, and the reply is dispatched by type.
     */
    private void createOrder() {
        //正在计算请稍微
        DialogUtil.showLoadingDialog(this, getString(R.string.prompt_review_calculating_cost));
        final List<String> commands = new ArrayList<String>();
        commands.add("GetAdvertiseList");
        // Must be set before getRequestJson runs, because the GetAdvertiseList encoder reads this
        // category from the session.
        RalsaRioSession.getInstance().advertiseCatagory = "4";
        commands.add("CreateOrder");
        commands.add("GetProfile");
        Class[] c = {GetAdvertiseListResp.class, CreateOrderResp.class, GetProfileResp.class};
        try {
            JSONRequestManager.post(this, getRequestJson(commands), new RequestModelListener() {
                public void requestSuccess(List<Object> models) {
                    DialogUtil.hideLoadingDialog();
                    if (models == null || models.size() == 0) {
                        return;
                    }
                    // Replies are told apart with instanceof, so the order of models in the reply
                    // does not matter here.
                    for (Object model : models) {
                        if (null != model && model instanceof GetAdvertiseListResp && ((GetAdvertiseListResp) model).Body != null) {
                            RalsaRioSession.getInstance().orderAdvertise = ((GetAdvertiseListBody) ((GetAdvertiseListResp) model).Body).AdvertiseItems;
                        } else if (null != model && model instanceof CreateOrderResp && ((CreateOrderResp) model).Body != null) {
                            //保存订单数据
                            RalsaRioSession.getInstance().SMSChecksum = "";
                            // Clears the SMS checksum and online payment amount that the
                            // CreateOrder encoder reads from the session, then stores the order
                            // reply, its success page and its invite info.
                            RalsaRioSession.getInstance().onlinePenment = 0.0;
                            RalsaRioSession.getInstance().orderResp = ((CreateOrderResp) model).Body;//订单返回结果
                            RalsaRioSession.getInstance().orderSuccessH5 = ((CreateOrderBody) ((CreateOrderResp) model).Body).successH5;
                            RalsaRioSession.getInstance().saveInviteInfo(((CreateOrderBody) ((CreateOrderResp) model).Body).InvitInfo);

                        } else if (null != model && model instanceof GetProfileResp && ((GetProfileResp) model).Body != null) {
                            Profile profile = ((GetProfileResp) model).Body;
                            //仅仅保存
                            if (profile != null) {
                                // A valid profile in the reply marks the session as logged in and
                                // saves its invite info.
                                RalsaRioSession.getInstance().isLogined = true;
                                RalsaRioSession.getInstance().saveInviteInfo(profile.InvitInfo);//保存邀请码
                            }
                            AppUtil.updateProfile(profile);
                        }
                    }
                    //保存支付方式
                    CartInfo mCurrentCart = RalsaRioSession.getInstance().getCurrentCart().cartInfo;
                    // Remembers the chosen method id as the last one used, whatever the result
                    // route below.
                    AppUtil.setOffLineLastPayId(mDaojiapayViewGroup.getSelectedPaymethodId());
                    // Method ids "1" and "4" also upload the collected analytics records.
                    if (TextUtils.equals(mDaojiapayViewGroup.getSelectedPaymethodId(), "1") || TextUtils.equals(mDaojiapayViewGroup.getSelectedPaymethodId(), "4")) {
                        Collect.sharedInstance().upLoadRecords();
                    }
                    //和货到付款
                    if (TextUtils.equals(mDaojiapayViewGroup.getSelectedPaymethodId(), "0")) {
                        // For method id "0", a non-zero total opens the payment method picker with
                        // the amount string (20.0 + 5.0 + 0.0 gives "25.0"); a zero total goes
                        // straight to the success screen as id "1" and closes this screen.
                        if ((mCurrentCart.ActualReceipt + mCurrentCart.DeliveryCost + mCurrentCart.WaterSubtotal) != 0) {//订单金额不等于0，选择付款方式
                            Intent intent = new Intent(ReviewOrderActivity.this, SelectPayMethodActivity.class);
                            intent.putExtra("outlinepay", (mCurrentCart.ActualReceipt + mCurrentCart.DeliveryCost + mCurrentCart.WaterSubtotal) + "");
                            if (RalsaRioSession.getInstance().orderResp != null) {
                                intent.putExtra("CartInfo", RalsaRioSession.getInstance().orderResp.CartInfo);
                            }
                            startActivity(intent);
                        } else {//金额为0，跳到支付成功界面
                            Intent intent = new Intent(ReviewOrderActivity.this, BalancePaymentSuccessAty.class);
                            intent.putExtra("businessDetails", mCurrentBusinessDetails);
                            intent.putExtra("outlinepay", (mCurrentCart.ActualReceipt + mCurrentCart.DeliveryCost + mCurrentCart.WaterSubtotal) + "");
                            intent.putExtra("payId", "1");
                            startActivity(intent);
                            finish();
                        }
                    } else if (TextUtils.equals(mDaojiapayViewGroup.getSelectedPaymethodId(), "1") || (mCurrentCart.ActualReceipt + mCurrentCart.DeliveryCost + mCurrentCart.WaterSubtotal) == 0) {
                        // Method id "1", or any method with a zero total, goes to the success
                        // screen and closes this screen; other ids with a non-zero total stay on
                        // this screen.
                        Intent intent = new Intent(ReviewOrderActivity.this, BalancePaymentSuccessAty.class);
                        intent.putExtra("businessDetails", mCurrentBusinessDetails);
                        intent.putExtra("outlinepay", (mCurrentCart.ActualReceipt + mCurrentCart.DeliveryCost + mCurrentCart.WaterSubtotal) + "");
                        intent.putExtra("payId", "1");
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void requestError(int errorCode, String msg) {
                    DialogUtil.hideLoadingDialog();
                    // Error handling by code: 2 shows the server message or a default; 1 means the
                    // session was rejected; 29 is a repeated submission; 30 asks to reload payment
                    // methods; anything else shows the message or the mapped error text.
                    if (errorCode == 2) {
                        DialogUtil.showAlertDialogWithPositiveButton(ReviewOrderActivity.this, TextUtils.isEmpty(msg) ? "下单失败" : msg, getResources().getString(R.string.label_ok), null);
                    } else if (errorCode == 1) {
                        // On a rejected session, the OK button opens login with request code 2.
                        DialogUtil.showAlertDialogWithPositiveButton(ReviewOrderActivity.this, RalsaRioSession.getInstance().error(errorCode, RalsarioApplication.getInstance().getResources()), getString(R.string.label_ok), new PublicDialog.OnSingleButtonClickListener() {
                            @Override
                            public void onSingleClick() {
                                Intent intent = new Intent();
                                intent.setClass(ReviewOrderActivity.this, Login.class);
                                intent.putExtra("is_show_left", true);
                                intent.putExtra("isWhere", true);
                                intent.putExtra("from_aff", true);
                                startActivityForResult(intent, 2);
                            }
                        });
                        // Logs the user out locally, then clears name, history addresses, remark,
                        // invoice, coupon, card and the coupon result.
                        Profile personalInformation = AppUtil.getProfile();
                        personalInformation.PersonalInformation.Name = "";
                        AppUtil.updateProfile(personalInformation);
                        if (historyAaddressItems != null)
                            historyAaddressItems.clear();
                        RalsaRioSession.getInstance().isLogined = false;
                        CartInfo mCurrentCart = RalsaRioSession.getInstance().getCurrentCart().cartInfo;
                        mCurrentCart.Remark = "";
                        mCurrentCart.Invoice = "";
                        mCurrentCart.Coupon = "";
                        mCurrentCart.Card = "";
                        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description = "";
                        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Mode = 0;//重新计算
                        CartUtil cartUtil = new CartUtil(RalsaRioSession.getInstance().getCurrentCart());
                        // Recomputes the subtotal without the cleared discounts, then redraws
                        // everything from the reset cart.
                        cartUtil.calcSubtotal(mCurrentBusinessDetails, RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems);
                        initView();
                    } else if (errorCode == 29) {//订单为重复提交，你可以点击【返回订单列表】查看！
                        MobclickAgent.onEvent(ReviewOrderActivity.this, "CreateOrder_Repeat");
                        // The right-hand button broadcasts "toCart" in-process; the left-hand
                        // button only closes the dialog.
                        DialogUtil.showAlertDialog(ReviewOrderActivity.this, msg, "取消", "返回订单列表", new PublicDialog.OnButtonClickListener() {
                            @Override
                            public void onRightClick() {
                                MobclickAgent.onEvent(ReviewOrderActivity.this, "CreateOrder_RepeatClick");
                                Intent intent = new Intent();
                                intent.setAction("toCart");
                                LocalBroadcastManager.getInstance(ReviewOrderActivity.this).sendBroadcast(intent);
                            }

                            @Override
                            public void onLeftClick() {
                            }
                        });
                    } else if (errorCode == 30) {//重新加载支付方式
                        // The alert's OK reloads payment methods, which rebuilds the payment
                        // options from the fresh list.
                        DialogUtil.showAlertDialogWithPositiveButton(ReviewOrderActivity.this, msg, "知道了", new PublicDialog.OnSingleButtonClickListener() {
                            @Override
                            public void onSingleClick() {
                                loadPaymentList();
                            }
                        });
                    } else {
                        DialogUtil.showAlertDialogWithPositiveButton(ReviewOrderActivity.this, TextUtils.isEmpty(msg) ? RalsaRioSession.getInstance().error(errorCode, RalsarioApplication.getInstance().getResources()) : msg, getResources().getString(R.string.label_ok), null);
                    }
                }
            }, c);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    /**
     * Builds the "f-30" analytics event. Fields are, in order: IMEI, version, page, mobile,
     * restaurant, order items JSON, packaging, delivery fee, method id, coupon, card, delivery
     * date-time and the new-VIP flag; null values become empty strings.
     */
    private void setSegmenta() {
        Profile profile = AppUtil.getProfile();
        List<String> segmentation = new ArrayList<String>();
        segmentation.add(DeviceInfoUtils.getIMEI(this));
        segmentation.add(AppUtil.getCollectVersion());
        segmentation.add(CollectConstant.ReviewOrderActivity);
        segmentation.add(profile != null && profile.PersonalInformation != null && profile.PersonalInformation.Mobile != null ? profile.PersonalInformation.Mobile : "");
        segmentation.add(RalsaRioSession.getInstance().getCurrentCart() == null ? "" : RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.RestaurantName);
        segmentation.add(getOrderJson());
        segmentation.add(RalsaRioSession.getInstance().getCurrentCart() == null ? "" : RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost + "");
        segmentation.add(RalsaRioSession.getInstance().getCurrentCart() == null ? "" : RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost + "");
        segmentation.add(mDaojiapayViewGroup == null ? "" : mDaojiapayViewGroup.getSelectedPaymethodId());
        segmentation.add(RalsaRioSession.getInstance().getCurrentCart() == null || RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon == null ? "" : RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon);
        segmentation.add(RalsaRioSession.getInstance().getCurrentCart() == null || RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card == null ? "" : RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card);
        // The hour and minute come from the HHmm DeliveryTime: 1230 gives 12 and 30, so the time
        // field ends in "12:30:00" after the calendar's date.
        segmentation.add(RalsaRioSession.getInstance().getCurrentCart() == null ? "" : String.format("%4d-%02d-%02d %02d:%02d:00", RalsaRioSession.getInstance().getCurrentCart().cartInfo.calendar.get(Calendar.YEAR),
                RalsaRioSession.getInstance().getCurrentCart().cartInfo.calendar.get(Calendar.MONTH) + 1, RalsaRioSession.getInstance().getCurrentCart().cartInfo.calendar.get(Calendar.DAY_OF_MONTH),
                (int) (RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTime / 100), (int) (RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTime % 100)));
        // "1" if the user went through the join-VIP screen in this flow, otherwise "2".
        segmentation.add(isNewVIP ? "1" : "2");//是否去开会员
        Collect.sharedInstance().recordEvent("f-30", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
    }

    /**
     * Serialises the cart as {"foodItems":[...],"waterItems":[...]}, each item with name, price as
     * a string and quantity to two decimals (2 becomes "2.00"). The water array stays empty when
     * the water map is null or empty.
     */
    private String getOrderJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (DSFood fil : RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems.values()) {
                JSONObject jsonfood = new JSONObject();
                jsonfood.put("foodName", fil.Name);
                jsonfood.put("foodCost", "" + fil.Price);//菜品价格
                jsonfood.put("foodQuantity", String.format("%.2f", fil.Quantity));
                jsonArray.put(jsonfood);
            }
            jsonObject.put("foodItems", jsonArray);
            JSONArray jsonWaterArray = new JSONArray();
            if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.WaterItems != null && RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.WaterItems.size() != 0) {
                for (DSFood fil : RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.WaterItems.values()) {
                    JSONObject jsonfood = new JSONObject();
                    jsonfood.put("foodName", fil.Name);
                    jsonfood.put("foodCost", "" + fil.Price);//菜品价格
                    jsonfood.put("foodQuantity", String.format("%.2f", fil.Quantity));
                    jsonWaterArray.put(jsonfood);
                }
            }
            jsonObject.put("waterItems", jsonWaterArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    //选择支付方式
    private void loadPaymentList() {
        // Fetches payment methods for the cart's area, restaurant and city. On Status 0, stores
        // the raw PaymentMethods string under "PaymentMethods" and rebuilds the payment options
        // from AppUtil.getPulbicPayInfo(). Any failure only hides the loading dialog.
        try {
            DialogUtil.showLoadingDialog(this, "");
            JSONArray jsonArray = new JSONArray();
            GetPaymentMethodList getPaymentMethodList = new GetPaymentMethodList();
            jsonArray.put(getPaymentMethodList.encoding(RalsaRioSession.getInstance().getCurrentCart().AreaID, RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.RestaurantID + "", currentCity.CityID + ""));
            JSONRequestManager.postArray(Config.LOOKUPS, this, jsonArray.toString(), new RequestJsonListener() {
                @Override
                public void requestSuccess(JSONArray jsonArray) {
                    try {
                        DialogUtil.hideLoadingDialog();
                        // Reads the first element's "Body"; the catch below takes any missing or
                        // malformed field.
                        JSONObject jsonObject = jsonArray.optJSONObject(0).getJSONObject("Body");
                        int status = jsonObject.getInt("Status");
                        if (status == 0) {
                            SPUtil.put("PaymentMethods", jsonObject.getString("PaymentMethods"));
                            mDaojiapayViewGroup.initPaymethodItem(ReviewOrderActivity.this, AppUtil.getPulbicPayInfo().PaymentMethodList, RalsaRioSession.getInstance().getCurrentCart(), AppUtil.getProfile());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void requestError(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    DialogUtil.hideLoadingDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtil.hideLoadingDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply closes the screen and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    //预定时间
    private GetPreOrderTimeBody mPreOrderTime;

    /**
     * Requests dated slots for the restaurant, city and area. A successful reply is handed to a
     * new thread, which stores it in mPreOrderTime and posts message 1 to the handler.
     */
    private void getPreOrderTime() {
        //显示loading
        DialogUtil.showLoadingDialog(this, getResources().getString(R.string.public_loading_msg_default));
        JSONArray jsonArray = new JSONArray();
        GetPreOrderTime getPreOrderTime = new GetPreOrderTime();
        jsonArray.put(getPreOrderTime.encoding(mCurrentBusinessDetails.RestaurantID, mCurrentBusinessDetails.cityID, mCurrentBusinessDetails.AreaID));
        Class[] c = {GetPreOrderTimeResp.class};
        try {
            JSONRequestManager.post(ReviewOrderActivity.this, jsonArray.toString(), new RequestModelListener() {
                public void requestSuccess(final List<Object> models) {
                    if (models == null || models.size() == 0) {

                    } else {
                        // The handler marshals the result back to the main thread, where the
                        // picker is built.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (Object model : models) {
                                    if (null != model && model instanceof GetPreOrderTimeResp && ((GetPreOrderTimeResp) model).Body != null) {
                                        mPreOrderTime = ((GetPreOrderTimeResp) model).Body;
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 1;
                                        // Drops any earlier pending message 1, so only the latest
                                        // reply opens the picker.
                                        mHandler.removeMessages(1);
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }).start();
                    }
                }


                @Override
                public void requestError(int errorCode, String msg) {
                    DialogUtil.hideLoadingDialog();
                    // Error 130 shows a network toast; every other code posts message 2 for the
                    // generic error toast.
                    if (errorCode == 130) {
                        ToastUtil.show(ReviewOrderActivity.this, getResources().getString(R.string.prompt_search_error_network));
                    } else {
                        Message msg1 = mHandler.obtainMessage();
                        msg1.what = 2;
                        mHandler.removeMessages(2);
                        mHandler.sendMessage(msg1);
                    }
                }

            }, c);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    //即时配送时间
    private GetDeliveryTimeBody mDeliveryTime;

    /**
     * Requests today's delivery slots. With select true, a loading dialog is shown and the reply
     * opens the picker (message 3); with false, the reply auto-selects the first slot (message 4).
     */
    private void GetDeliveryTime(final boolean select) {
        if (select) {
            //显示loading
            DialogUtil.showLoadingDialog(this, getResources().getString(R.string.public_loading_msg_default));
        }
        JSONArray jsonArray = new JSONArray();
        GetDeliveryTime getDeliveryTime = new GetDeliveryTime();
        jsonArray.put(getDeliveryTime.encoding(mCurrentBusinessDetails.RestaurantID, mCurrentBusinessDetails.cityID, mCurrentBusinessDetails.AreaID));
        Class[] c = {GetDeliveryTimeResp.class};
        try {
            JSONRequestManager.post(ReviewOrderActivity.this, jsonArray.toString(), new RequestModelListener() {
                public void requestSuccess(final List<Object> models) {
                    if (models == null || models.size() == 0) {

                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (Object model : models) {
                                    if (null != model && model instanceof GetDeliveryTimeResp && ((GetDeliveryTimeResp) model).Body != null) {
                                        mDeliveryTime = ((GetDeliveryTimeResp) model).Body;
                                        Message msg = mHandler.obtainMessage();
                                        // The flag captured from the caller picks which of the two
                                        // handler paths runs.
                                        msg.what = select ? 3 : 4;
                                        mHandler.removeMessages(3);
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }).start();
                    }
                }


                @Override
                public void requestError(int errorCode, String msg) {
                    DialogUtil.hideLoadingDialog();
                    if (errorCode == 130) {
                        ToastUtil.show(ReviewOrderActivity.this, getResources().getString(R.string.prompt_search_error_network));
                    } else {
                        Message msg1 = mHandler.obtainMessage();
                        msg1.what = 2;
                        mHandler.removeMessages(2);
                        mHandler.sendMessage(msg1);
                    }
                }

            }, c);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    /**
     * Rebuilds dayList and allTimeList in parallel from the reply, so a day index selects both its
     * date and its slot list; timeList defaults to the first day's slots.
     */
    private void setPreOrderData() {
        allTimeList = new ArrayList<ArrayList<String>>();
        dayList = new ArrayList<String>();
        for (PreOrderTimeItems preOrderTimeItems : mPreOrderTime.preOrderTimeItems) {
            dayList.add(preOrderTimeItems.date);
            allTimeList.add(preOrderTimeItems.time);
        }
        if (allTimeList.size() != 0)
            timeList = allTimeList.get(0);
    }

    /**
     * Fetches the user's cards. Non-expired ones (IsExpired 0) replace the cached list, the first
     * becomes the cart's card and is checked. An empty or absent card list leaves the cache
     * untouched, and errors are ignored.
     */
    private void doGetCardList() {
        ArrayList<String> commands = new ArrayList<String>();
        commands.add("GetCardList");
        Class[] c = {GetCardListResp.class};
        try {
            JSONRequestManager.post(this, getRequestJson(commands), new RequestModelListener() {
                public void requestSuccess(List<Object> models) {
                    DialogUtil.hideLoadingDialog();
                    if (models == null || models.size() == 0) {
                        return;
                    }
                    for (Object model : models) {
                        if (null != model && model instanceof GetCardListResp && ((GetCardListResp) model).Body != null) {
                            if (((GetCardListBody) ((GetCardListResp) model).Body).CardItems != null && ((GetCardListBody) ((GetCardListResp) model).Body).CardItems.size() > 0) {
                                // Clearing happens only once the server list is known to be
                                // non-empty, so an empty reply never wipes cached cards.
                                RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.cardList.clear();
                                for (Card card : ((GetCardListBody) ((GetCardListResp) model).Body).CardItems) {
                                    if (card.IsExpired == 0) {
                                        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.cardList.add(card);
                                    }
                                }
                                //设置默认卡
                                if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.cardList.size() > 0) {
                                    RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card = RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.cardList.get(0).Card;
                                    checkCard();
                                }
                            }
                        }
                    }
                }

                @Override
                public void requestError(int errorCode, String msg) {
                }

            }, c);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    /**
     * 校验优惠代码
     */
    public void checkReversefavorable(boolean isGetViableCoupon) {
        // Falls back to the restaurant's favourable code when no coupon is set. With a code, the
        // submit button is locked as "calculating" and CheckCoupon is sent; the reply rewrites
        // ActualReceipt, the delivery discount and the coupon description by mode, then redraws,
        // which unlocks the button.
        if (TextUtils.isEmpty(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon)) {
            RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon = mCurrentBusinessDetails.FavorableCode;
        }
        // With no coupon and no restaurant code, nothing is sent and the current figures stay as
        // they are.
        if (!TextUtils.isEmpty(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon)) {
            mComorder.setText(R.string.in_the_calculation);
            mComorder.setClickable(false);
            mComorder.setBackgroundResource(R.drawable.button_order_grey);
            final List<String> commands = new ArrayList<String>();
            commands.add("CheckCoupon");
            Class[] c = {CheckCouponResp.class};
            try {
                JSONRequestManager.post(this, getRequestJson(commands), new RequestModelListener() {
                    public void requestSuccess(List<Object> models) {
                        if (models == null || models.size() == 0) {
                        } else {
                            for (Object model : models) {
                                if (null != model && model instanceof CheckCouponResp && ((CheckCouponResp) model).Body != null) {
                                    CheckCouponBody strDn = ((CheckCouponResp) model).Body;

                                    if (strDn.Status == 0) {
                                        // The server's Deduction string is parsed and rounded half
                                        // up to two decimals: "7.456" becomes 7.46.
                                        float deliveryCostFa = Float.parseFloat(strDn.Deduction);//优惠金额
                                        BigDecimal b = new BigDecimal(deliveryCostFa);
                                        deliveryCostFa = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                        // The stored mode later selects the discount label in
                                        // initMoney.
                                        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Mode = strDn.Mode;
                                        switch (strDn.Mode) {
                                            case 1://配送费
                                                // For mode 1, deliveryCostFav is base minus
                                                // Deduction, floored at 0, and setdeliveryCost
                                                // subtracts it from the base. Base 5 and Deduction 3
                                                // give deliveryCostFav 2 and a fee of 3; a Deduction
                                                // above the base gives 0 and the full fee. Food
                                                // stays at full price.
                                                deliveryCostFav = currentCity.DeliveryCost - deliveryCostFa > 0 ? currentCity.DeliveryCost - deliveryCostFa : 0;//至少为0
                                                RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt = RalsaRioSession.getInstance().getCurrentCart().cartInfo.Subtotal + RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost;
                                                RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description = strDn.Description;
                                                RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.favorablePrompt = "代码应用成功：\n［送餐费优惠]" + strDn.Description;//用来显示提示
                                                break;
                                            case 2://餐费折扣
                                                deliveryCostFav = 0;
                                                // Modes 2, 3, 5 and 6 take Deduction as the new food
                                                // amount payable (ActualReceipt) and clear any
                                                // delivery discount.
                                                RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt = deliveryCostFa;
                                                RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description = strDn.Description;
                                                RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.favorablePrompt = "代码应用成功：\n［餐费优惠］" + strDn.Description;//用来显示提示
                                                break;
                                            case 3://餐费直减
                                                deliveryCostFav = 0;
                                                RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt = deliveryCostFa;
                                                RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description = strDn.Description;
                                                RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.favorablePrompt = "代码应用成功：\n［餐费优惠］" + strDn.Description;//用来显示提示
                                                break;
                                            case 4://赠品优惠
                                                deliveryCostFav = 0;
                                                // For mode 4, food stays at full price and only the
                                                // gift description is kept.
                                                RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt = RalsaRioSession.getInstance().getCurrentCart().cartInfo.Subtotal + RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost;
                                                RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description = strDn.Description;
                                                RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.favorablePrompt = "代码应用成功：\n［赠品优惠］" + strDn.Description;//用来显示提示
                                                break;
                                            case 5://满减
                                                deliveryCostFav = 0;
                                                RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt = deliveryCostFa;
                                                RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description = strDn.Description;
                                                RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.favorablePrompt = "代码应用成功：\n［餐费优惠］" + strDn.Description;//用来显示提示
                                                break;
                                            case 6://有最低消费
                                                deliveryCostFav = 0;
                                                RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt = deliveryCostFa;
                                                RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description = strDn.Description;
                                                RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.favorablePrompt = "代码应用成功：\n［餐费优惠］" + strDn.Description;//用来显示提示
                                                break;
                                        }
                                    } else {//不可用
                                        // On a failed check, a toast is shown only for codes that
                                        // are not the restaurant's own. All coupon effects are
                                        // reset and the coupon is cleared, except that a call with
                                        // isGetViableCoupon true puts the restaurant's code back.
                                        if (!TextUtils.equals(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon, mCurrentBusinessDetails.FavorableCode)) {
                                            //不是商家优惠代码才显示
                                            ToastUtil.show(ReviewOrderActivity.this, "代码应用失败，" + strDn.Description);
                                        }
                                        RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt = RalsaRioSession.getInstance().getCurrentCart().cartInfo.Subtotal + RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost;
                                        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description = "";
                                        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Mode = 0;
                                        deliveryCostFav = 0;
                                        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.favorablePrompt = "代码应用失败，" + strDn.Description;//用来显示提示
                                        RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon = "";
                                        if (isGetViableCoupon) {
                                            RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon = mCurrentBusinessDetails.FavorableCode;
                                        }
                                    }
                                    // A returned coupon moves to the top of the cached list,
                                    // unless Status is 6.
                                    if (strDn.couponInfo != null && strDn.Status != 6)//置顶
                                        toTopCoupon(strDn.couponInfo);
                                    // Redraw order matters: initMoney recomputes the delivery fee
                                    // first, and initButton runs last so the button leaves the
                                    // "calculating" state.
                                    initMoney();
                                    initFavorable();
                                    mDaojiapayViewGroup.updateStatus(RalsaRioSession.getInstance().getCurrentCart(), AppUtil.getProfile());
                                    initButton();
                                }
                            }
                        }
                    }

                    @Override
                    public void requestError(int errorCode, String msg) {
                        // On a request error, every coupon effect is reset and the coupon cleared,
                        // then the same redraws run so the button is unlocked.
                        RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt = RalsaRioSession.getInstance().getCurrentCart().cartInfo.Subtotal + RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost;
                        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description = "";
                        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Mode = 0;
                        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.favorablePrompt = "";//用来显示提示
                        deliveryCostFav = 0;
                        RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon = "";
                        setdeliveryCost();
                        initMoney();
                        initFavorable();
                        mDaojiapayViewGroup.updateStatus(RalsaRioSession.getInstance().getCurrentCart(), AppUtil.getProfile());
                        initButton();
                    }

                }, c);
            } catch (AuthFailureError authFailureError) {
                authFailureError.printStackTrace();
            }

        }

    }

    /**
     * True when the cached coupon list is non-empty or the coupon list reply has usable items.
     */
    private boolean hasCoupon;//有可用优惠券，

    /**
     * 把优惠券放到最上面作为显示优惠券
     *
     * @param couponItem
     */
    private void toTopCoupon(DSCouponItem couponItem) {
        // Blank codes are skipped. Otherwise the first entry with the same code is removed and the
        // given item inserted at index 0, so the list never holds that code twice.
        if (TextUtils.isEmpty(couponItem.Coupon) || TextUtils.equals(couponItem.Coupon.trim(), ""))
            return;
        for (DSCouponItem couponItemt : RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems) {
            if (TextUtils.equals(couponItem.Coupon, couponItemt.Coupon)) {
                RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems.remove(couponItemt);
                // Stops after the first match, so the list is not changed again while it is being
                // iterated.
                break;
            }
        }
        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems.add(0, couponItem);
    }

    /**
     * Amount taken off the base delivery fee; only coupon mode 1 sets it non-zero, and every other
     * path resets it to 0.
     */
    public float deliveryCostFav;//配送费优惠

    /**
     * 设置配送费
     */
    private void setdeliveryCost() {
        // Fee steps in order: base minus the coupon delivery discount; zero once ActualReceipt
        // reaches the city threshold; then the VIP reduction for credited members, or else the
        // card discount. Base 5 with ActualReceipt 30 below a threshold of 40 gives 5; a VIP
        // reduction of 3 then gives 2.
        RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost = currentCity.DeliveryCost - deliveryCostFav;//配送费减去配送费优惠
        if (RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt >= currentCity.CostThreshold) {//满赠配送费
            RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost = 0;
        }
        // A credited member's VIP reduction takes priority: with VipStatus 1, a card in the cart
        // is ignored here.
        if (AppUtil.getProfile().PersonalInformation.VipStatus == 1) {
            float vipReduction = mCurrentBusinessDetails.IsPre == 0 ? AppUtil.getPublicAllocation().VipDeliveryReduction : AppUtil.getPublicAllocation().VipReserveDeliveryReduction;
            RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost = RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost - vipReduction < 0 ? 0 : RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost - vipReduction;//会员优惠 到账
        } else if (!TextUtils.isEmpty(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card)) {
            //卡优惠
            RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost = RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost > RalsaRioSession.getInstance().cardFavorable ? RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost - RalsaRioSession.getInstance().cardFavorable : 0;//如果小于等于0 ，就为0
        }
    }

    /**
     * Locks the submit button as "calculating", sends CheckCard for the cart's card, stores the
     * returned Deduction as the session-wide card discount and redraws. Errors or an empty reply
     * drop the card.
     */
    private void checkCard() {
        mComorder.setText(R.string.in_the_calculation);
        mComorder.setClickable(false);
        mComorder.setBackgroundResource(R.drawable.button_order_grey);
        final List<String> commands = new ArrayList<String>();
        commands.add("CheckCard");
        String params = getRequestJson(commands);
        Class[] c = {CheckCardResp.class};
        try {
            JSONRequestManager.post(this, params, new RequestModelListener() {
                public void requestSuccess(List<Object> models) {
                    if (models == null || models.size() == 0) {
                        RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card = null;
                        return;
                    }
                    for (Object model : models) {
                        if (null != model && model instanceof CheckCardResp && ((CheckCardResp) model).Body != null) {
                            //卡优惠
                            RalsaRioSession.getInstance().cardFavorable = Float.parseFloat(((CheckCardBody) ((CheckCardResp) model).Body).Deduction);//优惠金额
                            initVipcard();//卡信息
                            initMoney();
                            initButton();
                            mDaojiapayViewGroup.updateStatus(RalsaRioSession.getInstance().getCurrentCart(), AppUtil.getProfile());
                        }
                    }
                }

                @Override
                public void requestError(int errorCode, String msg) {
                    // A rejected card is removed and its discount zeroed before redrawing, so the
                    // fee falls back to the other rules.
                    RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card = null;
                    RalsaRioSession.getInstance().cardFavorable = 0;//卡优惠重置
                    initVipcard();//卡信息
                    initMoney();
                    initButton();
                    mDaojiapayViewGroup.updateStatus(RalsaRioSession.getInstance().getCurrentCart(), AppUtil.getProfile());
                }

            }, c);
        } catch (AuthFailureError authFailureError) {
            // If the request cannot be built, the card is dropped without a redraw, and the button
            // keeps the state set above.
            RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card = null;
            RalsaRioSession.getInstance().cardFavorable = 0;//卡优惠重置
            authFailureError.printStackTrace();
        }

    }

    /**
     * 请求可用优惠劵、历史地址、优惠券列表
     */
    private void getViableCoupon() {
        // Batches the new-user coupon, history address and, when needed, coupon list requests.
        // Whatever arrives, it ends with a coupon check: the first new-user coupon is checked with
        // fallback enabled, otherwise the current or restaurant code is checked.
        List<String> commands = new ArrayList<String>();
        commands.add("GetViableCoupon");
        commands.add("GetAddressList");

        Class[] c;
        // The coupon list is fetched only when the cache is empty; a non-empty cache marks
        // hasCoupon at once and redraws the coupon row. The response class array changes to match
        // the command list.
        if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems.size() == 0) {
            commands.add("GetCouponList");
            c = new Class[]{GetViableCouponResp.class, GetHistoryAddressResponse.class, GetCouponListResp.class};
        } else {
            c = new Class[]{GetViableCouponResp.class, GetHistoryAddressResponse.class};
            hasCoupon = true;
            initFavorable();
        }
        try {
            JSONRequestManager.post(this, getRequestJson(commands), new RequestModelListener() {
                public void requestSuccess(List<Object> models) {
                    // Even an empty reply still checks the current or restaurant code.
                    if (models == null || models.size() == 0) {
                        //首单减免
                        checkReversefavorable(false);
                        return;
                    }
                    for (Object model : models) {
                        if (null != model && model instanceof GetViableCouponResp && ((GetViableCouponResp) model).Body != null) {
                            RalsaRioSession.getInstance().newUserCouponItems = ((GetViableCouponBody) ((GetViableCouponResp) model).Body).CouponItems;
                        } else if (null != model && model instanceof GetHistoryAddressResponse && ((GetHistoryAddressResponse) model).Body != null) {
                            // Stores the history addresses, updates the saved address count and
                            // redraws the address section, which can now match the contact against
                            // this history.
                            historyAaddressItems = ((GetHistoryAddressBody) ((GetHistoryAddressResponse) model).Body).AddressItems;
                            int num = historyAaddressItems == null ? 0 : historyAaddressItems.size();
                            AddressUtil.setDevilveryAddressNum(num);
                            String s = AddressUtil.isExistDevilerAddress() ? "选择收货地址" : "新增收货地址";
                            mtvAddOrSelectAddress.setText(s);
                            initAddress();
                        } else if (null != model && model instanceof GetCouponListResp && ((GetCouponListResp) model).Body != null) {
                            if (((GetCouponListBody) ((GetCouponListResp) model).Body).UsableItems == null || ((GetCouponListBody) ((GetCouponListResp) model).Body).UsableItems.size() == 0) {
                                hasCoupon = false;
                            } else {
                                hasCoupon = true;
                            }
                            initFavorable();
                        }
                    }
                    // A non-empty new-user coupon list overrides the cart's coupon with its first
                    // item, and checks it with fallback, so a failure restores the restaurant
                    // code.
                    if (RalsaRioSession.getInstance().newUserCouponItems == null || RalsaRioSession.getInstance().newUserCouponItems.size() == 0) {//首单减免与其他逻辑的区分
                        checkReversefavorable(false);
                    } else {
                        RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon = RalsaRioSession.getInstance().newUserCouponItems.get(0).Coupon;
                        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description = RalsaRioSession.getInstance().newUserCouponItems.get(0).Description;
                        checkReversefavorable(true);
                    }
                }

                @Override
                public void requestError(int errorCode, String msg) {
                    // Error 1 prompts a login and clears history addresses; any other error still
                    // checks the coupon.
                    if (errorCode == 1) {//登入失败
                        DialogUtil.showAlertDialogWithPositiveButton(ReviewOrderActivity.this, RalsaRioSession.getInstance().error(errorCode, RalsarioApplication.getInstance().getResources()), getResources().getString(R.string.label_ok), new PublicDialog.OnSingleButtonClickListener() {
                            @Override
                            public void onSingleClick() {
                                Intent intent = new Intent();
                                intent.setClass(ReviewOrderActivity.this, Login.class);
                                intent.putExtra("is_show_left", true);
                                intent.putExtra("isWhere", true);
                                intent.putExtra("from_aff", true);
                                startActivityForResult(intent, 2);
                            }
                        });
                        if (historyAaddressItems != null)
                            historyAaddressItems.clear();
                    } else {
                        checkReversefavorable(false);
                    }
                }

            }, c);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }


    /**
     * Resets the delivery fee to the base before fetching. A good reply marks the session as
     * logged in, stores the profile and redraws card, money, button and VIP sections.
     */
    private void doGetProfile() {
        RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost = currentCity.DeliveryCost;
        List<String> commands = new ArrayList<String>();
        commands.add("GetProfile");
        try {
            JSONRequestManager.post(this, getRequestJson(commands), new RequestModelListener() {
                public void requestSuccess(List<Object> models) {
                    if (models == null)
                        return;
                    for (Object model : models) {
                        if (null != model && model instanceof GetProfileResp && ((GetProfileResp) model).Body != null) {
                            RalsaRioSession.getInstance().isLogined = true;
                            AppUtil.updateProfile(((GetProfileResp) model).Body);
                            mDaojiapayViewGroup.updateStatus(RalsaRioSession.getInstance().getCurrentCart(), AppUtil.getProfile());
                            initVipcard();
                            initMoney();
                            initButton();
                            initVIP();
                            // A user who went to the join screen but is not an active VIP
                            // afterwards is no longer counted as new VIP in the submission event.
                            if (isNewVIP && AppUtil.getProfile().PersonalInformation.VipStatus != 1)//没有真正成为会员就提交订单
                                isNewVIP = false;
                        }
                    }
                }

                @Override
                public void requestError(int errorCode, String msg) {
                    LogUtil.debug(msg);
                    DialogUtil.showAlertDialogWithPositiveButton(ReviewOrderActivity.this, RalsaRioSession.getInstance().error(errorCode, getResources()), RalsarioApplication.getInstance().getResources().getString(R.string.label_ok), null);
                }

            }, GetProfileResp.class);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    /**
     * Shows the coupon result prompt stored by the last coupon check; reached through handler
     * message 0.
     */
    private void getViableCouponAlert() {
        DialogUtil.showAlertDialogWithPositiveButton(ReviewOrderActivity.this, RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.favorablePrompt, getResources().getString(R.string.label_ok), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are dispatched on resultCode, not requestCode. 1001 with status 1 recalculates
        // the subtotal; onResume, which runs after this, redraws the screen. 100 refreshes the
        // payment group; 200 reloads payment methods.
        if (resultCode == 1001) {
            int turnActivity = data.getIntExtra("status", 0);
            if (turnActivity == 1) {//改变菜品金额
                CartUtil cartUtil = new CartUtil(RalsaRioSession.getInstance().getCurrentCart());
                cartUtil.calcSubtotal(mCurrentBusinessDetails, RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems);
            }
        } else if (resultCode == 100) {//线上支付页面返回
            mDaojiapayViewGroup.updateStatus(RalsaRioSession.getInstance().getCurrentCart(), AppUtil.getProfile());
        } else if (resultCode == 200) {//重新加载支付方式
            loadPaymentList();
        }

    }

    /**
     * Counts the user's saved addresses with a separate lookup, reading only the first reply
     * model, and updates the add/select prompt text from that count.
     */
    private void getAddressList() {
        try {
            List<String> commands = new ArrayList<String>();
            commands.add("GetAddressList");
            String params = RalsaRioSession.getInstance().getParameter(commands, this);
            JSONRequestManager.post(Config.LOOKUPS, this, params, new RequestModelListener() {
                public void requestSuccess(List<Object> models) {
                    if (models != null && ((GetAddressListResp) models.get(0)).Body != null && ((GetAddressListBody) ((GetAddressListResp) models.get(0)).Body).AddressItems != null) {
                        int num = ((GetAddressListBody) ((GetAddressListResp) models.get(0)).Body).AddressItems.size();
                        AddressUtil.setDevilveryAddressNum(num);
                    } else {
                        AddressUtil.setDevilveryAddressNum(0);
                    }
                    String s = AddressUtil.isExistDevilerAddress() ? "选择收货地址" : "新增收货地址";
                    mtvAddOrSelectAddress.setText(s);
                }

                @Override
                public void requestError(int errorCode, String msg) {
                }
            }, GetAddressListResp.class);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    /**
     * Encodes one JSON object per command, in the given order, into a single array. Unknown
     * commands add an empty object, so positions still line up with the response classes the
     * callers pass.
     */
    private String getRequestJson(List<String> commands) {
        JSONArray jsonArray = new JSONArray();
        for (String s : commands) {
            JSONObject jsonObject;
            switch (s) {
                case "GetAdvertiseList":
                    GetAdvertiseList getAdvertiseList = new GetAdvertiseList();
                    jsonObject = getAdvertiseList.encoding(RalsaRioSession.getInstance().advertiseCatagory);
                    break;
                case "CheckCoupon":
                    CheckCoupon checkCoupon = new CheckCoupon();
                    jsonObject = checkCoupon.encoding(RalsaRioSession.getInstance().getCurrentCart(), currentCity);
                    break;
                case "CheckCard":
                    CheckCard checkCard = new CheckCard();
                    jsonObject = checkCard.encoding(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card);
                    break;
                case "GetViableCoupon":
                    GetViableCoupon getViableCoupon = new GetViableCoupon();
                    jsonObject = getViableCoupon.encoding();
                    break;
                case "GetAddressList":
                    GetHistoryAddress getHistoryAddress = new GetHistoryAddress();
                    jsonObject = getHistoryAddress.encoding();
                    break;
                case "GetCouponList":
                    GetCouponList getCouponList = new GetCouponList();
                    jsonObject = getCouponList.encoding("4", AddressUtil.getCurrentLandmarkInfo().AreaId, RalsaRioSession.getInstance().restaurantID);
                    break;
                case "GetCardList":
                    GetCardList getCardList = new GetCardList();
                    jsonObject = getCardList.encoding();
                    break;
                case "GetProfile":
                    GetProfile getProfile = new GetProfile();
                    jsonObject = getProfile.encoding();
                    break;
                case "CreateOrder":
                    String clickchannelID = Utils.getChannelId(RalsarioApplication.getInstance());
                    String ralsarioUserId = Utils.getUserId(RalsarioApplication.getInstance());
                    // The channel comes from the "UMENG_CHANNEL" manifest meta-data, with
                    // "daojiaweb" when it is absent.
                    String appMTACHANNEL = AppUtil.getAppMetaData("UMENG_CHANNEL") == null ? "daojiaweb" : AppUtil.getAppMetaData("UMENG_CHANNEL");
                    String payId = mDaojiapayViewGroup.getSelectedPaymethodId();
                    CartInfo cartInfo = RalsaRioSession.getInstance().getCurrentCart().cartInfo;
                    // A zero total is always sent as method id "1", matching the success-screen
                    // route in createOrder.
                    if ((cartInfo.ActualReceipt + cartInfo.DeliveryCost + cartInfo.WaterSubtotal) == 0)
                        payId = "1";
                    // The order carries session sequence and check values, the SMS checksum and
                    // online payment amount reset in createOrder, the channel, the method id and
                    // the device IMEI.
                    OrderCreate orderCreate = new OrderCreate(clickchannelID, ralsarioUserId, RalsaRioSession.getInstance().getCurrentCart(), RalsaRioSession.getInstance().sequenceID, RalsaRioSession.getInstance().checkDigit, mCurrentBusinessDetails.cityID + "", mCurrentBusinessDetails.RestaurantID + "", "", RalsaRioSession.getInstance().SMSChecksum, RalsaRioSession.getInstance().onlinePenment, appMTACHANNEL, payId, DeviceInfoUtils.getImei(getApplicationContext()));
                    CreateOrder createOrder = new CreateOrder();
                    jsonObject = createOrder.encoding(orderCreate);
                    break;
                default:
                    jsonObject = new JSONObject();
                    break;
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending handler messages, so a worker thread's late reply does not open the
        // picker on a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
    }
}
