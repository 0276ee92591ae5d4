package com.ralsario.models.response.body;

import com.ralsario.models.GetAuthorizationCode;

/**
 * 获取验证码(返回数据)
 */
public class GetAuthorizationCodeBody extends GetAuthorizationCode{
}
