/*
 * Pre-order time reply; NetRequest parses it with Body bound as GetPreOrderTimeBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetPreOrderTimeBody;

public class GetPreOrderTimeResp extends BaseResponse<GetPreOrderTimeBody> {

}
