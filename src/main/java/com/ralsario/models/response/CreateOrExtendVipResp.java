/*
 * VIP create or extend reply; Body binds as CreateOrExtendVipBody on parsing.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.CreateOrExtendVipBody;

public class CreateOrExtendVipResp extends BaseResponse<CreateOrExtendVipBody> {

}
