/*
 * Serializable holder for a cart's order-level details: subtotals, delivery, packaging and card
 * costs, delivery time, coupon, remark, invoice, card data and payment method, with a reset for
 * reuse.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.Calendar;

public class CartInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public float Subtotal;
	public long DeliveryTime;
	public String DeliveryTimeStr;
	public String Coupon; // 优惠信息
	public float DeliveryCost; // 配送费
	public float PackagingCost; // 打包费
	public String Remark; // 备注
	public String Invoice; // 发票

	public float WaterSubtotal;
	public String Card; // 绑定数据
	public float ActualReceipt;
	public float CardCost;

	public int paymentMethod;// 支付方式 0货到付款 1在线支付

	/**
	 * Sets text fields and calendar to null, amounts to 0 and both flags to false so the object
	 * can be reused; paymentMethod and CardCost keep their values.
	 */
	public void empty() {
		DeliveryTimeStr = null;
		Coupon = null;
		Card = null;
		Remark = null;
		Invoice = null;

		DeliveryTime = 0;
		DeliveryCost = PackagingCost = ActualReceipt = WaterSubtotal = Subtotal = 0;
		noFirstToOrder = false;
		isRepalyCard = false;
		calendar=null;
	}

	public boolean isRepalyCard = false;

	public boolean noFirstToOrder;// 默认false，表示每回首次点击去下单，提示必点类别菜品，isTrue，则不提示了。

	public Calendar calendar;// 预订日历，防重用

}
