/*
 * Judge list reply; NetRequest parses it with Body bound as GetJudgeListBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetJudgeListBody;

public class GetJudgeListResp extends BaseResponse<GetJudgeListBody> {

}
