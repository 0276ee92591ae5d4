/*
 * User activation reply; NetRequest parses it with Body bound as DoActiveUserBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.DoActiveUserBody;

public class DoActiveUserResp extends BaseResponse<DoActiveUserBody> {

}
