/*
 * Fields sent to check a captcha: encrypted mobile, device ID and the typed answer.
 */
package com.ralsario.models.request.body;

public class CheckLoginPicMsgRequestBody {
	public String Mobile;	// 加密后的手机号
	public String DeviceID;
	public String Captcha;	// 用户输入的图片验证码
}
