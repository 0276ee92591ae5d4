package com.ralsario.listener;

import android.widget.TextView;

/**
 * Told when a row of the purchase-price-increase list changes the cart, so its host can check the
 * limit again.
 */
public interface CheckPurchasePriceIncreasesListener<T> {
    void CheckPurchasePriceIncreases(int groupPosition, T item, TextView tvGoCheck, boolean notEnough, int parentPosition);
}
