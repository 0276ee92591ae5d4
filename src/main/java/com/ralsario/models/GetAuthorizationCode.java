/*
 * Response body that adds a numeric authorization code held as a long.
 */
package com.ralsario.models;

import com.ralsario.models.response.body.BaseResponseBody;

public class GetAuthorizationCode extends BaseResponseBody {
	// 授权码
	public long Code;
}
