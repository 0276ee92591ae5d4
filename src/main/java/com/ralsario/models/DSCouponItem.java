/*
 * Serializable coupon entry: mode and category codes, period, remaining uses, usage and limit
 * text, amount and area limits, validity times and rule details.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 优惠券类型
 * 
 */
public class DSCouponItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public int Mode;
	public int CouponCatagory;
	public int CouponIsCatagory;
	public String Period;
	public int RetainedTimes; // 剩余次数
	public String Usage;
	public String LimitDetail;
	public String Coupon;
	public String Deduction;
	public String Description;

	public String AreaLimit;
	public String ReturnCouponName;
	public String AmountLimit; // 满X元用
	public String StartTime;
	public String EndTime;
	/**
	 * Display flag that starts false; ApplyLimit, by contrast, stays null until it is set.
	 */
	public boolean IsShow = false;
	public ArrayList<CouponApplyLimit> ApplyLimit;
	public String RuleDetails;

}
