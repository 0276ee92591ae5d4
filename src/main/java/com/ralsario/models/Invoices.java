/*
 * Invoice option that carries a single Content string.
 */
package com.ralsario.models;

public class Invoices {
	/**
	 * 发票类型
	 */
	public String Content;
}
