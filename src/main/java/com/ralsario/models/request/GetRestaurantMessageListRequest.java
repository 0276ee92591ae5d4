package com.ralsario.models.request;

import com.ralsario.models.request.body.GetRestaurantMessageListRequestBody;

/**
 * 获取商家消息列表请求模型
 * 
 */
public class GetRestaurantMessageListRequest extends BaseRequest {
    //商家消息
	public GetRestaurantMessageListRequestBody Body;
}
