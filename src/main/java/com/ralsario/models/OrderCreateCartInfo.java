/*
 * Serializable summary of a cart for order creation: restaurant name, serial number, address and a
 * float subtotal.
 */
package com.ralsario.models;

import java.io.Serializable;

public class OrderCreateCartInfo implements Serializable
{
    public String RestaurantName;
    public String SerialNo;
    public String Address;
    public float SubTotal;
}
