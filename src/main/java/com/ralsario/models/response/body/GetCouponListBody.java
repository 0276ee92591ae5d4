/*
 * Coupon list reply splitting DSCouponItem entries into usable and unusable lists, plus the base
 * status and tips.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSCouponItem;

import java.util.ArrayList;

public class GetCouponListBody extends BaseResponseBody{

	public ArrayList<DSCouponItem> UsableItems;		//可使用优惠券
	public ArrayList<DSCouponItem> UnusableItems;	//不可使用优惠券
	
}
