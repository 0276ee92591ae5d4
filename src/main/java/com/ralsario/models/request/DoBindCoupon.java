/*
 * Coupon-binding request: the inherited header fields plus a DoBindCouponBody payload.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.DoBindCouponBody;

/**
 * 绑定红包请求模型
 * 
 */
public class DoBindCoupon extends BaseRequest {
	public DoBindCouponBody Body;
}
