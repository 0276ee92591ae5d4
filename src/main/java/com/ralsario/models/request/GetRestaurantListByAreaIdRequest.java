/*
 * Request listing restaurants by area ID; its payload sits in the lowercase body field beside the
 * inherited fields.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.GetRestaurantListByAreaIdRequestBody;

/**
 * 根据地标获取商家的请求模型
 * 
 */
public class GetRestaurantListByAreaIdRequest extends BaseRequest {

	public GetRestaurantListByAreaIdRequestBody body;
}
