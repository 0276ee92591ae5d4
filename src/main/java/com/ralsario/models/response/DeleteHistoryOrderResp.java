/*
 * History order deletion reply; Body binds as DeleteHistoryOrderBody when parsed.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.DeleteHistoryOrderBody;

public class DeleteHistoryOrderResp extends BaseResponse<DeleteHistoryOrderBody> {

}
