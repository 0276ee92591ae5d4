package com.ralsario.models.response.body;

/**
 * 取消订单返回数据
 */
public class DoCancelOrderResponseBody extends BaseResponseBody{
	
}
