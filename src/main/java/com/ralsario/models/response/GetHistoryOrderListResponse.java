/*
 * History order list reply; Body binds as GetHistoryOrderListResponseBody on parsing.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetHistoryOrderListResponseBody;

public class GetHistoryOrderListResponse extends BaseResponse<GetHistoryOrderListResponseBody> {

}
