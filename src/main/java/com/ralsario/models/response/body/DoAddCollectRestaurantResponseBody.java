/*
 * Adds no fields; its constructor only calls the base no-argument constructor.
 */
package com.ralsario.models.response.body;

public class DoAddCollectRestaurantResponseBody extends BaseResponseBody{

	/**
	 * 添加收藏（返回数据）
	 */
	public DoAddCollectRestaurantResponseBody() {
		super();
	}
	
	
}
