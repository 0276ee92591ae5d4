/*
 * Food search row: id, names, type, label, sold-out flag, remark, tags and image url.
 */
package com.ralsario.models;

import java.util.ArrayList;
import java.util.List;

public class SreachFoodListBean {
    public int foodId;
    public String selecteName;
    public int FoodType;
    public String foodName;
    public String label;
    public int soldOut;
    public String remark;
    /**
     * Starts as an empty list, so iteration needs no null check until it is replaced.
     */
    public List<FoodTags> Tags = new ArrayList<FoodTags>();
    public String imgUrl;

}
