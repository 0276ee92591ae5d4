package com.ralsario.models.request;

import com.ralsario.models.request.body.GetTodayOrderListRequestBody;

/**
 * 获取今天的订单列表请求模型类
 * 
 */
public class GetTodayOrderListRequest extends BaseRequest {

	/*
	 * 主体
	 */
	public GetTodayOrderListRequestBody Body;
}
