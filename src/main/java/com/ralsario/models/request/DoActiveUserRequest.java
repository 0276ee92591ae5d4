/*
 * Wraps a DoActiveUserRequestBody under the inherited Command, SequenceID and CheckDigit fields.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.DoActiveUserRequestBody;

/**
 * 激活用户命令请求模型
 * 
 */
public class DoActiveUserRequest extends BaseRequest {

	public DoActiveUserRequestBody Body;
}
