/*
 * Search results split into two lists, matching restaurants and matching food items, beside the
 * inherited status fields.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.BusinessDetails;
import com.ralsario.models.SearchFood;

import java.io.Serializable;
import java.util.ArrayList;

public class DoSearchResponseBody extends BaseResponseBody implements Serializable{

	/**
	 * A fixed serial version means Java serialization does not compute one from the class shape,
	 * so adding fields does not break compatibility.
	 */
	private static final long serialVersionUID = -839283335936477495L;
	
	public ArrayList<BusinessDetails> searchRestaurantItems;

	public ArrayList<SearchFood> searchFoodItems;
	
}
