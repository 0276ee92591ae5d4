/*
 * Binds BaseResponse to the GetVIPPaymentResultBody payload; the class adds no fields or methods.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetVIPPaymentResultBody;

public class GetVIPPaymentResultResultResp extends BaseResponse<GetVIPPaymentResultBody> {

}
