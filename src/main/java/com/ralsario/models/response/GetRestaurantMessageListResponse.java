/*
 * Declares a BaseResponse whose body type is GetRestaurantMessageListResponseBody, with no added
 * members.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetRestaurantMessageListResponseBody;

public class GetRestaurantMessageListResponse extends BaseResponse<GetRestaurantMessageListResponseBody> {

}
