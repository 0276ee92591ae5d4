/*
 * Fields sent when asking for a captcha: encrypted mobile and device ID.
 */
package com.ralsario.models.request.body;

public class LoginPicMsgBody {
	public String Mobile;	// 加密后的手机号
	public String DeviceID;
}
