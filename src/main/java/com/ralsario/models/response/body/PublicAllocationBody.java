/*
 * Wraps one PublicAllocation object, named Items even though it is not a list.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.PublicAllocation;

/**
 * 获取公共配置(返回数据)
 */
public class PublicAllocationBody extends BaseResponseBody {
	public PublicAllocation Items;
}
