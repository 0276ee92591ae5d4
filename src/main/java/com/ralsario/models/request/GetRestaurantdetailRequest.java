/*
 * Restaurant-detail request pairing the inherited header fields with a
 * GetRestaurantdetailRequestBody payload.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.GetRestaurantdetailRequestBody;

/**
 * 获取商家详情请求模型
 * 
 */
public class GetRestaurantdetailRequest extends BaseRequest {

	public GetRestaurantdetailRequestBody Body;
}
