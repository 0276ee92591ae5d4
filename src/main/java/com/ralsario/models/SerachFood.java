/*
 * One food found by search, with its lowest price as text and the restaurants offering it; the
 * list starts empty so decoding can append to it directly.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SerachFood implements Serializable{

	private static final long serialVersionUID = 8351030376170619722L;
	public String foodName;
	public String minPrice;
	public List<SerachRestaurantItems> restaurantItems=new ArrayList<SerachRestaurantItems>();
}
