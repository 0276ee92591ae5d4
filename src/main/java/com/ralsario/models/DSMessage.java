/*
 * Serializable system message with title, content and issue date strings.
 */
package com.ralsario.models;

import java.io.Serializable;

/**
 * 系统消息
 * 
 */

public class DSMessage implements Serializable {

	private static final long serialVersionUID = 1975435356L;
	/**
	 * 消息标题
	 */
	public String Title;
	/**
	 * 消息内容
	 */
	public String Content;
	public String IssuedDate;
}
