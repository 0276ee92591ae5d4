/*
 * Serializable food tag: name, color string and float quantity.
 */
package com.ralsario.models;

import java.io.Serializable;

public class FoodTags implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Name;
	public String Color;
	public float Quantity;// 支持1位小数
}
