/*
 * Food detail payload that carries only the monthly sales volume.
 */
package com.ralsario.models;

public class FoodDetail {
	/**
	 * 月售量
	 */
	public int SalesVolume;
}
