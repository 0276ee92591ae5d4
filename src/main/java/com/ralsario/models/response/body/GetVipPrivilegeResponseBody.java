/*
 * Adds an integer delivery reduction, a ToVip string and a list of PrivilegeItem entries to the
 * base status.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.PrivilegeItem;

import java.util.ArrayList;

/**
 * 获取会员特权说明（返回数据）
 */
public class GetVipPrivilegeResponseBody extends BaseResponseBody {
	public int DeliveryReduction;
	public String ToVip;
	public ArrayList<PrivilegeItem> PrivilegeItems;
}
