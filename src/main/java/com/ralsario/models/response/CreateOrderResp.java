/*
 * Order creation reply; NetRequest parses it with Body bound as CreateOrderBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.CreateOrderBody;

public class CreateOrderResp extends BaseResponse<CreateOrderBody> {

}
