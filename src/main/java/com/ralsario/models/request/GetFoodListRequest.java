package com.ralsario.models.request;

import com.ralsario.models.request.body.GetFoodListRequestBody;

/**
 * 获取食物列表请求模型类
 * 
 */
public class GetFoodListRequest extends BaseRequest {

	/*
	 * 主体
	 */
	public GetFoodListRequestBody Body;
}
