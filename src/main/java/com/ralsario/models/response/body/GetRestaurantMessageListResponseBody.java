/*
 * Restaurant message reply holding a list of DSMessage entries beside the base status.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSMessage;

import java.util.ArrayList;

public class GetRestaurantMessageListResponseBody extends BaseResponseBody {
	
	public ArrayList<DSMessage> MessageItems;

}
