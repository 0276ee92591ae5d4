/*
 * Review list reply with a page total, a HasContent flag and a LinkedList of JudgeBean comments.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.JudgeBean;

import java.util.LinkedList;

public class GetJudgeListBody extends BaseResponseBody {

	/**
	 * These hide the inherited Status and Tips.
	 */
	public int Status;
	public String Tips;

	public int TotalPage;//总页数
	public int HasContent;
	public LinkedList<JudgeBean> CommentItems;//评论列表

}
