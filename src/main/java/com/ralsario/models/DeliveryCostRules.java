/*
 * Holds the title and body text of the delivery fee surcharge rules.
 */
package com.ralsario.models;

/**
 * 配送费加价规则说明
 */
public class DeliveryCostRules {
	public String Title;
	public String Content;
}
