/*
 * Package list reply; NetRequest parses it with Body bound as GetPackageListBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetPackageListBody;

public class GetPackageListResp extends BaseResponse<GetPackageListBody> {

}
