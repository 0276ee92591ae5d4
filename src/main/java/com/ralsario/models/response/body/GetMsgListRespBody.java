/*
 * Message list reply with a remaining page count and a point value; its own Status and Tips hide
 * the inherited ones.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.MessageDetail;

import java.util.ArrayList;

public class GetMsgListRespBody extends BaseResponseBody {

	public int Status;
	public String Tips;  //错误信息提示
	public ArrayList<MessageDetail> MsgItems;//消息列表
	public int RemainPage;
	public int Point;
	
}
