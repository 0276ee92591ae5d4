/*
 * Serializable snapshot of one order's detail screen: amounts, contact and delivery data, coupon
 * and payment state, and the food, drink, status and payment-status lists. Fields are public and
 * filled directly; only isOpen and the four lists have defaults.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;

//获取订单详情时所需要的item信息
public class OrderDetail implements Serializable
{
    /**
     * Fixed version id so serialized instances stay readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 2567716784645307656L;

    /**
     * Starts false on every new instance; nothing else here changes it.
     */
    public boolean isOpen = false;

    /**
     * Offline and online amounts are Strings while ActualReceipt, Subtotal and PayAmount are
     * floats, so arithmetic across them needs parsing first.
     */
    public String OfflineAmount;
    public String OnlineAmount;
    public String cartID;
    public String creationDate;
    public String Address;
    public String Mobile;
    public String cardPrompt;// 会员卡其余文案
    public String Linkman;
    public float ActualReceipt;// 实付金额
    public float Subtotal;
    public float PackagingCost;
    public String Coupon;
    public String Card;
    public float CouponMoney;
    public String RestaurantID;
    public float DeliveryCost;
    public float PayAmount;
    public String CardMoney;
    public String LittleMoney;
    public String PaymentType;
    public String AreaID;
    public int BeCopied;// 是否可再来一单 0：否，1：是
    public String Invoice;
    public String FavorablePrompt;
    public String RestaurantName;// 餐厅名
    public String Remark;
    public String orderToken;
    public int status;
    public int CouponMode;// 优惠券状态,0:未使用优惠券，1:未使用，2:已使用
    public int PaymentStatus;// 支付状态
    public int IsComments;// 是否能够评论 0:不能评论,1:能够
    public int ifAppraise;// 订单是否评论 0：是, 1:否
    public int Gender;
    public String statusInfo1;
    public String statusInfo2;
    public String statusInfo3;
    public String statusInfo4;

    /**
     * Each list starts empty rather than null, so iterating a freshly built detail is safe until a
     * list is replaced with null.
     */
    public ArrayList<DSFood> OrderFoodItems = new ArrayList<DSFood>();// 出售品列表
    public ArrayList<DSFood> OrderDrinkItems = new ArrayList<DSFood>();// 饮料
    public ArrayList<OrderStatus> OrderStatusItems = new ArrayList<OrderStatus>();
    /**
     * Holds OrderPaymentStatus entries, a separate type from the OrderStatus entries in
     * OrderStatusItems even though both carry the same five fields.
     */
    public ArrayList<OrderPaymentStatus> PaymentStatusItems = new ArrayList<OrderPaymentStatus>();// 在线支付信息

    public int am2pm;
    public String DeliveryTime;
    public int alreadyPrompt;// 是否提示过优惠券过期 0:已提示，1:未提示
    public String limitCause;// 优惠券不能使用的原因
    public String favorablePrompt;// 优惠券提示
    /**
     * Only the value 0 is documented; other values are not described here.
     */
    public int HasChanged;// 表示订单历史和详情来源 0:解析OrderHistoryList
    public int ReservationOrder;// 是否为预订订单 0:否,1:是
}
