package com.ralsario.models;

/**
 * 餐厅回复
 * 
 */
public class DSReply {

	/**
	 * 回复内容
	 */
	public String ReplyContent;

	/**
	 * 回复时间
	 */
	public String ReplyTime;

	/**
	 * 回复人姓名
	 */
	public String ReplyName;
}
