package com.ralsario.models;

public class Person
{
    public String Avatar;
    public int Gender;// 性别， 0:男性,1:女性
    public String Mobile;
    public String Name;
    /**
     * VipStatus defaults to 0, meaning not opened, until set.
     */
    public int VipStatus;// VIP会员状态 1:开通会员 0.未开通会员
}
