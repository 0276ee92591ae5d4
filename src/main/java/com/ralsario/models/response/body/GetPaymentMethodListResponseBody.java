/*
 * Holds PaymentMethods as one String, not as a list as in GetPaymentMethodListRespBody.
 */
package com.ralsario.models.response.body;

public class GetPaymentMethodListResponseBody extends BaseResponseBody{

	public String PaymentMethods;
}
