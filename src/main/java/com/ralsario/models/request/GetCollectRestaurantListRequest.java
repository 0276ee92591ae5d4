/*
 * Request for the collected-restaurant list, carrying its body next to the inherited header
 * fields.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.GetCollectRestaurantListRequestBody;

/**
 * 获取收藏餐馆列表请求模型
 * 
 */
public class GetCollectRestaurantListRequest extends BaseRequest {

	public GetCollectRestaurantListRequestBody Body;
}
