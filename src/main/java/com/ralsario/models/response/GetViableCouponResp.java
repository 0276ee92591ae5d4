/*
 * Declares a BaseResponse typed with GetViableCouponBody, adding no members of its own.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetViableCouponBody;

public class GetViableCouponResp extends BaseResponse<GetViableCouponBody> {

}
