/*
 * Holds the DSCouponItem list under CouponItems beside the base status and tips.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSCouponItem;

import java.util.ArrayList;

public class GetViableCouponBody extends BaseResponseBody{
	public ArrayList<DSCouponItem> CouponItems;
}
