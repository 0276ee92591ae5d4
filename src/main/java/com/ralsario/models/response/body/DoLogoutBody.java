package com.ralsario.models.response.body;

/**
 * 注销（返回数据）
 */
public class DoLogoutBody extends BaseResponseBody {

}
