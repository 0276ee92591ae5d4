package com.ralsario.models.response.body;

import com.ralsario.models.CheckMembership;

/**
 * 到家会员资格验证（返回数据）
 */
public class CheckMembershipBody extends CheckMembership{
	
}
