/*
 * Adds one integer Type to the inherited status and tip fields.
 */
package com.ralsario.models.response.body;

/**
 * 获取验证码（返回数据）
 */
public class GetSMSCodeBody extends BaseResponseBody {

	public int Type;
}
