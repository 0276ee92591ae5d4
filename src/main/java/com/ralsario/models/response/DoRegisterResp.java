/*
 * Registration reply; NetRequest parses it with Body bound as DoRegisterBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.DoRegisterBody;

public class DoRegisterResp extends BaseResponse<DoRegisterBody> {

}
