/*
 * Serializable per-restaurant part of a cart. It keeps ordered foods, water items and packaging
 * boxes in String-keyed maps, plus restaurant name and id, discount text, delivery time ranges,
 * coupons, cards and a donation entry. Calling empty() resets it in place so the same instance can
 * be reused.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CartRestaurant implements Serializable {
	private static final long serialVersionUID = 1L;
	public HashMap<String, DSFood> OrderFoodItems = new HashMap<String, DSFood>();
	public HashMap<String, DSFood> WaterItems = new HashMap<String, DSFood>();
	public HashMap<String, DSFood> packagingBoxList=new HashMap<String, DSFood>();
	public String FavorableCode; // 优惠
	public String RestaurantName; // 餐厅名
	public String ApplyArea; // 优惠券适用范围
	public String limitCause;
	public String favorablePrompt;
	public ArrayList<ArrayList<String>> currentDeliveryTimeRange=new ArrayList<ArrayList<String>>();
	public ArrayList<DSCouponItem> couponItems = new ArrayList<DSCouponItem>();
	public ArrayList<Card> cardList = new ArrayList<Card>();
	/**
	 * Starts as a fresh Favorable; empty() changes its fields rather than replacing it.
	 */
	public Favorable donation = new Favorable();
	public int IsPre; // 是否支持预订
	public int RestaurantID; // 餐厅ID

	/**
	 * Nulls the text fields, zeroes the ids and clears each collection in place, skipping any that
	 * are null. It then blanks donation directly, so donation must not be null when this runs.
	 */
	public void empty() {
		FavorableCode = null;
		RestaurantName = null;
		ApplyArea = null;

		limitCause = null;
		favorablePrompt = null;
		IsPre = 0;

		RestaurantID = 0;

		if (OrderFoodItems != null) {
			OrderFoodItems.clear();
		}
		if (WaterItems != null) {
			WaterItems.clear();
		}
		if (packagingBoxList != null) {
			packagingBoxList.clear();
		}
		if (currentDeliveryTimeRange != null) {
			currentDeliveryTimeRange.clear();
		}
		if (couponItems != null) {
			couponItems.clear();
		}
		if (cardList != null) {
			cardList.clear();
		}
		donation.Description = "";
		donation.Mode = 0;
	}
}
