/*
 * Detail reply carrying one BusinessDetails object under the lower-case name items.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.BusinessDetails;

public class GetRestaurantDetailBody extends BaseResponseBody {
	public BusinessDetails items;
}
