/*
 * Payment result pair: a transaction id and an int payment status, exposed through getters and
 * setters.
 */
package com.ralsario.models;

public class PaymentResultItems
{
    private String PaymentTransactionID;
    /**
     * Defaults to 0 until setPaymentStatus is called.
     */
    private int PaymentStatus;

    public String getPaymentTransactionID()
    {
        return PaymentTransactionID;
    }

    public void setPaymentTransactionID(String paymentTransactionID)
    {
        PaymentTransactionID = paymentTransactionID;
    }

    public int getPaymentStatus()
    {
        return PaymentStatus;
    }

    public void setPaymentStatus(int paymentStatus)
    {
        PaymentStatus = paymentStatus;
    }
}
