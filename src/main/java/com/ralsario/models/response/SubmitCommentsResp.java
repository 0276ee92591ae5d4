/*
 * Declares a BaseResponse typed with SubmitCommentsBody, adding no members of its own.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.SubmitCommentsBody;

public class SubmitCommentsResp extends BaseResponse<SubmitCommentsBody> {

}
