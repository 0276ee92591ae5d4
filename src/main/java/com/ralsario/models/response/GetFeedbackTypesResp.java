/*
 * Feedback type reply; NetRequest parses it with Body bound as GetFeedbackTypesBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetFeedbackTypesBody;

public class GetFeedbackTypesResp extends BaseResponse<GetFeedbackTypesBody> {

}
