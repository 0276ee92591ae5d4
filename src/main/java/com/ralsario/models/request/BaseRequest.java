package com.ralsario.models.request;

/**
 * 请求基类
 * 
 */
public class BaseRequest {

	/*
	 * 命令
	 */
	public String Command;
	/*
	 * 序列号
	 */
	public String SequenceID = "0";
	/*
	 * 验证码
	 */
	public String CheckDigit = "0";

}
