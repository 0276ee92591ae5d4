/*
 * Declares a BaseResponse typed with GetSMSCodeBody, adding no members of its own.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetSMSCodeBody;

public class GetSMSCodeResp extends BaseResponse<GetSMSCodeBody> {

}
