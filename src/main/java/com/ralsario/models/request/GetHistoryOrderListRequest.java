/*
 * History-order list request pairing the inherited header fields with its body payload.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.GetHistoryOrderListRequestBody;

/**
 * 获取历史订单列表请求模型
 * 
 */
public class GetHistoryOrderListRequest extends BaseRequest {

	public GetHistoryOrderListRequestBody Body;
}
