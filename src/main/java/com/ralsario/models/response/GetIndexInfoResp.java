/*
 * Index info reply; NetRequest parses it with Body bound as GetIndexInfoBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetIndexInfoBody;

public class GetIndexInfoResp extends BaseResponse<GetIndexInfoBody> {

}
