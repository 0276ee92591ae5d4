/*
 * Order creation reply: the order ID and details, invitation info, two point figures, a
 * success-page object and a discount code, on top of the base status.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.CartInformation;
import com.ralsario.models.InvitInfo;
import com.ralsario.models.SuccessH5;

public class CreateOrderBody extends BaseResponseBody {
	
	public String CartID;							//订单编号
	public CartInformation  CartInfo;					//订单信息
	public InvitInfo InvitInfo;
	public int PointTotal;
	public int Point;
	public SuccessH5 successH5;
	public String DiscountCode;
}
