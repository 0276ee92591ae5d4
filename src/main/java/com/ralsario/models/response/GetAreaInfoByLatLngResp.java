package com.ralsario.models.response;

import com.ralsario.models.response.body.GetAreaInfoByLatLngRespBody;

/*
 * 获取地区信息（通过经纬度）
 */

public class GetAreaInfoByLatLngResp extends BaseResponse<GetAreaInfoByLatLngRespBody> {

}
