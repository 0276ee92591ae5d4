/*
 * Serializable restaurant category, stored as an id and name pair.
 */
package com.ralsario.models;

import java.io.Serializable;

public class DSRestaurantCatagory implements Serializable {
	private static final long serialVersionUID = 1L;
	public int RestaurantCatagoryID;
	public String Name;
}
