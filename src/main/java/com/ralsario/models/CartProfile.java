/*
 * Serializable delivery contact: address, linkman, phone and gender.
 */
package com.ralsario.models;

import java.io.Serializable;

public class CartProfile implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Address;
	public String Linkman;
	public String Phone;
	public int Gender;

	/**
	 * Clears the fields, but Phone becomes an empty string rather than null.
	 */
	public void empty() {
		Address = null;
		Linkman = null;
		Gender = 0;
		Phone = "";
	}
}
