/*
 * Avatar upload reply carrying one Url string beside the base status and tips.
 */
package com.ralsario.models.response.body;

/**
 * 上传头像（返回数据）
 */
public class DoUploadAvatarBody extends BaseResponseBody {

	public String Url;
}
