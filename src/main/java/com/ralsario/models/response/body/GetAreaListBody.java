/*
 * Area list reply holding DSArea items on top of the base status fields.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSArea;

import java.util.ArrayList;

public class GetAreaListBody extends BaseResponseBody {
	
	public ArrayList<DSArea> AreaItems;

}
