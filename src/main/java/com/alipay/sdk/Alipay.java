/*
 * Runs an Alipay payment on a new thread and reports the result's resultStatus to an
 * AlipayListener on the activity's UI thread. The first overload builds the order string through
 * AlipayConfig, signs it with the order's private key, URL-encodes the signature and appends it
 * with the sign type. The second overload sends a caller-built string unchanged.
 */
package com.alipay.sdk;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.ralsario.pay.model.AliPayOrderInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Alipay {
	

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(final Activity activity, final AliPayOrderInfo payOrderInfo, final AlipayListener payResultListenner) {
		String orderInfoStr = AlipayConfig.getOrderInfo(payOrderInfo);

		String sign = AlipayConfig.sign(orderInfoStr,payOrderInfo.getAlipay_private());
		// Only the signature is URL-encoded. The assembled string reads like
		// partner="P"&...&return_url="m.alipay.com"&sign="<encoded>"&sign_type="RSA".
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch should not run; if it did, the unencoded
			// signature would be sent.
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfoStr + "&sign=\"" + sign + "\"&" + AlipayConfig.getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口
				String result = alipay.pay(payInfo, true);
				PayResult resultObj = new PayResult(result);
				final String resultStatus = resultObj.getResultStatus();
				// With a null activity, the result is dropped and the listener is never called.
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							payResultListenner.onAsyncAliPayResult(resultStatus);
						}
					});
				}
			}
		};
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(final Activity activity, final String payInfoString, final AlipayListener payResultListenner) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口
				String result = alipay.pay(payInfoString, true);
				PayResult resultObj = new PayResult(result);
				final String resultStatus = resultObj.getResultStatus();
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							payResultListenner.onAsyncAliPayResult(resultStatus);
						}
					});
				}
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
