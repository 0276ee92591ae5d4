/*
 * Food-category list request: the inherited header fields plus a GetFoodCatagoryListRequestBody
 * payload.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.GetFoodCatagoryListRequestBody;

/**
 * 获取所有食物分类列表
 * 
 */
public class GetFoodCatagoryListRequest extends BaseRequest {

	public GetFoodCatagoryListRequestBody Body;
}
