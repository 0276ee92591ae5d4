/*
 * Payment method list reply; Body binds as GetPaymentMethodListResponseBody when parsed.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetPaymentMethodListResponseBody;

public class GetPaymentMethodListResponse extends BaseResponse<GetPaymentMethodListResponseBody> {

}
