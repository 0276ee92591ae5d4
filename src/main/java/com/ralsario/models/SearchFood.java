/*
 * Serializable search hit for one food name: its minimum price text and the restaurants offering
 * it.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchFood implements Serializable
{
    private static final long serialVersionUID = 8351030376170619722L;
    public String foodName;// 出售品名称
    public String minPrice;// 最小价格
    /**
     * Starts empty, never null on a new instance.
     */
    public List<SearchRestaurantItem> restaurantItems = new ArrayList<SearchRestaurantItem>();
}
