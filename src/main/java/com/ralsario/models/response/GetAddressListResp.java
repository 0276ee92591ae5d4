/*
 * Address list reply; NetRequest parses it with Body bound as GetAddressListBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetAddressListBody;

public class GetAddressListResp extends BaseResponse<GetAddressListBody> {

}
