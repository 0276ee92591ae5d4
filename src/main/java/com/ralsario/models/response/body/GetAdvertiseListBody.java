/*
 * Holds one list of DSLunbo items alongside the inherited status and tip fields.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSLunbo;

import java.util.ArrayList;

/**
 * 获取广告位列表（返回数据）
 */
public class GetAdvertiseListBody extends BaseResponseBody{

	public ArrayList<DSLunbo> AdvertiseItems;		//广告位返回数据
	
}
