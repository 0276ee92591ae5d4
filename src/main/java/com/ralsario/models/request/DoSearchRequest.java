/*
 * Search request pairing the inherited header fields with a DoSearchRequestBody payload.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.DoSearchRequestBody;

/**
 * 搜索命令请求模型
 * 
 */

public class DoSearchRequest extends BaseRequest {

	public DoSearchRequestBody Body;
}
