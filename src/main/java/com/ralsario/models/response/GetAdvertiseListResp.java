/*
 * Advert list reply; NetRequest parses it with Body bound as GetAdvertiseListBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetAdvertiseListBody;

public class GetAdvertiseListResp extends BaseResponse<GetAdvertiseListBody> {

}
