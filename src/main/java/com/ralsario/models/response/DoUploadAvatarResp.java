/*
 * Avatar upload reply; NetRequest parses it with Body bound as DoUploadAvatarBody.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.DoUploadAvatarBody;

public class DoUploadAvatarResp extends BaseResponse<DoUploadAvatarBody> {

}
