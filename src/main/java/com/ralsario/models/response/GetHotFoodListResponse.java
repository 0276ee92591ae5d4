/*
 * Hot food list reply; Body binds as GetHotFoodListResponseBody when parsed.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetHotFoodListResponseBody;

public class GetHotFoodListResponse extends BaseResponse<GetHotFoodListResponseBody> {

}
