/*
 * Add-on purchase limit: tip text, minimum spend, amount still missing, required categories.
 */
package com.ralsario.models;

import java.util.List;

/**
 * 加价购限制
 */
public class LimitItem {
	public String Tips;
	public float PriceLimit;		// 起购金额
	public float PriceDifferences;	// 还差金额
	public List<String> RequiredCategoryIDs;
}
