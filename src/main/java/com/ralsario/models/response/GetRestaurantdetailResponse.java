/*
 * Binds BaseResponse to the GetRestaurantdetailResponseBody payload; the class adds no fields or
 * methods.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetRestaurantdetailResponseBody;

public class GetRestaurantdetailResponse extends BaseResponse<GetRestaurantdetailResponseBody> {

}
