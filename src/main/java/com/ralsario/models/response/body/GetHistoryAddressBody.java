/*
 * Same shape as GetAddressListBody: address items plus MobileItems strings over the base status.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSAddressItem;

import java.util.ArrayList;

public class GetHistoryAddressBody extends BaseResponseBody {
	
	public ArrayList<DSAddressItem> AddressItems;
	public ArrayList<String> MobileItems;

}
