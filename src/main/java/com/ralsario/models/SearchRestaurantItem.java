/*
 * Serializable restaurant search hit: id, name, link, clickability flag, matching foods and tags.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchRestaurantItem implements Serializable
{
    private static final long serialVersionUID = -8591534007864876616L;
    public String RestaurantID;
    public String Name;// 餐厅名字
    public String LinkUrl;// 链接
    public int LinkEnable;// 点击状态 0不可点击，1可点击
    /**
     * Null until assigned, so check before iterating.
     */
    public ArrayList<SearchFoodInRestaurantItem> FoodItems;// 食品item
    public ArrayList<Tags> Tags;
}
