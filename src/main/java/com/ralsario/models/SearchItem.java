/*
 * Serializable search result split into restaurant hits and food hits.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchItem implements Serializable
{
    private static final long serialVersionUID = 6801533230716482947L;
    /**
     * Both lists are null until assigned.
     */
    public ArrayList<BusinessDetails> searchRestaurantItems;
    public ArrayList<SearchFood> searchFoodItems;
}
