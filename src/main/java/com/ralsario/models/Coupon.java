/*
 * Serializable coupon summary: mode, description and a boxed minimum spend that can be null.
 */
package com.ralsario.models;

import java.io.Serializable;

public class Coupon implements Serializable {
	private static final long serialVersionUID = 1L;
	public int Mode;
	public String Description;
	public Double RestrictMoney;// 满70使用，这个是70.
}
