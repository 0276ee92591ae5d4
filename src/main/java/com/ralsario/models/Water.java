/*
 * Drink line item: name, price and quantity, all Strings.
 */
package com.ralsario.models;

public class Water {
    public String name;
    public String price;
    public String num;
}
