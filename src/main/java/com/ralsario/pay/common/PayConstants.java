/*
 * Holds the result codes for Alipay and WeChat pay outcomes, plus the one mutable WeChat app id
 * that the pay utility overwrites whenever it parses a WeChat pay string.
 */
package com.ralsario.pay.common;

public class PayConstants {
	
	// ----------------------------------------------------支付宝支付-------------------------------------------------------  	
	public static final String ALIPAY_SUCCESSED= "9000"; // 支付宝支付成功标志
	public static final String USER_CANCLE_ALIPAY = "6001";
	
	// ----------------------------------------------------微信支付-------------------------------------------------------  
	public static final int WX_PAY_SUCCESSED = 0; // 微信支付成功标志
	public static final int WX_PAY_FAILED =-1;// 微信支付失败标志
	public static final int USER_CANCLE_WX_PAY = -2;// 用户取消微信支付标志
	public static String WEI_XIN_APP_ID = "";//微信APPID
	
}
