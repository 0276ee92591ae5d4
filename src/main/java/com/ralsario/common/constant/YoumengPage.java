/*
 * String constants naming the app's pages for page statistics, one per screen or flow such as
 * login, order list, payment and shop detail. Each value is the exact name a caller records, so
 * editing a value, even its letter case, makes that page count under a new name. All values here
 * are distinct.
 */
package com.ralsario.common.constant;

/**
 * 页面统计名称
 */

public class YoumengPage {

    public static final String CHECK_ORDER = "CheckOrder";
    public static final String COMMENT_PAGE = "CommentPage";
    public static final String LOGIN_IN = "LoginIn";
    public static final String ACCOUNT_DETAIL = "AccountDetail";
    public static final String ACCOUNT_PAY = "AccountPay";
    public static final String HOME_PAGE = "HomePage";
    public static final String ORDER_DETAIL = "OrderDetail";
    public static final String ORDER_LIST = "OrderList";
    public static final String ORDER_SUCCESS = "OrderSuccess";
    public static final String PAY_ORDER = "PayOrder";
    public static final String SEARCH_RESULT = "SearchResult";
    public static final String SHOP_DETAIL = "ShopDetail";
    public static final String SHOP_PAGE = "ShopPage";
    public static final String SKU_DETAIL = "SkuDetail";
    public static final String REG_USER = "RegUser";
    public static final String RETRI_PAY_PWD = "RetriPayPwd";
    /**
     * The value is spelled "Ucenter", with a lowercase c, unlike the constant's name.
     */
    public static final String U_CENTER = "Ucenter";
    public static final String ACCOUNT_TOTAL = "AccountTotal";
    public static final String INVITE_PAGE = "InvitePage";
    public static final String MY_FAVOR = "MyFavor";
}
