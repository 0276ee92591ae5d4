/*
 * Order-submission response: cart info and id, points earned and total, discount code, invite info
 * and tip texts.
 */
package com.ralsario.models;

public class OrderResp
{
    public CartInformation CartInfo;// 购物车信息
    public String CartID;
    /**
     * An int, so it reads 0 when the response omits it.
     */
    public int Point;// 可获得积分
    public int PointTotal;// 总积分
    public String DiscountCode;
    public InvitInfo InvitInfo;
    public String Tips;
    public String UpgradeTips;// 提示
}
