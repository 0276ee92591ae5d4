/*
 * Food category entry with name, float count, group position, category id, size and description.
 */
package com.ralsario.models;

public class LeftBean {
    public String name;
    public float count;
    public int groupPosition;
    public int foodCategoryID;
    public int size;
    public String desc;
}
