package com.ralsario.models;

import com.ralsario.models.response.body.BaseResponseBody;

import java.util.ArrayList;

public class Profile extends BaseResponseBody
{
    public int NewMsgCount;// 未读消息条数
    public int CouponNum;// 优惠券数量
    /**
     * Besides 0 and 1, the value 7 means no validity period.
     */
    public int CardStatus;// 会员卡状态 0：未开通， 1：已开通（续卡） ,7:无有效期
    public int TodayOrders;// 今日订餐数
    /**
     * These three start non-null, so nested fields can be read without null checks. InvitInfo
     * below has no default and may be null.
     */
    public ArrayList<Invoices> InvoicesItems = new ArrayList<Invoices>();
    public Person PersonalInformation = new Person();
    public Vip VipEffective = new Vip();
    public String VipExpireTips;// 到期提示文案,CardStatus=1:VIP 有效期过期了,0未开通，即VIP具体文案
    public String VipTips;
    public String VipExpireDate;// VIP到期时间
    public String PointURL; // H5地址
    public int Point;// 积分
    public int Events;// 最新活动数量
    /**
     * Both flags default to 0, the unsupported state.
     */
    public int BalancePayment;// 1:支持余额支付 0:不支持
    public double Balance;// 余额
    public int EnablePayment;// 1:可支付 0:不可支付
    public InvitInfo InvitInfo;
    public String VipReserveTips;// VIP预订提示文案
    public String VipTotalReduction;// VIP节省金额
    public int PaymentNotifyAmount;// 滚动消息滚动条数
}
