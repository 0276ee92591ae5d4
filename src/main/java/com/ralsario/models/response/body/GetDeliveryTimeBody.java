/*
 * Delivery times come as a list of string lists, a two-level nesting.
 */
package com.ralsario.models.response.body;

import java.util.ArrayList;

public class GetDeliveryTimeBody extends BaseResponseBody {
	
	public ArrayList<ArrayList<String>> DeliveryTimeItems;

}
