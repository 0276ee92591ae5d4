/*
 * City configuration record: ids and names, center coordinate text, delivery cost threshold, lunch
 * and dinner hours, support phones, opening state, server time and search keywords. Unlike most of
 * these models, it does not implement Serializable.
 */
package com.ralsario.models;

public class DSCity {

	/**
	 * 城市ID
	 */
	public int CityID;
	/**
	 * 城市名
	 */
	public String Name;
	/**
	 * 城市名拼音
	 */
	public String Pinyin;
	/**
	 * 城市中心点坐标，格式：longitude,latitude(经度,纬度)
	 */
	public String CityCenterCoord;
	/**
	 * 城市区号
	 */
	public String Code;
	/**
	 * 距离起送价
	 */
	public float CostThreshold;
	/**
	 * 配送费
	 */
	public float DeliveryCost;
	/**
	 * 餐厅搜索关键字
	 */
	public String RestaurantSearchKeyword;
	/**
	 * 菜品搜索关键字
	 */
	public String FoodSearchKeyword;
	/**
	 * 配送时间
	 */
	public int DeliveryDelay;
	/**
	 * 城市是否在运营，0：关闭 1：开通
	 */
	public int IsOpening;
	/**
	 * 停业提示语
	 */
	public String PausePrompt;
	/**
	 * 客服电话
	 */
	public String ServicePhone = "4006800101";
	/**
	 * 地图的url
	 */
	public String ServiceMapUrl;
	/**
	 * 是否为午市时间
	 */
	public int AM2PM;
	/**
	 * 午市的起始时间
	 */
	public int AMStartTime;
	/**
	 * 午市的结束时间
	 */
	public int AMEndTime;
	/**
	 * 晚市的起始时间
	 */
	public int PMStartTime;
	/**
	 * 配送晚市时间
	 */
	public int PMEndTime;
	/**
	 * 约订服务电话
	 */
	public String SalePhone;

	public String salePhonebjsh;

	public String servicePhonebjsh;
	/**
	 * 服务者客户时间
	 */
	public String serviceSupportTime;


	public String serviceHotline;

    /**
     * 服务器当前时间
     */
    public int CurrentServerTime;

	// 搜索热词——餐厅，菜品
	public String[] foodSearchKeyword;
	/**
	 * These arrays are separate from the String keyword fields above, so filling one form leaves
	 * the other unchanged.
	 */
	public String[] restaurantSearchKeyword;

}
