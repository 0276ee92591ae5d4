package com.ralsario.models.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.Feature;
import com.ralsario.models.response.body.BaseResponseBody;

/**
 * One element of the server's reply array, {"Command":"XResp","Timestamp":..,"Body":{..}}.
 * NetRequest binds it with fastjson into the subclass named by the caller; the subclass fixes T,
 * so "Body" is filled as that body class.
 */
public class BaseResponse<T extends BaseResponseBody> {
	// IgnoreNotMatch is on by default anyway; naming a parse feature keeps fastjson off its ASM
	// deserializer, which writes this type-variable field with the subclass's body type and fails
	// (NoSuchFieldError) on a JVM when "Body" comes first.
	@JSONField(parseFeatures = Feature.IgnoreNotMatch)
	public T Body;
	// 服务器时间（秒）
	public long Timestamp;
}
