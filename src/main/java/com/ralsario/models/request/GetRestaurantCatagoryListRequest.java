/*
 * Restaurant-category list request whose body holds only the city ID, beside the inherited fields.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.GetRestaurantCatagoryListRequestBody;

/**
 * 获取商家分类的请求模型
 * 
 */
public class GetRestaurantCatagoryListRequest extends BaseRequest {

	public GetRestaurantCatagoryListRequestBody Body;
}
