/*
 * One selectable payment method: id, display name and description, all Strings.
 */
package com.ralsario.models;

public class OrderPayMethod
{
    public String ID;
    public String Name;
    public String Description;
}
