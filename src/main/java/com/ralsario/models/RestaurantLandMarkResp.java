/*
 * Restaurant-list payload for a chosen landmark: category map, filters, showcases, announcements,
 * business details, area id, raw-JSON restaurant list and tea and package info.
 */
package com.ralsario.models;

import java.util.ArrayList;
import java.util.HashMap;

public class RestaurantLandMarkResp
{
    /**
     * Null until assigned; nothing here gives it a default.
     */
    public HashMap<String, DSRestaurantCatagory> restaurantCatagoryList;
    public ArrayList<FilterLists> FilterLists;
    public ArrayList<Showcase> showcase;
    public ArrayList<DSAnnouncement> announcements;
    public ArrayList<BusinessDetails> businessDetails;
    public int areaId;
    /**
     * Raw JSON text; parsing is the caller's job.
     */
    public String restaurantList; // RestaurantItems as JSON text
    public ResturantTea resturantTea;
    public ResturantPackage resturantPackage;
}
