/*
 * Order details reply; NetRequest parses it with Body bound as GetOrderDetailsBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetOrderDetailsBody;

public class GetOrderDetailsResp extends BaseResponse<GetOrderDetailsBody> {

}
