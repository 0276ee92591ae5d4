/*
 * Package list reply holding BusinessDetails entries in a list named Items.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.BusinessDetails;

import java.util.ArrayList;

public class GetPackageListBody extends BaseResponseBody {

	public ArrayList<BusinessDetails> Items;
}
