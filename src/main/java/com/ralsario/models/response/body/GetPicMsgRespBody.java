package com.ralsario.models.response.body;

/**
 * GetCaptcha reply: the picture captcha shown before a code login.
 */
public class GetPicMsgRespBody extends BaseResponseBody {
	// 图片验证码（Base64 编码的图片）
	public String PicMsg;
}
