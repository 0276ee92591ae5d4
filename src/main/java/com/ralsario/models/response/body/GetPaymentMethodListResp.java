/*
 * Binds the generic BaseResponse to GetPaymentMethodListRespBody as its body type.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.response.BaseResponse;

public class GetPaymentMethodListResp extends BaseResponse<GetPaymentMethodListRespBody> {
}
