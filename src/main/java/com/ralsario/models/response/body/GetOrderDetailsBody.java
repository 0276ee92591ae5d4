/*
 * Carries one OrderDetail under Order beside the base status and tips.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.OrderDetail;

/**
 * 获取订单详情（返回数据）
 */
public class GetOrderDetailsBody extends BaseResponseBody {

	public OrderDetail Order;
}
