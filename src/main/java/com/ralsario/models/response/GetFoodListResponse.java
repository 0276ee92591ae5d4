/*
 * Food list reply; NetRequest parses it with Body bound as GetFoodListResponseBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetFoodListResponseBody;

public class GetFoodListResponse extends BaseResponse<GetFoodListResponseBody> {

}
