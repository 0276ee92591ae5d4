/*
 * Image captcha request; its Body carries the encrypted mobile number and device ID.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.LoginPicMsgBody;

/**
 * 获取图片验证码请求（Command "GetCaptcha"）
 */
public class LoginPicMsgRequest extends BaseRequest {

	public LoginPicMsgBody Body;
}
