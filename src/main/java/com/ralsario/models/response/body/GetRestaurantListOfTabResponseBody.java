/*
 * Tab restaurant reply holding one BusinessDetails list named Items.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.BusinessDetails;

import java.util.ArrayList;

public class GetRestaurantListOfTabResponseBody extends BaseResponseBody{

	public ArrayList<BusinessDetails> Items;//商家列表
}
