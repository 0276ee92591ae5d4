/*
 * Message list reply; NetRequest parses it with Body bound as GetMsgListRespBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetMsgListRespBody;

public class GetMsgListResp extends BaseResponse<GetMsgListRespBody> {

}
