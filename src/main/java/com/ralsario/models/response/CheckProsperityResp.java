/*
 * Reply class whose Body fastjson fills as CheckProsperityBody when NetRequest parses.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.CheckProsperityBody;

public class CheckProsperityResp extends BaseResponse<CheckProsperityBody> {

}
