/*
 * Pairs a category id with a float total; the no-argument constructor leaves both at zero.
 */
package com.ralsario.models;

public class FoodCatagoryParams {
    public float Total;
    public int ID;//类别ID

    public FoodCatagoryParams(float total, int ID){
        Total = total;
        this.ID = ID;
    }
    public FoodCatagoryParams(){

    }
}
