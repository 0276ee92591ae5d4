/*
 * Serializable cart root that pairs a CartRestaurant and a CartInfo, both created eagerly, with
 * area and city ids.
 */
package com.ralsario.models;

import java.io.Serializable;

public class DSCart implements Serializable {
	private static final long serialVersionUID = -726695020647554661L;
	public CartRestaurant cartRestaurant = new CartRestaurant();
	public CartInfo cartInfo = new CartInfo();

	public int AreaID;
	public int cityID;
}
