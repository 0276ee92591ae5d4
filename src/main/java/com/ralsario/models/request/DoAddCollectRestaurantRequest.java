/*
 * Request for adding a restaurant to the collection, carrying its body beside the inherited header
 * fields.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.DoAddCollectRestaurantRequestBody;

/**
 * 添加收藏的店铺请求模型
 * 
 */
public class DoAddCollectRestaurantRequest extends BaseRequest {

	public DoAddCollectRestaurantRequestBody Body;
}
