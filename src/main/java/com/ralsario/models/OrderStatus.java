/*
 * Serializable status-history entry for an order, with the same five String fields as
 * OrderPaymentStatus.
 */
package com.ralsario.models;

import java.io.Serializable;

public class OrderStatus implements Serializable
{
    private static final long serialVersionUID = -5730529880612912418L;
    public String OrderStatusTitle;// 订单状态
    public String OrderStatusDescription;// 订单描述
    public String OrderStatusDate;// 年月日
    public String OrderStatusTime;// 时分
    /**
     * String code; compare as text.
     */
    public String Status;// 订单状态:2.支付成功,3.交易异常
}
