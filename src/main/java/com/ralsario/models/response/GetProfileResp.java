/*
 * Profile reply; NetRequest parses it with Body bound as GetProfileBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetProfileBody;

public class GetProfileResp extends BaseResponse<GetProfileBody> {

}
