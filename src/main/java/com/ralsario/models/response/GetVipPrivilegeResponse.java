/*
 * Declares a BaseResponse whose body type is GetVipPrivilegeResponseBody, with no added members.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetVipPrivilegeResponseBody;

public class GetVipPrivilegeResponse extends BaseResponse<GetVipPrivilegeResponseBody> {

}
