/*
 * Pre-order time reply: a list of PreOrderTimeItems plus three integers for close time, pre-order
 * days and interval days.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.PreOrderTimeItems;

import java.util.ArrayList;

public class GetPreOrderTimeBody extends BaseResponseBody {
	
	public ArrayList<PreOrderTimeItems> preOrderTimeItems;
	public int closeTime;
	public int preDayNum;
	public int intervalDayNum;

}
