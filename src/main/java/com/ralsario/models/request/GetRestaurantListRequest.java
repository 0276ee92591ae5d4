/*
 * Restaurant-list request; its payload is held in the lowercase body field.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.GetRestaurantListRequestBody;

/**
 * 获取商家列表请求
 * 
 */
public class GetRestaurantListRequest extends BaseRequest {

	public GetRestaurantListRequestBody body;
}
