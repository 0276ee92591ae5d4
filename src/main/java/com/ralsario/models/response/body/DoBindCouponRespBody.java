/*
 * Coupon binding reply with its own Status and Tips.
 */
package com.ralsario.models.response.body;

public class DoBindCouponRespBody extends BaseResponseBody{
	/**
	 * These hide the inherited Status and Tips, so base-typed references read the parent's copies.
	 */
	public int Status;
	public String Tips;
}
