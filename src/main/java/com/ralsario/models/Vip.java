package com.ralsario.models;

public class Vip
{
    /**
     * The default of 0 means not purchased; codes 3 and 4 have no listed meaning.
     */
    public int Status;// 0:未购买，  1:VIP有效,  2:VIP到期,  7:长期有效，  5:购买按钮可以点击,  6:过了购买时间且无法购买
    public String Tips;// 如果Status=1显示有效期。     Status=2显示到期提醒。   5，6显示其他文案
}
