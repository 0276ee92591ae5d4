package com.ralsario.models.response.body;

import com.ralsario.models.Profile;

/**
 * 获取个人信息（返回数据）
 */
public class GetProfileBody extends Profile {
}
