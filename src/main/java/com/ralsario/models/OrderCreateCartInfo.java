package com.ralsario.models;

/**
 * SubTotal is a float, so amounts carry float rounding.
 */
public class OrderCreateCartInfo
{
    public String RestaurantName;
    public String SerialNo;
    public String Address;
    public float SubTotal;
}
