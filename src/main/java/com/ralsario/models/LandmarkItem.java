/*
 * Serializable landmark record: id, name, address, string coordinates, area ids, and province,
 * city and country names. AttachedAreaId is a String here but an int in DSAddressItem, so copying
 * between the two needs a conversion.
 */
package com.ralsario.models;

import java.io.Serializable;

public class LandmarkItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String Id;
    public String LandmarkName;
    public String Address;
    public String Longitude;
    public String Latitude;
    public int AreaId;
    public String AttachedAreaId;

    public String Province;
    public String City;
    public String Country;
}
