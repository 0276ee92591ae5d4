/*
 * Binds BaseResponse to the TradeRecordItemBody payload; the class adds no fields or methods.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.TradeRecordItemBody;

public class TradeRecordItemResp extends BaseResponse<TradeRecordItemBody> {

}
