package com.ralsario.models.response.body;

/**
 * 更新用户信息 （返回数据）
 */
public class DoUpdateUserInfoBody extends BaseResponseBody {
	
}
