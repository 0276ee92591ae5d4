/*
 * Declares a BaseResponse whose body type is GetTodayOrderListResponseBody, with no added members.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetTodayOrderListResponseBody;

public class GetTodayOrderListResponse extends BaseResponse<GetTodayOrderListResponseBody> {

}
