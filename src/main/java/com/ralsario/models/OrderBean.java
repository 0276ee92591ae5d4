/*
 * Serializable order summary: token, restaurant and food names, amounts, delivery times and
 * coordinates, status history, payment fields, and comment and praise flags. Two booleans, isOpen
 * and isTadayOrder, start false and are not tied to any other field.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderBean implements Serializable {
	public String OrderToken;
	public String Address;
	public String CreationDate;
	public int Status;
	public int RestaurantID;
	public int ReservationOrder;
	public String RestaurantName;
	public String FoodName;
	public float Subtotal;
	public String DeliveryPhone;
	public String DeliveryTime;
	public String LandMarkCoordInate;
	public String SellerCoordInate;
	public int AllowedCancel;
	public String Remark;
	public String RestaurantPic;
	public String LinkEnable;
	public boolean isOpen = false;// 是否打开，默认为false，即关闭
	public boolean isTadayOrder = false;;
	/**
	 * The status history starts as an empty list, so it can be iterated before any items are
	 * added.
	 */
	public List<OrderStatus> OrderStatusItems = new ArrayList<OrderStatus>();
	public String ApplyArea;
	public int AmOrPm;
	public int IsComments;
	public int AreaID;
	public int CityID;
	public int FoodNumber;
	public int DeliveryManCoordStatus;
	public int DeliverManID;
	public String SerialNo;
	public String LinkUrl;// 点餐规则链接地址
	public float OnlineAmount;
	public int IsUrgentShow;// 系统加急，非0，表示支持
	public String CartID;
	public String coupon;// 优惠券文本描述

	public int BePraisedOrCriticized;

	public String PaymentTransactionID;
	public int PaymentStatus;
}
