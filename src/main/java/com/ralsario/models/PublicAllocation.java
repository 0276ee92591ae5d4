package com.ralsario.models;

public class PublicAllocation {

    public String ImageUrl;// 外卖网图片匹配链接
    public String FoodTip;// 超过订单金额提示餐后付款文案
    /**
     * Whole-number amounts held as int, unlike the float and String money fields elsewhere.
     */
    public int VipDeliveryReduction;// VIP外卖配送减免金额
    public int VipReserveDeliveryReduction;// VIP预定配送减免金额
    public String H5Url;// vip标示h5页面
    public String PaymentReminder;// 支付后提示文案
    public int SwitchAddrDistance;// 获取当前定位超过设置距离则需要弹出切换地址提醒
    public int MsgCenterOpen; // 是否开启系统消息显示0-不开启 1-开启
    public String recharge;// 立即充值地址
    public String howVip;// 了解vip地址
    public String vipRuleUrl;// 会员卡权益地址
    public String helpUrl;// 帮助中地址
}
