/*
 * Hot-selling food reply holding a single DSFood list named Items.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSFood;

import java.util.ArrayList;

public class GetHotFoodListResponseBody extends BaseResponseBody{

	public ArrayList<DSFood> Items;//热销商品列表
}
