/*
 * Request listing restaurants by last address; its payload sits in the lowercase body field beside
 * the inherited header fields.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.GetRestaurantListByLastAddressRequestBody;

/**
 * 根据最后地址获取商家列表的请求模型
 * 
 */
public class GetRestaurantListByLastAddressRequest extends BaseRequest {

	public GetRestaurantListByLastAddressRequestBody body;
}
