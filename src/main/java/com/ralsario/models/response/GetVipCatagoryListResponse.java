/*
 * Binds BaseResponse to the GetVipCatagoryListResponseBody payload; the class adds no fields or
 * methods.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetVipCatagoryListResponseBody;

public class GetVipCatagoryListResponse extends BaseResponse<GetVipCatagoryListResponseBody> {

}
