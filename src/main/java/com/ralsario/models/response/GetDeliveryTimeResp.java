/*
 * Delivery time reply; NetRequest parses it with Body bound as GetDeliveryTimeBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetDeliveryTimeBody;

public class GetDeliveryTimeResp extends BaseResponse<GetDeliveryTimeBody> {

}
