/*
 * Adds one list of coupon items to the inherited status and tip fields.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSCouponItem;

import java.util.ArrayList;

/**
 * 查询福利券(返回数据)
 */
public class CheckProsperityBody extends BaseResponseBody {
	public ArrayList<DSCouponItem> CouponItem;		//优惠券
}
