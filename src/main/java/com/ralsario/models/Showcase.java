/*
 * Serializable carousel entry: three images, a promotion Parameter, ids and names, a time window,
 * click count, corner badge, share entries and share and login flags.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;

// 图片滚动控件
public class Showcase implements Serializable
{
    private static final long serialVersionUID = -7652313012038703575L;
    public String Image1;
    public String Image2;
    public String Image3;
    /**
     * Nested Parameter carries the promotion's restaurant, category, city and area ids.
     */
    public Parameter parameter;
    public String ShowCaseID;
    public String Name;
    public String CName;
    /**
     * Start and end times are Strings with no comparison done in this class.
     */
    public String StartTime;
    public String EndTime;
    public String InType;
    public int clickNum;
    public Subscript Subscript;
    /**
     * Holds Share objects, not ShareItem objects.
     */
    public ArrayList<Share> ShareItem;// 分享
    public int IsShare;// 是否分享
    public int IsLogin;// 是否登录
}
