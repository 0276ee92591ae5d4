/*
 * User info update reply; Body binds as DoUpdateUserInfoBody on parsing.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.DoUpdateUserInfoBody;

public class DoUpdateUserInfoResp extends BaseResponse<DoUpdateUserInfoBody> {

}
