/*
 * Add favourite restaurant reply; Body binds as DoAddCollectRestaurantResponseBody on parsing.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.DoAddCollectRestaurantResponseBody;

public class DoAddCollectRestaurantResponse extends BaseResponse<DoAddCollectRestaurantResponseBody> {

}
