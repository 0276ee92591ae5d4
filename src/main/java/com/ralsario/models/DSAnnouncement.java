/*
 * Serializable announcement whose title, content and issue date are all text.
 */
package com.ralsario.models;

import java.io.Serializable;

public class DSAnnouncement implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 通知标题
	 */
	public String Title;

	/**
	 * 公告内容
	 */
	public String Content;

	/**
	 * 公告发布日期
	 */
	public String IssuedDate;
}
