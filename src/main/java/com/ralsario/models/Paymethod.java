/*
 * One online payment method listed by GetPaymentMethodList. The fields are public; IsNew has no
 * getter and is read directly as a non-zero flag.
 */
package com.ralsario.models;

/**
 * 在线支付方式（GetPaymentMethodList 返回的 PaymentMethods 项）
 */
public class Paymethod {
	public String PaymentID;
	public String Provider;	// Alipay / Weixin
	public String Name;
	public String Text;		// 说明文字
	public String Type;
	public int IsNew;		// 非0显示"新"图标

	public String getPaymentID() { return PaymentID; }
	public String getProvider() { return Provider; }
	public String getName() { return Name; }
	public String getText() { return Text; }
	public String getType() { return Type; }
}
