/*
 * Card list reply; NetRequest parses it with Body bound as GetCardListBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetCardListBody;

public class GetCardListResp extends BaseResponse<GetCardListBody> {

}
