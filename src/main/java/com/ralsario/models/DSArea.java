/*
 * Serializable district record: ids, delivery delay in minutes, name and map URL, drink-service
 * ids, hot search words, pause prompt, restaurant count and several int status switches.
 */
package com.ralsario.models;

import java.io.Serializable;

public class DSArea implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 行政区ID
	 */
	public int AreaID;

	/**
	 * 城市ID
	 */
	public int CityID;

	/**
	 * 配送时间（单位：分钟）
	 */
	public int DeliveryDelay;

	/**
	 * 地址
	 */
	public String Description;

	/**
	 * 行政ID（饮品）
	 */
	public int DrinkAreaID;

	/**
	 * 餐厅ID（饮品）
	 */
	public int DrinkRestaurantID;

	/**
	 * 热搜词汇
	 */
	public String HotSearchWord;

	/**
	 * 是否开通
	 */
	public int IsOpening;

	/**
	 * 是否显示水站
	 */
	public int IsopenWaterBar;

	/**
	 * 地图URL地址
	 */
	public String Map;

	/**
	 * 行政区名称
	 */
	public String Name;

	/**
	 * 在暂停配送时展示的语
	 */
	public String PausePrompt;

	/**
	 * 餐厅数量
	 */
	public int RestaurantTotal;

	/**
	 * 星级系统是否正在使用
	 */
	public int StarLevelStatus;

	/**
	 * 开拓状态/可看不可点
	 */
	public int Status;

}
