/*
 * Binds BaseResponse to the GetRestaurantListOfTabResponseBody payload; the class adds no fields
 * or methods.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetRestaurantListOfTabResponseBody;

public class GetRestaurantListOfTabResponse extends BaseResponse<GetRestaurantListOfTabResponseBody> {

}
