package com.ralsario.pay.model;

/**
 * What an Alipay order needs: merchant partner/seller ids, the private signing key, the order
 * number, subject, body (detils), price, notify URL and order time. Read by com.alipay.sdk.Alipay
 * and AlipayConfig.
 */
public class AliPayOrderInfo {

	public String alipay_partner;
	public String alipay_seller;
	public String alipay_private;
	public String orderId;
	public String subject;
	public String detils;
	public String price;
	public String notify_url;
	public String time;

	public String getAlipay_partner() {
		return alipay_partner;
	}

	public String getAlipay_seller() {
		return alipay_seller;
	}

	public String getAlipay_private() {
		return alipay_private;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSubject() {
		return subject;
	}

	public String getDetils() {
		return detils;
	}

	public String getPrice() {
		return price;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getTime() {
		return time;
	}
}
