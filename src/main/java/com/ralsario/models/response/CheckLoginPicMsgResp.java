/*
 * Captcha check reply; Body binds as plain BaseResponseBody, with no subclass.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.BaseResponseBody;

public class CheckLoginPicMsgResp extends BaseResponse<BaseResponseBody> {

}
