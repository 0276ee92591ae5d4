/*
 * Feedback-type request pairing the inherited header fields with a GetFeedbackTypesBody payload.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.GetFeedbackTypesBody;

/**
 * 获取意见分类请求模型
 * 
 */
public class GetFeedbackTypes extends BaseRequest {
	public GetFeedbackTypesBody Body;
}
