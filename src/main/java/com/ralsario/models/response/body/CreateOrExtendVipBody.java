/*
 * Carries a single payment transaction code result along with the inherited status and tip
 * strings.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.PaymentTransactionCodeResult;

/**
 * 创建或续期到家会员(返回数据)
 */
public class CreateOrExtendVipBody extends BaseResponseBody {
	public PaymentTransactionCodeResult PaymentTransactionCodeItem;
}
