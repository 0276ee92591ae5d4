package com.ralsario.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.ralsario.RalsaRioApp;
import com.ralsario.util.Constants;
import com.ralsario.util.LogUtil;
import com.ralsario.util.SPUtil;

import org.json.JSONObject;


/**
 * Receives Baidu push callbacks (PushManager.startWork runs in the splash). A successful bind keeps
 * the push ids under "baidu_userId"/"channelId" (read by receiver.Utils, GetProfile, DoActiveUser,
 * login and register). A clicked notification fills PushTag from its custom content, a JSON object
 * {"type": 1 web | 2 order status | 3 coupon | 4 comment reply, "url", "title", "mobile",
 * "orderId", "orderState", "restaurantName"}, and opens the app, whose start hands it to the tab host.
 */
public class BaiduPushReceiver extends PushMessageReceiver {

	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		if (errorCode == 0) {
			SPUtil.put(Constants.BDPUSH_BAIDU_USER_ID, userId);
			SPUtil.put(Constants.BDPUSH_CHANNEL_ID, channelId);
		}
	}

	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
		if (TextUtils.isEmpty(customContentString)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(customContentString);
			PushTag.getinstanse();
			PushTag.SetUrl(json.optString("url"));
			PushTag.SetUrlTitle(json.optString("title", title));
			PushTag.SetMobile(json.optString("mobile"));
			PushTag.SetOrderId(json.optString("orderId"));
			PushTag.setOrderState(json.optInt("orderState"));
			PushTag.setRestaurantName(json.optString("restaurantName"));
			PushTag.setPushStatu(json.optInt("type"));
		} catch (Exception e) {
			LogUtil.debug("push content: " + customContentString);
			return;
		}
		Intent intent = new Intent(context, RalsaRioApp.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.getApplicationContext().startActivity(intent);
	}
}
