/*
 * Advertisement-list request; its payload field is the lowercase body, not Body.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.GetAdvertiseListRequestBody;

/**
 * 获取广告列表请求模型
 * 
 * 
 */
public class GetAdvertiseListRequest extends BaseRequest {

	public GetAdvertiseListRequestBody body;
}
