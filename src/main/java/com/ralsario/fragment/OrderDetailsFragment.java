/*
 * Displays one order's details from the OrderBean and OrderDetail passed in the fragment
 * arguments. Contact, address, time, remark, invoice and coupon go into fixed views, and a payment
 * section splits the total into paid and still-due amounts. Itemized rows (foods, discount,
 * packaging, delivery fee, drinks) are inflated and appended to orderItemLayout by three add*View
 * helpers. onViewCreated must run initData, then findView, then initView, because filling the
 * views needs both the parsed arguments and the bound views. Money is shown with a "¥" prefix
 * through StringUtils.decimalFormat with the pattern "#######.##".
 */
package com.ralsario.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.activitys.OrderDetailsNewActivity;
import com.ralsario.models.DSFood;
import com.ralsario.models.OrderBean;
import com.ralsario.models.OrderDetail;
import com.ralsario.util.StringUtils;

public class OrderDetailsFragment extends Fragment implements View.OnClickListener{
    private LinearLayout orderItemLayout;
    private OrderBean mOrderBean;
    private OrderDetail mOrderDetail;
    private LayoutInflater inflater;
    private Context mContext;
    private TextView tv_cartid, address, remark, invoice, subtotal, mLinkMan, phone_num, time,
            mTotalPayMoneyTextView, mAlreadPayMoneyTextView, mToBePayMoneyTextView, coupon, mToBePayextView;
    private LinearLayout invoiceLayout, remarkLayout, payInfomationLayout, have_coupon;
    private OrderDetailsNewActivity mOrderDetailsNew;
    private TextView mPaymentTextView;
    private String serialNo;
    /**
     * Copied from OrderBean.Status; a value of 5 keeps the payment section hidden.
     */
    private int orderStatus;
    private ImageView arrow_img;
    public static OrderDetailsFragment newInstance() {
        return new OrderDetailsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_details_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inflater = getLayoutInflater(savedInstanceState);
        mContext = getActivity();
        // initData comes first because showInfo reads serialNo and orderStatus, and findView must
        // bind views before initView writes to them.
        initData();
        findView(view);
        setListener();
        initView();
    }

    private void setListener() {
    }
    private void initView(){
        // Without an OrderDetail argument nothing is filled and the layout's defaults stay
        // visible.
        if(mOrderDetail!=null){
            showOrderItems(false);
            showInfo();
        }

    }
    private void findView(View view){
        orderItemLayout = (LinearLayout) view.findViewById(R.id.items);
        tv_cartid = (TextView) view.findViewById(R.id.tv_cartid);
        mLinkMan = (TextView) view.findViewById(R.id.linkman);
        phone_num = (TextView) view.findViewById(R.id.phone_num);
        address = (TextView) view.findViewById(R.id.address);
        time = (TextView) view.findViewById(R.id.time);
        remark = (TextView) view.findViewById(R.id.remark);
        remarkLayout = (LinearLayout) view.findViewById(R.id.remark_layout);
        invoice = (TextView) view.findViewById(R.id.invoice);
        invoiceLayout = (LinearLayout) view.findViewById(R.id.invoice_layout);
        payInfomationLayout = (LinearLayout) view.findViewById(R.id.pay_information_layout);
        mTotalPayMoneyTextView = (TextView) view.findViewById(R.id.tv_pay_amount);
        mAlreadPayMoneyTextView = (TextView) view.findViewById(R.id.tv_already_paid_money);
        mToBePayMoneyTextView = (TextView) view.findViewById(R.id.tv_to_be_paid_money);
        mToBePayextView = (TextView) view.findViewById(R.id.tv_to_be_paid);
        coupon = (TextView) view.findViewById(R.id.coupon);
        subtotal = (TextView) view.findViewById(R.id.subtotal);
        arrow_img = (ImageView) view.findViewById(R.id.arrow_img);
        have_coupon = (LinearLayout) view.findViewById(R.id.have_coupon);
        mPaymentTextView = (TextView) view.findViewById(R.id.tv_payment);
    }
    private void initData(){
        mOrderDetailsNew = (OrderDetailsNewActivity) getActivity();
        // The arguments must carry "orderBean"; its SerialNo and Status are read without a null
        // check. "orderdetail" may be absent.
        Bundle data=getArguments();
        mOrderBean = (OrderBean) data.getSerializable("orderBean");
        mOrderDetail=(OrderDetail) data.getSerializable("orderdetail");
        serialNo = mOrderBean.SerialNo;
        orderStatus=mOrderBean.Status;
    }
    private void showInfo(){
        tv_cartid.setText(serialNo);
        // Gender 1 appends the "sir" string to the contact name; any other value appends "lady".
        mLinkMan.setText(String.format("%s%s", mOrderDetail.Linkman, mOrderDetail.Gender == 1 ? getResources().getString(R.string.sir) : getResources().getString(R.string.lady)));
        phone_num.setText(mOrderDetail.Mobile);
        address.setText(mOrderDetail.Address);
        String data = mOrderDetail.DeliveryTime;
        time.setText(data);
        remark.setText(mOrderDetail.Remark);
        // The invoice and remark rows are hidden when their text is null or empty.
        if (TextUtils.isEmpty(mOrderDetail.Invoice)) {
            invoiceLayout.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(mOrderDetail.Remark)){
            remarkLayout.setVisibility(View.GONE);
        }
        invoice.setText(mOrderDetail.Invoice);
        // Coupon modes 1 and 4 hide this row: showOrderItems shows mode 1 on the delivery-fee row
        // and mode 4 as a ¥0 gift. Other modes show CouponMoney here.
        if (TextUtils.isEmpty(mOrderDetail.Coupon) || mOrderDetail.CouponMode == 1 || mOrderDetail.CouponMode == 4) {
            have_coupon.setVisibility(View.GONE);
        } else {
            have_coupon.setVisibility(View.VISIBLE);
            coupon.setText("¥"+StringUtils.decimalFormat(mOrderDetail.CouponMoney, "#######.##"));
        }
        // These first values may be overwritten by the payment block below when it applies.
        if(!StringUtils.isEmpty(mOrderDetail.OnlineAmount))
            mTotalPayMoneyTextView.setText("¥"+StringUtils.decimalFormat(Float.parseFloat(mOrderDetail.OnlineAmount), "#######.##"));
        if(!StringUtils.isEmpty(mOrderDetail.OfflineAmount))
            mAlreadPayMoneyTextView.setText("¥"+StringUtils.decimalFormat(Float.parseFloat(mOrderDetail.OfflineAmount), "#######.##"));
        // Subtotal is ActualReceipt + DeliveryCost, for example 30 + 5 → "¥35".
        subtotal.setText("¥"+StringUtils.decimalFormat(mOrderDetail.ActualReceipt + mOrderDetail.DeliveryCost, "#######.##"));
        if(mOrderDetail!=null) {
            // PaymentStatus is a numeric string parsed here, so non-numeric text throws
            // NumberFormatException. The section shows only for payment status 0 or 3 while the
            // order status is not 5.
            if ((Integer.valueOf(mOrderDetail.PaymentStatus) == 0 || Integer.valueOf(mOrderDetail.PaymentStatus) == 3) && orderStatus != 5) {
                payInfomationLayout.setVisibility(View.VISIBLE);
                float TotalMoney = mOrderDetail.ActualReceipt + mOrderDetail.DeliveryCost;
                mTotalPayMoneyTextView.setText("¥" + StringUtils.decimalFormat(TotalMoney, "#######.##"));
                // Nothing paid means OnlineAmount is empty or ≤ 0 and PayAmount ≤ 0; then the full
                // total is shown as due. PayAmount is parsed with no empty check.
                if ((TextUtils.isEmpty(mOrderDetail.OnlineAmount) || Float.valueOf(mOrderDetail.OnlineAmount) <= 0) && Float.valueOf(mOrderDetail.PayAmount) <= 0) {
                    mPaymentTextView.setText("已支付：");
                    mAlreadPayMoneyTextView.setText("¥0");
                    // The due label changes when the detail's status field is 8.
                    mToBePayextView.setText(mOrderDetail.status == 8 ? "已餐到付款：" : "待支付：");
                    mToBePayMoneyTextView.setText("¥" + StringUtils.decimalFormat(TotalMoney, "#######.##"));
                } else {
                    // Payment status 0 treats OnlineAmount as already paid from balance: total 35
                    // with 10 online shows ¥10 paid and ¥25 due.
                    if (Integer.valueOf(mOrderDetail.PaymentStatus) == 0) {
                        float alreadPayMoney = TextUtils.isEmpty(mOrderDetail.OnlineAmount) ? 0 : Float.valueOf(mOrderDetail.OnlineAmount);
                        float waitPayMoney = TotalMoney - alreadPayMoney;
                        mPaymentTextView.setText("已支付（到家余额）：");
                        mAlreadPayMoneyTextView.setText("¥" + StringUtils.decimalFormat(alreadPayMoney, "#######.##"));
                        mToBePayMoneyTextView.setText("¥" + StringUtils.decimalFormat(waitPayMoney, "#######.##"));
                    } else {
                        // Payment status 3 treats PayAmount as paid through PaymentType, and the
                        // amount due is the total minus PayAmount.
                        float alreadPayMoney = Float.valueOf(mOrderDetail.PayAmount);
                        mPaymentTextView.setText("已支付（" + mOrderDetail.PaymentType + "）：");
                        mAlreadPayMoneyTextView.setText("¥" + StringUtils.decimalFormat(alreadPayMoney, "#######.##"));
                        mToBePayMoneyTextView.setText("¥" + StringUtils.decimalFormat(TotalMoney - alreadPayMoney, "#######.##"));
                    }
                }
            } else {
                payInfomationLayout.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Clears all rows and rebuilds them in a fixed order: foods, one discount row, packaging,
     * delivery fee, then drinks.
     */
    protected void showOrderItems(boolean editable) {
        orderItemLayout.removeAllViews();
        if (mOrderDetail != null) {
            for (DSFood o : mOrderDetail.OrderFoodItems) {
                String size = StringUtils.decimalFormat(o.Quantity, "#######.##");
                String price = StringUtils.decimalFormat(o.Price * o.Quantity, "#######.##");
                // The price column always shows Price × Quantity, for example 12 × 2 → "¥24". Only
                // quantities other than 1 also show the unit price next to the count.
                if (o.Quantity == 1)
                    addItemView(o.Name, "¥" + price,
                            "X" + size);
                else
                    addItemView(o.Name, "¥" + price,
                            "¥" + o.Price + " X" + size);
            }
            // Mode 1 coupons are skipped here because they appear on the delivery-fee row. Mode 4
            // is a gift shown at ¥0 without the code, labelled by FavorablePrompt when present.
            // Other modes show −CouponMoney with the coupon code.
            if (!TextUtils.isEmpty(mOrderDetail.Coupon) && mOrderDetail.CouponMode != 1) {
                String tv;
                switch (mOrderDetail.CouponMode) {
                    case 2:
                        tv = "餐费打折优惠";
                        break;
                    case 3:
                        tv = "餐费直减优惠";
                        break;
                    case 4:
                        tv = TextUtils.isEmpty(mOrderDetail.FavorablePrompt) ? "赠品" : mOrderDetail.FavorablePrompt;
                        break;
                    case 5:
                        tv = "满减优惠";
                        break;
                    default:
                        tv = "优惠减免";
                        break;
                }
                addItemView(tv, mOrderDetail.CouponMode == 4 ? "¥0" : "-¥" + StringUtils.decimalFormat(mOrderDetail.CouponMoney, "#######.##"),
                        mOrderDetail.CouponMode == 4 ? "" : mOrderDetail.Coupon);
            }
            // Packaging appears only when its cost is non-zero.
            if (mOrderDetail.PackagingCost != 0) {
                // 包装费
                addItemView("包装费", "¥" + StringUtils.decimalFormat(mOrderDetail.PackagingCost, "#######.##"), "");
            }
            // With no card, a mode-1 coupon gives a coupon-style delivery row whose price is the
            // pre-discount sum CouponMoney + DeliveryCost, for example 5 + 3 → "¥8". Without such
            // a coupon a plain fee row is used. With a card, the card-style row shows
            // DeliveryCost.
            if (TextUtils.isEmpty(mOrderDetail.Card)) {
                if (!TextUtils.isEmpty(mOrderDetail.Coupon) && mOrderDetail.CouponMode == 1 && TextUtils.isEmpty(mOrderDetail.Card)) {
                    addDeliverCouponView("配送费", mOrderDetail.Coupon, StringUtils.decimalFormat(mOrderDetail.DeliveryCost, "#######.##"),
                            "¥" + (mOrderDetail.CouponMoney + mOrderDetail.DeliveryCost));
                } else {
                    addItemView("配送费", "¥" + StringUtils.decimalFormat(mOrderDetail.DeliveryCost, "#######.##"), "");
                }
            } else {
                addDeliverItemView("配送费", mOrderDetail.Card,
                        StringUtils.decimalFormat(mOrderDetail.DeliveryCost, "#######.##"), "¥" + mOrderDetail.CardMoney);
            }

            // Drinks come after the delivery fee and use the same price and quantity formatting as
            // foods.
            for (DSFood o : mOrderDetail.OrderDrinkItems) {
                String size = StringUtils.decimalFormat(o.Quantity, "#######.##");
                String price = StringUtils.decimalFormat(o.Price * o.Quantity, "#######.##");
                if (o.Quantity == 1)
                    addItemView(o.Name, "¥" + price,
                            "X" + size);
                else
                    addItemView(o.Name, "¥" + price,
                            "¥" + o.Price + " X" + size);
            }
        }
    }
    /**
     * Builds a fee row from the card layout. The card name "VIP" gets its own label, any other
     * name is embedded in the "applied card" text, and the quantity view is hidden.
     */
    private void addDeliverItemView(String name, String cartName, String cost, String size) {
        View childView = LayoutInflater.from(orderItemLayout.getContext())
                .inflate(R.layout.frame_order_list_item_cart, orderItemLayout, false);
        TextView nameT = (TextView) childView
                .findViewById(R.id.name);
        nameT.setText(name);
        TextView cart_name = (TextView) childView
                .findViewById(R.id.cart_name);
        if (TextUtils.equals(cartName, "VIP"))
            cart_name.setText("（VIP）");
        else
            cart_name.setText("（应用贵宾卡" + cartName + "）");
        TextView price = (TextView) childView
                .findViewById(R.id.price);
        price.setText("¥" + cost);
        TextView orderitem_quantity = (TextView) childView
                .findViewById(R.id.orderitem_quantity);
        orderitem_quantity.setVisibility(View.GONE);
        orderItemLayout.addView(childView);
    }

    /**
     * Same card layout as addDeliverItemView, but the label carries the coupon code and the price
     * view shows the given original amount text as passed.
     */
    private void addDeliverCouponView(String name, String cartName, String cost, String original) {
        View childView = LayoutInflater.from(orderItemLayout.getContext())
                .inflate(R.layout.frame_order_list_item_cart, orderItemLayout, false);
        TextView nameT = (TextView) childView
                .findViewById(R.id.name);
        nameT.setText(name);
        TextView cart_name = (TextView) childView
                .findViewById(R.id.cart_name);
        cart_name.setText("（应用代码" + cartName + ")");
        TextView price = (TextView) childView
                .findViewById(R.id.price);
        price.setText(original);
        TextView orderitem_quantity = (TextView) childView
                .findViewById(R.id.orderitem_quantity);
        orderitem_quantity.setVisibility(View.GONE);
        orderItemLayout.addView(childView);
    }

    /**
     * Generic row with name, price and quantity text; fee rows pass "" for the quantity.
     */
    private void addItemView(String name, String cost, String size) {
        // Inflating against orderItemLayout without attaching gives the child layout params from
        // that parent, and addView then appends it after existing rows.
        View childView = LayoutInflater.from(orderItemLayout.getContext())
                .inflate(R.layout.frame_order_list_item_new, orderItemLayout, false);
        TextView nameT = (TextView) childView
                .findViewById(R.id.name);
        nameT.setText(name);
        TextView price = (TextView) childView
                .findViewById(R.id.price);
        price.setText(cost);
        TextView orderitem_quantity = (TextView) childView
                .findViewById(R.id.orderitem_quantity);
        orderitem_quantity.setText(size);
        orderItemLayout.addView(childView);
    }

    @Override
    public void onClick(View v) {

    }
}
