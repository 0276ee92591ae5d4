/*
 * Has the same mode, description and deduction fields as CheckCardBody, plus the matched coupon
 * item.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSCouponItem;

/**
 * 优惠券查询(返回数据)
 */
public class CheckCouponBody extends BaseResponseBody {
	public DSCouponItem couponInfo;
	public int Mode;
	public String Description;
	public String Deduction;
}
