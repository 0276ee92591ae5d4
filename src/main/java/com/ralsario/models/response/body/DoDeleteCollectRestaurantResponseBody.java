package com.ralsario.models.response.body;

/**
 * 删除收藏(返回数据)
 */
public class DoDeleteCollectRestaurantResponseBody extends BaseResponseBody{

}
