/*
 * Request for the restaurants of a chosen tab, pairing the inherited header fields with its body.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.GetRestaurantListOfTabRequestBody;

/**
 * 获取选定类别的商家列表请求模型
 */

public class GetRestaurantListOfTabRequest extends BaseRequest {

	public GetRestaurantListOfTabRequestBody Body;

}
