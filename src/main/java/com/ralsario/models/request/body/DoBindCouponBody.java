/*
 * Coupon-binding payload holding an int city ID and the coupon as a String.
 */
package com.ralsario.models.request.body;

//绑定红包的请求body
public class DoBindCouponBody {
	public int CityID;
	public String Coupon;
}
