/*
 * Binds BaseResponse to the PublicAllocationBody payload; the class adds no fields or methods.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.PublicAllocationBody;

public class PublicAllocationResp extends BaseResponse<PublicAllocationBody> {

}
