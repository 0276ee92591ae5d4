/*
 * Response body extending BaseResponseBody with a single area-info bean, which stays null until
 * setAreaInfo is called.
 */
package com.ralsario.models.response.body;

/*
 * 获取地区信息（通过经纬度）响应体
 */

public class GetAreaInfoByLatLngRespBody extends BaseResponseBody {
    private GetAreaInfoByLatLngRespBody$AreaInfoBean AreaInfo;

    public void setAreaInfo(GetAreaInfoByLatLngRespBody$AreaInfoBean AreaInfo) {
        this.AreaInfo = AreaInfo;
    }

    public GetAreaInfoByLatLngRespBody$AreaInfoBean getAreaInfo() {
        return AreaInfo;
    }

}
