package com.ralsario.models;

import java.io.Serializable;

public class Tags implements Serializable
{

    private static final long serialVersionUID = 127893493307173447L;
    public String Name;//标签名称
    public String URL;
    public String Color;
    public String Description;
    /**
     * Both default to 0, meaning no action and no login needed.
     */
    public int ActionType;// 动作类型，0 无动作，1 网页, 2 文章, 3 抽奖
    public int Login;// 是否需要登录，0不需要，1需要
}
