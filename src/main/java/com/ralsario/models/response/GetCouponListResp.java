/*
 * Coupon list reply; NetRequest parses it with Body bound as GetCouponListBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetCouponListBody;

public class GetCouponListResp extends BaseResponse<GetCouponListBody> {

}
