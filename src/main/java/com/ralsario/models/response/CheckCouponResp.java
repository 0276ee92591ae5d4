/*
 * Coupon check reply; NetRequest parses it with Body bound as CheckCouponBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.CheckCouponBody;

public class CheckCouponResp extends BaseResponse<CheckCouponBody> {

}
