/*
 * VIP card option: category id, int period, price and name, and expiry date.
 */
package com.ralsario.models;

public class VipCatagoryItem {
    public String CardCatagoryID;
    public int Period;
    public String Price;
    public String Name;
    public String ExpireDate;
}
