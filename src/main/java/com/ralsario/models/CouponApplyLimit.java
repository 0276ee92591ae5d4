/*
 * Serializable coupon limits that give restaurant and area IDs as strings.
 */
package com.ralsario.models;

import java.io.Serializable;

/**
 * 优惠券适用限制
 * 
 */
public class CouponApplyLimit implements Serializable {
	public String RestaurantIDs; // 涉及餐厅IDs
	public String AreaID; // 行政区IDs
}
