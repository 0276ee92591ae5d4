/*
 * Trade record reply holding DsTradeRecord entries in TradeRecordItems.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DsTradeRecord;

import java.util.ArrayList;

public class TradeRecordItemBody extends BaseResponseBody {
	public ArrayList<DsTradeRecord> TradeRecordItems;
}
