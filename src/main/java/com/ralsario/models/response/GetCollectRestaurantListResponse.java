/*
 * Favourite restaurant list reply; Body binds as GetCollectRestaurantListResponseBody on parsing.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetCollectRestaurantListResponseBody;

public class GetCollectRestaurantListResponse extends BaseResponse<GetCollectRestaurantListResponseBody> {

}
