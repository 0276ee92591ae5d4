/*
 * Feedback-type payload with only a city ID and phone type, both Strings.
 */
package com.ralsario.models.request.body;

/**
 * 获取意见类型请求模型
 * 
 */
public class GetFeedbackTypesBody {
	public String CityID;
	public String PhoneType;
}
