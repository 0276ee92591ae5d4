/*
 * Binds BaseResponse to the GetSearchHotwordsResponseBody payload; the class adds no fields or
 * methods.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetSearchHotwordsResponseBody;

public class GetSearchHotwordsResponse extends BaseResponse<GetSearchHotwordsResponseBody> {

}
