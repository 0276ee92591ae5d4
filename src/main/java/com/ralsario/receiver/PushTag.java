/*
 * Holds process-wide push state in static fields: the tag codes 1 to 5, a push flag, the current
 * push state and the details of one order (id, mobile, restaurant name, url, url title, order
 * state). Callers set and read these through static accessors. Because every field and accessor is
 * static, the object from getinstanse carries no state of its own.
 */
package com.ralsario.receiver;

public class PushTag {
	/** 订单状态变更 */
	public static int order_status_changed = 1;
	/** 订单完成 */
	public static int order_status_changed_done = 2;
	/** 验证码 */
	public static int order_status_code = 3;
	/** 更多状态 */
	public static int order_status_common = 4;
	
	/**wap提醒**/
	public static int order_status_wap       = 5;

	/** 当前标志位 */
	public static boolean isPush = false;

	public static boolean iscommonEnd = true;

	/** 推送状态 */
	private static int currentState = 0;

	private static String orderId = "";

	/** 手机号码 */
	private static String mMobile = "";
	
	/** 餐厅名 */
	private static String mRestaurantName = "";

	/** 订单状态url */
	private static String mUrl = "";

	private static String urlTitle = "";

	private static int orderState = 0;

	private static PushTag instanse = null;
	private PushTag() {

	}
	/**
	 * Creates the object on the first call and returns that same object on every later call.
	 */
	public static PushTag getinstanse() {
		if(instanse==null) {
			instanse = new PushTag();
		}
		return instanse;
	}
	/**
	 * Assigns currentState first, then calls openPush; getState returns whatever value was last
	 * passed here.
	 */
	public static void setPushStatu(int canload) {
		currentState = canload;
		openPush();
	}
	public static void SetUrlTitle(String url) {
		urlTitle = url;
	}
	public static String getUrlTitle() {
		return urlTitle;
	}
	public static void SetUrl(String url) {
		mUrl = url;
	}
	public static String getUrl() {
		return mUrl;
	}
	public static void SetMobile(String mobile) {
		mMobile = mobile;
	}
	public static String getMobile() {
		return mMobile;
	}
	public static void SetOrderId(String orderid) 
	{
		orderId = orderid;
	}
	public static String getOrderId() 
	{
		return orderId;
	}
	public static void openPush() {
	}
	public static void closePush(){
		// Only clears isPush; currentState and the order fields keep their values.
		isPush = false;
	}
	public static int getState() {
		
		return currentState;
	}
	public static void setOrderState(int state) {
		orderState = state;
	}
	public static int getOrderState() {
		return orderState;
	}
	
	public static void setRestaurantName(String restaurantName) 
	{
		mRestaurantName = restaurantName;
	}
	public static String getRestaurantName() 
	{
		return mRestaurantName;
	}
}
