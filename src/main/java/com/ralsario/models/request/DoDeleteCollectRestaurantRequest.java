/*
 * Request for removing a collected restaurant, holding its body beside the inherited header
 * fields.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.DoDeleteCollectRestaurantRequestBody;

/**
 * 取消店铺收藏请求模型
 * 
 */
public class DoDeleteCollectRestaurantRequest extends BaseRequest {

	public DoDeleteCollectRestaurantRequestBody Body;
}
