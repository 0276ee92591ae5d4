/*
 * Serializable payment-status line for an order: title, description, date, time and a status code.
 */
package com.ralsario.models;

import java.io.Serializable;

public class OrderPaymentStatus implements Serializable
{
    /**
     * Same version id value as OrderStatus; each class's id is checked only against its own class.
     */
    private static final long serialVersionUID = -5730529880612912418L;
    public String OrderStatusTitle;// 订单状态
    public String OrderStatusDescription;// 订单描述
    public String OrderStatusDate;// 年月日
    public String OrderStatusTime;// 时分
    /**
     * Kept as a String, so the codes 2 and 3 must be compared as text, not ints.
     */
    public String Status;// 订单状态:2.支付成功,3.交易异常
}
