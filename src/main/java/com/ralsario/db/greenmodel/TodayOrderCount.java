package com.ralsario.db.greenmodel;

/**
 * One row of the todayordercount table: how many orders a telephone placed on orderTime's day.
 * The id is the table's row id; TodayOrderCountDBUtil converts to and from models.TodayOrderCountBean.
 */
public class TodayOrderCount {

    private long id;
    private String telephone;
    private String orderTime;
    private String todayOrderCount;

    public TodayOrderCount() {}

    public TodayOrderCount(long id, String telephone, String orderTime, String todayOrderCount) {
        this.id = id;
        this.telephone = telephone;
        this.orderTime = orderTime;
        this.todayOrderCount = todayOrderCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getTodayOrderCount() {
        return todayOrderCount;
    }

    public void setTodayOrderCount(String todayOrderCount) {
        this.todayOrderCount = todayOrderCount;
    }

}
