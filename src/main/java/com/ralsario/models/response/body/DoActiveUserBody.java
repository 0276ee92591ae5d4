/*
 * Adds one split code string to the inherited status and tip fields.
 */
package com.ralsario.models.response.body;

public class DoActiveUserBody extends BaseResponseBody{
	public String SplitCode;
}
