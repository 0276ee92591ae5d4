/*
 * Authorization code reply; Body binds as GetAuthorizationCodeBody when NetRequest parses.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetAuthorizationCodeBody;

public class GetAuthorizationCodeResp extends BaseResponse<GetAuthorizationCodeBody> {

}
