/*
 * Remove favourite restaurant reply; Body binds as DoDeleteCollectRestaurantResponseBody when
 * parsed.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.DoDeleteCollectRestaurantResponseBody;

public class DoDeleteCollectRestaurantResponse extends BaseResponse<DoDeleteCollectRestaurantResponseBody> {

}
