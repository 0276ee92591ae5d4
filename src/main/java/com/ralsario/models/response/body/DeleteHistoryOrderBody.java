/*
 * Adds nothing beyond its own Status field.
 */
package com.ralsario.models.response.body;

/**
 * 删除历史订单(返回数据) 
 */
public class DeleteHistoryOrderBody extends BaseResponseBody {
	/**
	 * Hides the inherited Status, so a BaseResponseBody reference reads the parent's field, not
	 * this one.
	 */
	public int Status;
}
