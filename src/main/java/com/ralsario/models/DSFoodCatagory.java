/*
 * Serializable record of one food category: its ID, a related category ID, name, item total and
 * display position.
 */
package com.ralsario.models;

import java.io.Serializable;

/**
  * 菜品分类
  */
public class DSFoodCatagory implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/** 菜品分类ID */
	public int FoodCatagoryID;
	
	/** 相关分类ID */
	public int RelatedCatagoryID;
	
	/** 名称 */
	public String Name;
	
	public int FoodTotal;
	
	/** 位置 */
	public int Position;
}
