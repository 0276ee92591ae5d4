/*
 * Order-cancel request pairing the inherited header fields with a DoCancelOrderRequestBody.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.DoCancelOrderRequestBody;

/**
 * 取消订单命令请求模型
 * 
 */
public class DoCancelOrderRequest extends BaseRequest {

	public DoCancelOrderRequestBody Body;
}
