/*
 * Serializable menu category: id, name, position, related sub-category id, description, food
 * count, and a per-category quantity limit with its tip and VIP-only flag.
 */
package com.ralsario.models;

import java.io.Serializable;

/**
 * 菜单子类别
 * 
 */
public class DSFoodCategory implements Serializable {
	private static final long serialVersionUID = 123232577L;
	/**
	 * 类别id
	 */
	public int FoodCatagoryID;
	/**
	 * 类别名称
	 */
	public String Name;
	/**
	 * 位置
	 */
	public int Position;
	/**
	 * 饮品：子集ID，
	 */
	public int RelatedCatagoryID;
	/**
	 * 类别描述
	 */
	public String Desc;
	/**
	 * 菜品数量
	 */
	public int FoodTotal;

	public int QuantityLimit;
	public String ExceedTips;
	public int OnlyVip;

}
