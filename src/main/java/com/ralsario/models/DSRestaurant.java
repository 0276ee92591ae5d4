/*
 * Serializable restaurant payload: a BusinessDetails object plus food categories and foods. The
 * lists start empty, and the details stay null until assigned.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DSRestaurant implements Serializable {
	private static final long serialVersionUID = -726695021659554661L;
	public BusinessDetails businessDetails;
	public List<DSFoodCategory> FoodCatagoryItems = new ArrayList<DSFoodCategory>();
	public List<DSFood> FoodItems = new ArrayList<DSFood>();
	public int ComboListSort;

}
