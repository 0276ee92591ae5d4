package com.ralsario.models.response;

import com.ralsario.models.response.body.GetPoiSystemConfigBody;

/*
 * 获取poi系统配置信息
 */

public class GetPoiSystemConfigResp extends BaseResponse<GetPoiSystemConfigBody> {

}
