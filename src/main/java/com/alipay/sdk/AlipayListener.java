package com.alipay.sdk;

public interface AlipayListener {

	/**
	 * 支付返回结果
	 * 
	 * @param status
	 * 支付宝返回的 resultStatus
	 ***/
	void onAsyncAliPayResult(String status);

}
