/*
 * History order reply holding OrderBean entries, the same shape as the today-order reply.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.OrderBean;

import java.util.ArrayList;

public class GetHistoryOrderListResponseBody extends BaseResponseBody {
	
	public ArrayList<OrderBean> OrderItems;//订单列表

}
