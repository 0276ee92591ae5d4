/*
 * Card check reply; NetRequest parses it with Body bound as CheckCardBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.CheckCardBody;

public class CheckCardResp extends BaseResponse<CheckCardBody> {

}
