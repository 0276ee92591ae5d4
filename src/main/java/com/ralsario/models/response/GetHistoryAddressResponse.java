/*
 * History address reply; NetRequest parses it with Body bound as GetHistoryAddressBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetHistoryAddressBody;

public class GetHistoryAddressResponse extends BaseResponse<GetHistoryAddressBody> {

}
