/*
 * Binds BaseResponse to the GetRestaurantListByFiltrateBody payload; the class adds no fields or
 * methods.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetRestaurantListByFiltrateBody;

public class GetRestaurantListByFiltrateResp extends BaseResponse<GetRestaurantListByFiltrateBody> {

}
