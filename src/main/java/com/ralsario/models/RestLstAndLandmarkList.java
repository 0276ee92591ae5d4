/*
 * Restaurant-list payload for a GPS or landmark lookup: area id, category map, filters, showcases,
 * announcements, business details, landmark data, tea and package info, and the restaurant list
 * kept as raw JSON text.
 */
package com.ralsario.models;

import java.util.ArrayList;
import java.util.HashMap;

// 外卖网页面->根据手机GPS获取附近餐厅的JSON
// 外卖网页面->根据用户选择地标获取餐厅列表的JSON
public class RestLstAndLandmarkList
{
    public int areaId;
    public HashMap<String, DSRestaurantCatagory> restaurantCatagoryList;
    public ArrayList<FilterLists> FilterLists;
    public ArrayList<Showcase> showcase;
    public ArrayList<DSAnnouncement> announcements;
    public ArrayList<BusinessDetails> businessDetails;
    /**
     * A single landmark, separate from the landmarkItems list below.
     */
    public LandmarkItem LandmarkItem;
    public ArrayList<LandmarkItem> landmarkItems;
    /**
     * Left as unparsed JSON text, so callers must parse it themselves.
     */
    public String restaurantList; // RestaurantItems as JSON text
    /**
     * Int flags that sit alongside the resturantTea and resturantPackage objects; no link between
     * them is enforced here.
     */
    public int isHaveTea;
    public int isHavePackage;
    public ResturantTea resturantTea;
    public ResturantPackage resturantPackage;
}
