/*
 * Image captcha reply; NetRequest parses it with Body bound as GetPicMsgRespBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetPicMsgRespBody;

public class GetPicMsgResp extends BaseResponse<GetPicMsgRespBody> {

}
