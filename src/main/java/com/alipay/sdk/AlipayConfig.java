package com.alipay.sdk;

import com.ralsario.pay.model.AliPayOrderInfo;

public class AlipayConfig{
	
	/**
	 * sign the order info. 对订单信息进行签名
	 * @param content
	 *            待签名订单信息
	 * @param alipay_private
	 *            签名私钥
	 */
	public static String sign(String content,String alipay_private) {
		return AlipaySignUtils.sign(content, alipay_private);
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public static String getOrderInfo(AliPayOrderInfo payOrderInfo) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + payOrderInfo.getAlipay_partner() + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + payOrderInfo.getAlipay_seller() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + payOrderInfo.getOrderId() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + payOrderInfo.getSubject() + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + payOrderInfo.getDetils() + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + payOrderInfo.getPrice() + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + payOrderInfo.getNotify_url() + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"" + payOrderInfo.getTime() + "\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}
	
	public static String getSignType() {
		String SIGN_TYPE = "sign_type=\"RSA\"";
		return SIGN_TYPE;
	}
}
