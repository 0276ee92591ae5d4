/*
 * Serializable restaurant menu snapshot: an int status, a long current time and two ordered maps
 * of food and drink items keyed by String.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class ResFood implements Serializable
{
    private static final long serialVersionUID = -72669501563254661L;
    public int RestaurantStatus;
    public long CurrentTime;
    /**
     * LinkedHashMap keeps insertion order, so items iterate in the order they were put in; both
     * maps are null until assigned.
     */
    public LinkedHashMap<String, DSFood> foodList;
    public LinkedHashMap<String, DSFood> waterList;

}
