/*
 * Payment-method query payload scoped to a restaurant, area and city.
 */
package com.ralsario.models.request.body;

//获取支付方法的请求Body
public class GetPaymentMethodListRequestBody {

	public int PhoneType;
	
	public String CityID;
	
	public int RestaurantID;
	
	public int AreaID;
}
