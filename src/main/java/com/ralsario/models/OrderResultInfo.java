/*
 * Private-field bean for the result of an order: points earned, point total, discount code and
 * invite info, each reachable only through its getter and setter pair.
 */
package com.ralsario.models;

public class OrderResultInfo {

    /**
     * Both int point fields default to 0 when never set.
     */
    private int PointTotal;
    private int Point;
    private String DiscountCode;
    private InvitInfo InvitInfo;

    public int getPointTotal() {
        return PointTotal;
    }

    public void setPointTotal(int pointTotal) {
        PointTotal = pointTotal;
    }

    public int getPoint() {
        return Point;
    }

    public void setPoint(int point) {
        Point = point;
    }

    public String getDiscountCode() {
        return DiscountCode;
    }

    public void setDiscountCode(String discountCode) {
        DiscountCode = discountCode;
    }

    /**
     * The fully qualified return type names the same class as the field's declared type.
     */
    public com.ralsario.models.InvitInfo getInvitInfo() {
        return InvitInfo;
    }

    public void setInvitInfo(com.ralsario.models.InvitInfo invitInfo) {
        InvitInfo = invitInfo;
    }
}
