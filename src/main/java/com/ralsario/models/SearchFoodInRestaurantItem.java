/*
 * Serializable food entry inside a restaurant search result; price and unit are Strings.
 */
package com.ralsario.models;

import java.io.Serializable;

public class SearchFoodInRestaurantItem implements Serializable
{
    private static final long serialVersionUID = -122799505858887680L;
    public String FoodID;
    public String FoodName;// 商品名
    public String Price;// 单价
    public String Unit;// 单位
}
