/*
 * Card trade entry: time, restaurant name, amount text and type mode.
 */
package com.ralsario.models;

public class DsTradeRecord {
    public String ConsumptionTime;


    
    public String Name;//餐厅名


    
    public String Amount;

    // 计用卡相关type: 1:扣费2、充值3、退款
    public int Mode;
}
