/*
 * Serializable with the same four fields as DSRestaurant, but a separate type, so an instance of
 * one cannot be assigned to the other.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市下餐厅列表项
 * 
 */
public class DSRestaurantItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public BusinessDetails businessDetails;

	public List<DSFoodCategory> FoodCatagoryItems = new ArrayList<DSFoodCategory>();

	public List<DSFood> FoodItems = new ArrayList<DSFood>();
	
	public int ComboListSort;// 套餐列表是否排序

}
