/*
 * Serializable record for one restaurant: identity, contact, ratings and sales, delivery and
 * reservation windows, location, packaging-fee policy, discount code, menu links and tags. It
 * holds no logic. Several int fields act as switches where 0 means off and any other value means
 * on. Two groups of constants give the known codes for favorable modes and for the packaging-cost
 * policy.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 餐厅属性
 * 
 */

public class BusinessDetails implements Serializable {
	/**
	 * Discount mode codes run from 1 to 6 with no zero value, so an int left at its default of 0
	 * matches none of them.
	 */
	public static final int FAVORABLECODE_FAVORABLEMODE_DELIVERYCOST = 1;
	public static final int FAVORABLECODE_FAVORABLEMODE_DISCOUNT = 2;
	public static final int FAVORABLECODE_FAVORABLEMODE_REDUCE = 3;
	public static final int FAVORABLECODE_FAVORABLEMODE_GIFT = 4;
	public static final int FAVORABLECODE_FAVORABLEMODE_GIFT_LIST = 5;
	public static final int FAVORABLECODE_NEW_USER = 6;
	// 打包费规则
	public static final int RESTAURANT_PACKAGINGPOLICY_NONE = 0;
	public static final int RESTAURANT_PACKAGINGPOLICY_RATE = 1;
	public static final int RESTAURANT_PACKAGINGPOLICY_REAL = 2;
	private static final long serialVersionUID = 1L;
	public int No;
	public String Name;
	public float MinConsumption;
	public String Phone;
	public int DeliveryDelay;
	public String PerCapitaConsumption;// 人均（元）
	public int OwnedBySelf;// 是否是自营非0是自营
	public String Remark;// 备注
	public int RestaurantID;
	public int RestaurantCatagoryID;// 餐厅类型
	public int RestaurantStatus;// 营业状态 0-休息，1-营业
	public float StarLevel;// 评论等级，0-5
	public int AppraiseCount;// 评论数
	public int SalesVolume;// 销量【月】
	public int CollectStatus;// 是否收藏
	public String DeliveryDelayDescription;// 距离
	public int EarlyWarinStatus;// 是否预警状态，非0餐厅预警
	public String Address;
	public String FavorableCode;// 优惠
	public int ReserveStatus;// 预订状态，非0即是
	public String Label;// 标签
	public int SupportInvoice;// 是否支持发票
	/**
	 * Holds one of the RESTAURANT_PACKAGINGPOLICY_* values; NONE is 0, the int default, so an
	 * unset policy reads as no packaging fee.
	 */
	public int PackagingCostPolicy;// 打包费规则
	public float PackagingParameter;// 打包盒子参数
	public String DeliveryCopy;// 餐厅说明文案
	public float StarScore;
	public int ShowComment;
	public String RecommendFoods;
	public String LinkUrl;
	public int LinkEnable;
	/**
	 * Both lists start empty rather than null, so a newly built instance can be iterated without a
	 * null check.
	 */
	public List<Menu> menuItems = new ArrayList<Menu>();
	public List<Tags> Tags = new ArrayList<Tags>();

	/**
	 * Nested discount summary; it stays null until assigned.
	 */
	public Coupon Coupon;

	public String ApplyArea;

	//年月日配送时使用
	public int IsPre; // 是否支持提前预订。非0餐厅接受预订
	public int IntervalDayNum;// 可预订几天之内的日期，包含今天
	public int AMStartTime;
	public int AMEndTime;
	public int PMStartTime;
	public int PMEndTime;
	public int ShopMapIsOpen;// 门店图总开关
	public String Longitude;// 经度：
	public String Latitude;// 纬度：
	public int cityID;
	public int AreaID;// 行政区ID
	public int SupportHotFoods; // 是否支持热餐
	public int IsOpenDrink; // 是否还有子集
	public String ShopFrontPhoto;// 店铺图片

	public String InventRestaurant;//  是否自营 0:非自营 1：自营
	public String SignatureDishes;// 招牌菜

	/**
	 * Defaults to an empty string, while the other String fields default to null.
	 */
	public String InvoiceRemark="";

}
