/*
 * Declares a BaseResponse typed with GetRestaurantListByKeywordsBody, adding no members of its
 * own.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetRestaurantListByKeywordsBody;

public class GetRestaurantListByKeywordsResponse extends BaseResponse<GetRestaurantListByKeywordsBody> {

}
