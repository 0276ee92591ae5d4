/*
 * Search reply; NetRequest parses it with Body bound as DoSearchResponseBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.DoSearchResponseBody;

public class DoSearchResponse extends BaseResponse<DoSearchResponseBody> {

}
