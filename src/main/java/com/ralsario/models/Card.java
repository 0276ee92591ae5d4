/*
 * Serializable record for one bound card: number, category, creation and end dates, expiry flag
 * and owner id.
 */
package com.ralsario.models;

import java.io.Serializable;

public class Card implements Serializable {

	/**
	 * 到家卡卡号
	 */
	public String Card;

	/**
	 * 到家卡种类
	 */
	public String Category;

	/**
	 * 到家卡开户时间
	 */
	public String CreationDate;

	/**
	 * 到家卡截止时间
	 */
	public String EndDate;

	/**
	 * 是否过期：0，未过期 1，已过期
	 */
	public int IsExpired;

	/**
	 * 到家卡绑定人
	 */
	public int OwnedBy;
}
