/*
 * Favourite-restaurant reply that splits the same BusinessDetails type into two lists by whether
 * delivery is available.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.BusinessDetails;

import java.util.ArrayList;

public class GetCollectRestaurantListResponseBody extends BaseResponseBody{

	public ArrayList<BusinessDetails> AllowItems;	//可配送商家
	public ArrayList<BusinessDetails> NotAllowItems;	//不可配送商家
}
