/*
 * Address list reply: a list of address items plus a separate list of strings under MobileItems,
 * with the base status.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSAddressItem;

import java.util.ArrayList;

/**
 * 地址列表(返回数据)
 */
public class GetAddressListBody extends BaseResponseBody {
	public ArrayList<DSAddressItem> AddressItems;
	public ArrayList<String> MobileItems;
	
}
