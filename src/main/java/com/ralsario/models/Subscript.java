package com.ralsario.models;

import java.io.Serializable;

// 角标信息
public class Subscript implements Serializable
{
    private static final long serialVersionUID = 3172642516174274310L;
    /**
     * Values other than 1, 2 and 3 have no listed placement.
     */
    public int SubPeriod;// 显示位    1.左上：1，   2.右上：2,   3.中间：3
    public String SubBackgroundColor;// 背景色
    public String SubTextColor;   // 字体色
    public String SubText;   // 角标内容
}
