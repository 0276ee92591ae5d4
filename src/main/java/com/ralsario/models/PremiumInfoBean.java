/*
 * Delivery fee premium: reason, multiplier and result, all kept as strings.
 */
package com.ralsario.models;

/**
 * 配送费溢价信息
 */
public class PremiumInfoBean {
	public String Reason;
	public String Multiplying;	// 倍率
	public String Result;
}
