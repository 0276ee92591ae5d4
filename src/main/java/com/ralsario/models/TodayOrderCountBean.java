/*
 * Serializable per-phone order counter holding the phone number, order time and today's count, all
 * Strings.
 */
package com.ralsario.models;

import java.io.Serializable;

public class TodayOrderCountBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String telephone;                // 手机号码
    public String orderTime;                // 下单时间
    public String todayOrderCount;            // 今日下单

    /**
     * Stores the three values in the order mobile, time, count; the count stays a String.
     */
    public TodayOrderCountBean(String mobile, String ordertime, String todayordercount) {
        telephone = mobile;
        orderTime = ordertime;
        todayOrderCount = todayordercount;
    }

    /**
     * Declaring the three-argument constructor removes Java's implicit no-arg one, so this
     * restores it; fields stay null.
     */
    public TodayOrderCountBean() {
    }
}
