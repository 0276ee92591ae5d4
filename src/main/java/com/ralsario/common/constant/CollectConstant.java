/*
 * String tags written into analytics event segmentations and used as the cart's source page.
 * Callers record the text itself, so the values, not the field names, are what reach the event
 * data.
 */
package com.ralsario.common.constant;

/**
 * Page names put into Collect.recordEvent segmentations (where an action happened or came from);
 * also the cart view's "from page" tag.
 */
public class CollectConstant {

    /**
     * Each value matches its field name except BANNER. Changing a value splits earlier and later
     * events under different page names.
     */
    public static final String RalsarioActivityGroup = "RalsarioActivityGroup";
    public static final String RestaurantActivity = "RestaurantActivity";
    public static final String FoodActivity = "FoodActivity";
    public static final String DishesInfo = "DishesInfo";
    public static final String SetMealMarketActivity = "SetMealMarketActivity";
    public static final String SearchActivity = "SearchActivity";
    public static final String ReviewOrderActivity = "ReviewOrderActivity";
    public static final String OrderListActivity = "OrderListActivity";
    public static final String BalancePaymentSuccessAty = "BalancePaymentSuccessAty";
    public static final String HistoryAddressActivity = "HistoryAddressActivity";
    public static final String HomeAddressActivity = "HomeAddressActivity";
    public static final String InputFavorableActivity = "InputFavorableActivity";
    public static final String InputVipcardActivity = "InputVipcardActivity";
    public static final String OpenVipActivity = "OpenVipActivity";
    public static final String VipCenterActivity = "VipCenterActivity";
    public static final String LoginActivity = "LoginActivity";
    public static final String InviteActivity = "InviteActivity";
    public static final String Home = "Home";
    public static final String Showcase = "Showcase";
    /**
     * The field name is upper case but the value is mixed-case "Banner", so code that matches on
     * the string must use the value.
     */
    public static final String BANNER = "Banner";
}
