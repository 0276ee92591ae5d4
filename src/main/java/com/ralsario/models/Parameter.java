/*
 * Serializable promotion target: restaurant, restaurant category, city and area ids, plus a Type
 * and a Url, all Strings.
 */
package com.ralsario.models;

import java.io.Serializable;

// 促销信息
public class Parameter implements Serializable
{
    private static final long serialVersionUID = -8141937717856070000L;

    public String RestaurantID;// 餐厅ID
    public String RestaurantCatagoryID;// 餐厅分类ID
    public String CityID;// 城市ID
    public String AreaID;// 区域ID
    /**
     * Free-form String with no values listed in this class.
     */
    public String Type;
    public String Url;
}
