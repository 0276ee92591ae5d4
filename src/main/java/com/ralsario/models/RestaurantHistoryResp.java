/*
 * Restaurant-list payload built from address history: the same list fields as the landmark
 * response plus a count, address item, history address, landmark name and coordinates.
 */
package com.ralsario.models;

import java.util.ArrayList;
import java.util.HashMap;

public class RestaurantHistoryResp
{
    /**
     * The only collection here initialized to an empty map; the lists start null.
     */
    public HashMap<String, DSRestaurantCatagory> restaurantCatagoryList = new HashMap<String, DSRestaurantCatagory>();
    public int number;
    public DSAddressItem AddressItem;
    public ArrayList<FilterLists> FilterLists;
    public ArrayList<Showcase> showcase;
    public ArrayList<DSAnnouncement> announcements;
    public ArrayList<BusinessDetails> businessDetails;
    /**
     * Raw JSON text, not parsed objects.
     */
    public String restaurantList; // RestaurantItems as JSON text
    public int isHaveTea;
    public int isHavePackage;
    public String HistoryAddress;
    public String LinkmarkName;
    /**
     * Coordinates are Strings here, while ServiceRegion stores them as doubles, so conversion is
     * needed between the two.
     */
    public String Longitude;
    public String Latitude;
    public int areaId;
    public ResturantTea resturantTea;
    public ResturantPackage resturantPackage;
}
