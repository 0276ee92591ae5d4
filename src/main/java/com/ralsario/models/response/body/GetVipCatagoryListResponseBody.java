/*
 * VIP category reply holding VipCatagoryItem entries, named CatagoryItems like the restaurant
 * category reply.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.VipCatagoryItem;

import java.util.ArrayList;

public class GetVipCatagoryListResponseBody extends BaseResponseBody{

	public ArrayList<VipCatagoryItem> CatagoryItems;
}
