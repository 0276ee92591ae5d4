/*
 * Logout reply; NetRequest parses it with Body bound as DoLogoutBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.DoLogoutBody;

public class DoLogoutResp extends BaseResponse<DoLogoutBody> {

}
