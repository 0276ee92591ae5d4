/*
 * Payment method reply: a Paymethod list plus the ID string of the default method.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.Paymethod;

import java.util.ArrayList;

public class GetPaymentMethodListRespBody extends BaseResponseBody {

    public ArrayList<Paymethod> PaymentMethods;
    public String DefaultMethodID;
}
