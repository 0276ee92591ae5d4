/*
 * Declares a BaseResponse whose body type is GetRestaurantDetailBody, with no added members.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetRestaurantDetailBody;

public class GetRestaurantDetailResp extends BaseResponse<GetRestaurantDetailBody> {

}
