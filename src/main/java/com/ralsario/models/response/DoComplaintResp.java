/*
 * Complaint reply; NetRequest parses it with Body bound as DoComplaintBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.DoComplaintBody;

public class DoComplaintResp extends BaseResponse<DoComplaintBody> {

}
