/*
 * VIP payment result reply: a PaymentResultItems object plus AlreadyVip, which is held as a String
 * rather than a boolean.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.PaymentResultItems;

/**
 * 获取支付结果(返回数据)
 */
public class GetVIPPaymentResultBody extends BaseResponseBody {
	public PaymentResultItems PaymentResultItems;
	public String AlreadyVip;
}
