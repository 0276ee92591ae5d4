/*
 * One privilege entry: an image, an id and a description text.
 */
package com.ralsario.models;

public class PrivilegeItem
{
    public String Img;// 图片地址
    public String ID;
    public String Desc;// 描述文案
}
