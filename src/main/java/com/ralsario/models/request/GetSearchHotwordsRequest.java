/*
 * Hot-search-words request pairing the inherited header fields with its body payload.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.GetSearchHotwordsRequestBody;

/**
 * 热搜词请求模型
 * 
 */
public class GetSearchHotwordsRequest extends BaseRequest {

	public GetSearchHotwordsRequestBody Body;
}
