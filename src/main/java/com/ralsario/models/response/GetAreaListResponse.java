/*
 * Area list reply; NetRequest parses it with Body bound as GetAreaListBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetAreaListBody;

public class GetAreaListResponse extends BaseResponse<GetAreaListBody> {

}
