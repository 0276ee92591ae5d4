/*
 * Payment choices for reviewing an order: a default method id and the list of methods.
 */
package com.ralsario.models;

import java.util.List;

public class ReviewOrderPayInfo
{
    public String DefaultMethodID;
    public List<OrderPayMethod> PaymentMethodList;
}
