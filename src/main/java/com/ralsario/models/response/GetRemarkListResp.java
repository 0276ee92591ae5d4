/*
 * Declares a BaseResponse typed with GetRemarkListBody, adding no members of its own.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetRemarkListBody;

public class GetRemarkListResp extends BaseResponse<GetRemarkListBody> {

}
