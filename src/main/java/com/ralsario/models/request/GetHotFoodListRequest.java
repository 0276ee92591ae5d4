package com.ralsario.models.request;

import com.ralsario.models.request.body.GetHotFoodListRequestBody;

/**
 * 获取热销食品列表请求模型
 * 
 */
public class GetHotFoodListRequest extends BaseRequest {

	/*
	 * 请求主体
	 */
	public GetHotFoodListRequestBody Body;
}
