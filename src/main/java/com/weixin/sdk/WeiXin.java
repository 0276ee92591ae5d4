/*
 * Turns a JSON string of WeChat pay fields into a PayReq and sends it through a WXAPI registered
 * under the request's app id. The listener waits in a static field for a later result; if the
 * request can't be handed over, the field is cleared and the listener gets -1 at once.
 */
package com.weixin.sdk;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXin {

	/** 等待微信支付回调（WXPayEntryActivity）的监听 */
	public static WeiXinPayResultListener payResultListener;

	/**
	 * call weixin sdk pay. 调用SDK支付
	 * 
	 * @param payInfoString 微信支付参数 JSON：appid, partnerid, prepayid, package, noncestr, timestamp, sign
	 */
	public void pay(final Activity activity, final String payInfoString, final WeiXinPayResultListener payResultListenner) {
		boolean sent = false;
		try {
			JSONObject json = new JSONObject(payInfoString);
			PayReq req = new PayReq();
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.packageValue = json.getString("package");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.sign = json.getString("sign");

			IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
			api.registerApp(req.appId);
			payResultListener = payResultListenner;
			sent = api.sendReq(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// sent stays false both when a key is missing or the JSON is malformed (the catch) and
		// when sendReq refuses the request.
		if (!sent) {
			// 请求未能交给微信：按支付出错返回
			payResultListener = null;
			payResultListenner.onWeiXinPayResult(-1);
		}
	}
}
