/*
 * A restaurant in search results: BusinessDetails plus the matched dishes and chain branches. Each
 * branch is itself a SearchBusinessDetails, so the branch list nests the same type.
 */
package com.ralsario.models;

import java.util.List;

/**
 * 搜索结果中的餐厅：餐厅属性加上匹配的菜品和连锁门店
 */
public class SearchBusinessDetails extends BusinessDetails {
	public List<DSFood> FoodItems;
	public List<SearchBusinessDetails> ChainRestList;
	public String AverageConsumption;
	public String DeliveryThreshold;
	public String DeliveryCostText;
	public String SalesVolumeTitle;
	public String RestaurantDistance;
	public String SoonestArriveTimeTitle;
	public int CornerType;
	public String CornerImg;
	public boolean showMore;
}
