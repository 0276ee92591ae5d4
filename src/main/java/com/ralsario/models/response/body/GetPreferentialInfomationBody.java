/*
 * Response body made only of public fields for coupon and discount information: coupon list and
 * tips, delivery costs, premium info and integer flags.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSCouponItem;
import com.ralsario.models.PremiumInfoBean;

import java.util.ArrayList;

public class GetPreferentialInfomationBody extends BaseResponseBody {
	//优惠券
	public String CouponUseTips;
	public ArrayList<DSCouponItem> CouponList;
	public String ProcessNO;
	public int ClickModType;
	public PremiumInfoBean PremiumInfo;
	public int TipsType;
	public int FinalDeliveryCost;
	public int DeliveryCost;
	public int AutoApply;
	public CheckCouponBody couponInfoItem;//优惠券信息
	public String couponInfoTips;//优惠券信息提示

	public String VipTips;
	public int AdditionFoodCheckRs;

}
