/*
 * Order cancellation reply; NetRequest parses it with Body bound as DoCancelOrderResponseBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.DoCancelOrderResponseBody;

public class DoCancelOrderResponse extends BaseResponse<DoCancelOrderResponseBody> {

}
