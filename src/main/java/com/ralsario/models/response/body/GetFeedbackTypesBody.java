/*
 * Feedback type list reply; its own Status and Tips hide the inherited fields of the same names.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.FeedbackTypeItem;

import java.util.ArrayList;

/**
 * 获取反馈类型列表（返回数据）
 */
public class GetFeedbackTypesBody extends BaseResponseBody {
	public int Status;
	public ArrayList<FeedbackTypeItem> FeedbackTypeItems;
	public String Tips;
}
