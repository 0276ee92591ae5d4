/*
 * Registration reply that adds a split code string to the base status fields.
 */
package com.ralsario.models.response.body;

public class DoRegisterBody extends BaseResponseBody {
	
	public String SplitCode;
	
}
