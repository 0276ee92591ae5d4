/*
 * Names the User table and its seven columns, which RalsaRioDatabase creates and UserDBUtil reads
 * and writes.
 */
package com.ralsario.db.model;

public class  User {
	
	public static String tableName = "User";
	public static String mobile = "mobile";
	public static String userName = "userName";
	public static String gender = "gender";
	public static String Point = "Point";
	public static String Balance = "Balance";
	public static String BalancePayment = "BalancePayment";
	public static String PaymentNotifyAmount = "PaymentNotifyAmount";
	
}
