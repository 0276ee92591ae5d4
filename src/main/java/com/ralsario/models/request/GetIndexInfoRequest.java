/*
 * Home-page info request; its payload field is the lowercase body.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.GetIndexInfoRequestBody;

/**
 * 获取首页信息请求模型
 * 
 */
public class GetIndexInfoRequest extends BaseRequest {

	public GetIndexInfoRequestBody body;
}
