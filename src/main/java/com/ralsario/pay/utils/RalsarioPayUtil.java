/*
 * Static helpers wrap the Alipay and WeChat SDKs: both aliPay overloads and weixinPay build a
 * fresh SDK object and hand it the activity, order data and result listener, while the check
 * methods query the device before paying. The WeChat checks parse the pay string as JSON, store
 * its appid in the shared static PayConstants.WEI_XIN_APP_ID, and create an IWXAPI with that id.
 */
package com.ralsario.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alipay.sdk.Alipay;
import com.alipay.sdk.AlipayListener;
import com.ralsario.pay.common.PayConstants;
import com.ralsario.pay.model.AliPayOrderInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weixin.sdk.WeiXin;
import com.weixin.sdk.WeiXinPayResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RalsarioPayUtil {

	// ------------------------------ 支付宝支付 --------------------------------
	/** 支付宝支付 */
	public static void aliPay(Activity payActivty, AliPayOrderInfo aliPayOrderInfo, AlipayListener listener) {
		// A new Alipay object is created per call, so nothing is kept between payments.
		Alipay iAlipay = new Alipay();
		iAlipay.pay(payActivty, aliPayOrderInfo, listener);
	};

	/** 支付宝支付
	 *
	 * @param payPrams 支付宝支付所需参数的加密串*/
	public static void aliPay(Activity payActivty, String payPrams, AlipayListener listener) {
		Alipay iAlipay = new Alipay();
		iAlipay.pay(payActivty, payPrams, listener);
	};

	/** 检查设备是否安装支付宝
	 * @return true表示安装了支付宝，反之表示未安装 */
	public static boolean checkAlipayExist(Context context) {
		try {
			// Only whether the lookup succeeds matters: NameNotFoundException means not installed,
			// and the flag also matches packages uninstalled with their data kept.
			context.getPackageManager().getApplicationInfo("com.eg.android.AlipayGphone", PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	// ------------------------------ 微信支付 --------------------------------
	/** 微信支付
	 *
	 * @param payPrams 微信支付所需参数的加密串*/
	public static void weixinPay(Activity payActivty, String payPrams, WeiXinPayResultListener listener) {
		WeiXin iWeiXin = new WeiXin();
		iWeiXin.pay(payActivty, payPrams, listener);
	};

	/** 判断当前微信版本是否支持微信支付 */
	public static boolean checkCurrentVersionSupportWeiXinPay(Context context, String payPrams) {
		try {
			JSONObject json = new JSONObject(payPrams);
			// A body carrying retcode skips the check and returns false; a string that is not
			// valid JSON or has no appid also ends in false through the catch.
			if (json != null && !json.has("retcode") ){
				PayConstants.WEI_XIN_APP_ID = json.getString("appid");
				IWXAPI api = WXAPIFactory.createWXAPI(context, PayConstants.WEI_XIN_APP_ID);

				// 支持支付功能的最低微信SDK版本
				if ( api.getWXAppSupportAPI() >= 570425345 ) {
					return true;
				}
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/** 判断微信客户端是否安装 */
	public static boolean isWinXinAppInstalled(Context context, String payPrams) {
		try {
			JSONObject json = new JSONObject(payPrams);
			if (json != null && !json.has("retcode") ){
				PayConstants.WEI_XIN_APP_ID = json.getString("appid");
				IWXAPI api = WXAPIFactory.createWXAPI(context, PayConstants.WEI_XIN_APP_ID);

                // Unlike the version check, this asks only whether the client is installed, not
                // its API level.
                return api.isWXAppInstalled();
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
        return false;
    }

}
