/*
 * Callback fired when an item's checked state changes, carrying its position, adapter, TextView
 * and FoodTags list.
 */
package com.ralsario.listener;

import android.widget.TextView;

import com.ralsario.models.FoodTags;

import java.util.List;

public interface shortPartCkeckedListener<T> {
    void Check(int position, T adapter, TextView tv, boolean isChecked, List<FoodTags> Tags);
}
