/*
 * Holds a list of Card entries beside the inherited status and tip strings.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.Card;

import java.util.ArrayList;

/**
 * 用户优惠卡列表(返回数据)
 */
public class GetCardListBody extends BaseResponseBody {
	public ArrayList<Card> CardItems;
}
