/*
 * Food category reply bound to GetFoodCatagoryListResponseBody, unlike GetFoodCatagoryListResp's
 * body.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetFoodCatagoryListResponseBody;

public class GetFoodCatagoryListResponse extends BaseResponse<GetFoodCatagoryListResponseBody> {

}
