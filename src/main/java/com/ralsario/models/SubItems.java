/*
 * Sub-category entry: name, type id and its restaurant total.
 */
package com.ralsario.models;

public class SubItems {
	public String SubName;
	public int SubTypeID;
	public int RestaurantsTotal;
}
