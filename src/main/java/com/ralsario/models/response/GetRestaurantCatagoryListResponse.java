/*
 * Binds BaseResponse to the GetRestaurantCatagoryListResponseBody payload; the class adds no
 * fields or methods.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetRestaurantCatagoryListResponseBody;

public class GetRestaurantCatagoryListResponse extends BaseResponse<GetRestaurantCatagoryListResponseBody> {

}
