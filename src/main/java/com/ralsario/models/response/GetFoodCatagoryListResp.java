/*
 * Food category reply bound to GetFoodCatagoryListBody, unlike GetFoodCatagoryListResponse's body.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetFoodCatagoryListBody;

public class GetFoodCatagoryListResp extends BaseResponse<GetFoodCatagoryListBody> {

}
