/*
 * Adds a mode number and two text fields to the base status and tips.
 */
package com.ralsario.models.response.body;

/**
 * 优惠卡查询(返回数据)
 */
public class CheckCardBody extends BaseResponseBody {
	public int Mode;
	public String Description;
	public String Deduction;
}
