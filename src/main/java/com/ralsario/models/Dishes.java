/*
 * Serializable dish found by search, with name, unit, ID and price all kept as strings.
 */
package com.ralsario.models;

import java.io.Serializable;

public class Dishes implements Serializable{

	private static final long serialVersionUID = -122799505858887680L;

	public String FoodName;
	public String Unit;
	public String FoodID;
	public String Price;
}
