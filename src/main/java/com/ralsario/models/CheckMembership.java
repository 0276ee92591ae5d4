/*
 * Response body type for a membership check that adds nothing to BaseResponseBody.
 */
package com.ralsario.models;

import com.ralsario.models.response.body.BaseResponseBody;

public class CheckMembership extends BaseResponseBody {

}
