/*
 * A point with double longitude and latitude.
 */
package com.ralsario.models;

public class ServiceRegion
{
    public double Longitude;
    public double Latitude;
}
