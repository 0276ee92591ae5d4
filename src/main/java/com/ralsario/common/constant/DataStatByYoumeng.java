package com.ralsario.common.constant;

/**
 * Where the current ordering flow was entered from ("search", "restaurant", "onemore", "coupon",
 * "orderlist", ...); set by the entry screens and reported with the order statistics.
 */
public class DataStatByYoumeng {

    public static String OrderingParameter = "";
}
