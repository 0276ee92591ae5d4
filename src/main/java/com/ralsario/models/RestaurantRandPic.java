/*
 * Holds a single picture string for a restaurant.
 */
package com.ralsario.models;

public class RestaurantRandPic
{
    public String Picture;
}
