package com.weixin.sdk;

public interface WeiXinPayResultListener {

	/**
	 * 微信支付返回结果
	 * 
	 * @param resultCode
	 * 微信返回的 errCode：0 成功，-1 出错，-2 用户取消
	 ***/
	void onWeiXinPayResult(int resultCode);

}
