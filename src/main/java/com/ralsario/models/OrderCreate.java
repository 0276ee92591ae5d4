/*
 * Immutable-by-convention bundle of everything needed to place an order: ids for channel, user,
 * city and restaurant, the cart, payment credentials and amount, and the device. The constructor
 * copies its arguments into public fields and also lifts the cart's calendar up to the top level.
 */
package com.ralsario.models;

import java.util.Calendar;

public class OrderCreate
{
    public String channelid;
    public String userid;
    public DSCart cart;
    public String sequenceID;
    public String checkDigit;
    public String cityID;
    public String restaurantID;
    public String PaymentPassword;
    public String SMSChecksum;
    public double PayAmount;
    public String channel;
    public String PaymentMode;
    public String DeviceID;
    public Calendar calendar;

    /**
     * Argument order must be matched by position, since several adjacent parameters are plain
     * Strings; the payId argument lands in PaymentMode.
     */
    public OrderCreate(String channelid, String userid, DSCart cart,
                       String sequenceID, String checkDigit, String cityID, String restaurantID,
                       String paymentPassword, String sMSChecksum, double payAmount,
                       String channel, String payId, String deviceID)
    {
        super();
        // Reads through cart.cartInfo before any field is set, so a null cart or a cart whose
        // cartInfo is null throws a NullPointerException here.
        this.calendar = cart.cartInfo.calendar;
        this.channelid = channelid;
        this.userid = userid;
        this.cart = cart;
        this.sequenceID = sequenceID;
        this.checkDigit = checkDigit;
        this.cityID = cityID;
        this.restaurantID = restaurantID;
        PaymentPassword = paymentPassword;
        SMSChecksum = sMSChecksum;
        PayAmount = payAmount;
        this.channel = channel;
        PaymentMode = payId;
        DeviceID = deviceID;
    }


}
