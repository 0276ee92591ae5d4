package com.ralsario.models;

/**
 * The order's cart summary under the name its callers use, with the accessors they call.
 */
public class CartInformation extends OrderCreateCartInfo
{
    public String getRestaurantName() { return RestaurantName; }
    public void setRestaurantName(String restaurantName) { RestaurantName = restaurantName; }
    public String getSerialNo() { return SerialNo; }
    public void setSerialNo(String serialNo) { SerialNo = serialNo; }
    public String getAddress() { return Address; }
    public void setAddress(String address) { Address = address; }
    public float getSubTotal() { return SubTotal; }
    public void setSubTotal(float subTotal) { SubTotal = subTotal; }
}
