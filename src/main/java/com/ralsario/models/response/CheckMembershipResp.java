/*
 * Membership check reply; NetRequest parses it with Body bound as CheckMembershipBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.CheckMembershipBody;

public class CheckMembershipResp extends BaseResponse<CheckMembershipBody> {

}
