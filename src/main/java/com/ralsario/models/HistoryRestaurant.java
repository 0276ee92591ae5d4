/*
 * Restaurant history entry that holds only the restaurant id as a string.
 */
package com.ralsario.models;

//餐厅
public class HistoryRestaurant {
	public String RestaurantID;
}
