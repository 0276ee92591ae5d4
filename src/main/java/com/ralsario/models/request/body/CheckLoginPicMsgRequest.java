/*
 * Captcha check request whose Body pairs mobile and device ID with the typed captcha.
 */
package com.ralsario.models.request.body;

import com.ralsario.models.request.BaseRequest;

/**
 * 校验图片验证码请求（Command "CheckCaptcha"）
 */
public class CheckLoginPicMsgRequest extends BaseRequest {

	public CheckLoginPicMsgRequestBody Body;
}
