/*
 * Payment-method list request pairing the inherited header fields with a
 * GetPaymentMethodListRequestBody.
 */
package com.ralsario.models.request;

import com.ralsario.models.request.body.GetPaymentMethodListRequestBody;

// 获取支付方法的请求模型
public class GetPaymentMethodListRequest extends BaseRequest {

	public GetPaymentMethodListRequestBody Body;
}
