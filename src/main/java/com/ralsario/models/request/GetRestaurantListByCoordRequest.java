/*
 * Request listing restaurants by coordinates; its payload sits in the lowercase body beside the
 * inherited header fields.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.GetRestaurantListByCoordRequestBody;

/**
 * 根据经纬度获取商家的请求模型
 * 
 */
public class GetRestaurantListByCoordRequest extends BaseRequest {

	public GetRestaurantListByCoordRequestBody body;
}
