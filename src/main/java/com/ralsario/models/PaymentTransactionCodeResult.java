/*
 * Payment transaction lookup result: the transaction id, the payment type's name and the
 * transaction code, each a private String with a plain getter and setter.
 */
package com.ralsario.models;

public class PaymentTransactionCodeResult
{
    /**
     * All three fields stay null until their setters run.
     */
    private String PaymentTransactionID;
    private String PaymentTypeName;
    private String PaymentTransactionCode;

    public String getPaymentTransactionID()
    {
        return PaymentTransactionID;
    }

    public void setPaymentTransactionID(String paymentTransactionID)
    {
        PaymentTransactionID = paymentTransactionID;
    }

    public String getPaymentTypeName()
    {
        return PaymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName)
    {
        PaymentTypeName = paymentTypeName;
    }

    public String getPaymentTransactionCode()
    {
        return PaymentTransactionCode;
    }

    /**
     * Plain assignment; no validation or trimming of the code.
     */
    public void setPaymentTransactionCode(String paymentTransactionCode)
    {
        PaymentTransactionCode = paymentTransactionCode;
    }

}
