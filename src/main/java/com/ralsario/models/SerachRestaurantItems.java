/*
 * One restaurant's matches within a search result: its ID and its dishes, starting with an empty
 * list ready for appends.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SerachRestaurantItems implements Serializable{

	private static final long serialVersionUID = -8591534007864876616L;
	public String RestaurantID;
	public List<Dishes> foods=new ArrayList<Dishes>();
}
