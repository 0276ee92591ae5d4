/*
 * Home page reply whose only added field, item, is a GetIndexInfoItem.
 */
package com.ralsario.models.response.body;

public class GetIndexInfoBody extends BaseResponseBody {
	public GetIndexInfoItem item;
}
