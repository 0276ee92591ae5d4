/*
 * Defines the numeric error codes for server replies and client-side failures, and turns a code
 * into a user-facing message from string resources. Callers get the shared instance from
 * instance() and pass a code and Resources to error(). Other classes, such as
 * VipPayResultActivity, also compare against the constants directly. For the session code, error()
 * also sends a local broadcast that resets the today-order count.
 */
package com.ralsario.activitys.business;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;

/**
 * Holds no state except the shared instance, so the constants can be read without creating one.
 */
public class ResponsErrorHelper{

	/**
	 * 错误代码
	 */
	public static final int RALSARIO_ERROR_JSON = -2;
	public static final int RALSARIO_ERROR_UNKNOWN = -1;
	/**
	 * Not every code has a case in error(); for example, RALSARIO_ERROR_SUCCESS (0),
	 * RALSARIO_ERROR_PARAMETER (2) and RALSARIO_ERROR_VIP_OUTOFRANGE (35) fall to the default and
	 * give an empty string.
	 */
	public static final int RALSARIO_ERROR_SUCCESS = 0;
	public static final int RALSARIO_ERROR_SESSION = 1; // 非法会话
	public static final int RALSARIO_ERROR_PARAMETER = 2; // 无效参数
	public static final int RALSARIO_ERROR_REGISTERED = 3;// 该手机号已注册
	public static final int PROMPT_CARD_EXPIRED = 4; // "该卡已过期"
	public static final int RALSARIO_ERROR_CARD_INEXISTENCE = 5; // "卡号/密码无效,请重试"
	public static final int RALSARIO_ERROR_CODE_INEXISTENCE = 6;
	public static final int RALSARIO_ERROR_LOGIN = 7;
	public static final int PROMPT_INPUT_CODE_UNABLE = 8;
	public static final int RALSARIO_ERROR_ACCOUNT = 9;
	public static final int RALSARIO_ERROR_UPGRADE = 10;
	public static final int RALSARIO_ERROR_SMS = 11;
	public static final int RALSARIO_ERROR_ACCOUNT_NOT_EXIST = 12;// 用户不存在
	public static final int RALSARIO_ERROR_ACCOUNT_DISABLE = 13;// 你的账户暂不可用
	public static final int RALSARIO_ERROR_PSW_ERROR = 14; // 密码错误
	public static final int RALSARIO_ERROR_SERVER_ERROR = 15;// 服务器内部错误
	public static final int RALSARIO_ERROR_NOT_SUFFICIENT_FUNDS = 16;// 余额不足
	public static final int RALSARIO_ERROR_RESTAURANT_FORBIDDEN = 17;// 商家被禁用
	public static final int RALSARIO_ERROR_GIFT_CARD_RECHARGE = 18; // 充值失败，请稍后再试
	public static final int RALSARIO_ERROR_NOT_INSIDE = 19;//不在许可范围内，无法设置默认地址
	public static final int RALSARIO_ERROR_NO_HISTORY_ADDRESS = 20;//未查询到历史地址
	/**
	 * 客户端的错误
	 */
	public static final int RALSARIO_ERROR_NOT_CITY = 120; // 不在城市
	/**
	 * The client-side codes 110 to 150 do not overlap any server code defined here (-2 to 20 and
	 * 29 to 36).
	 */
	public static final int RALSARIO_ERROR_TIMEOUT = 110; // 请求超时
	public static final int RALSARIO_ERROR_NETWORK = 130; // 网络错误
	public static final int RALSARIO_ERROR_APK_CHECKSUM = 140; // APK校验和出错
	public static final int RALSARIO_ERROR_DOWNLOAD = 150; // 下载错误
	/**
	 * 服务器的错误
	 */
	public static final int ERROR_DUPLICATE_SUBMIT_ORDER = 29; // 不能重复提交订单
	public static final int ERROR_NO_SUPPORT_PAYMENT = 30;//该支付方式暂不支持
	public static final int ERROR_CAN_NOT_CANCEL_ORDER = 31;//未确认的配送订单不能取消
	public static final int RALSARIO_ERROR_GET_VIP = 32; // "您已成为VIP会员,请退出当前页面"
	public static final int ERROR_AREA_CAN_NOT_CANCEL_ORDER = 33;//当前区域不能取消订单
	public static final int RALSARIO_ERROR_VIP_OUTOFRANGE = 35; // VIP商品超出剩余数量
	public static final int RALSARIO_ERROR_COUPON_OUTOFRANGE = 36; // 优惠劵商品超出剩余数量
	
	
	/**
	 * Stays null until the first call to instance().
	 */
	private static ResponsErrorHelper instance;
	public static ResponsErrorHelper instance(){
		// The outer check skips locking once the instance exists; the inner check, made while
		// holding the class lock, stops two first callers from each building one.
		if (instance==null) {
			synchronized (ResponsErrorHelper.class) {
				if (instance==null) {
					instance = new ResponsErrorHelper();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Maps a code to its message with a switch; res supplies the strings, so it must be non-null
	 * whenever the code matches a case.
	 */
	public String error(int errorNum,Resources res){
		// Starts empty, so codes without a case return an empty string rather than null.
		String tips = "";
		switch (errorNum) {
		case ERROR_CAN_NOT_CANCEL_ORDER:
			tips = res.getString(R.string.can_not_cancel2);
			break;
		case RALSARIO_ERROR_JSON:
			tips = res.getString(R.string.ralsario_error_json_error);
			break;
		case RALSARIO_ERROR_UNKNOWN:
			tips = res.getString(R.string.ralsario_error_unknown_error);
			break;
		case RALSARIO_ERROR_SESSION:
			// Each call with the session code broadcasts action "setOrderSize" with todayOrder set
			// to 0 through LocalBroadcastManager, as well as returning the message.
			Intent intent = new Intent();
			intent.setAction("setOrderSize");
			intent.putExtra("todayOrder", 0);
			LocalBroadcastManager.getInstance(RalsarioApplication.getInstance()).sendBroadcast(intent);
			tips = res.getString(R.string.prompt_error_session);
			break;
		case PROMPT_CARD_EXPIRED: 
			tips = res.getString(R.string.prompt_card_expired);
			break;
		case RALSARIO_ERROR_CARD_INEXISTENCE: 
			tips = res.getString(R.string.prompt_card_invalid);
			break;
		case RALSARIO_ERROR_REGISTERED: 
			tips = res.getString(R.string.prompt_error_registered);
			break;
		case RALSARIO_ERROR_CODE_INEXISTENCE: 
			tips = res.getString(R.string.prompt_input_code_illegal);
			break;
		case RALSARIO_ERROR_LOGIN: 
			tips = res.getString(R.string.prompt_login_authentication_failed);
			break;
		case PROMPT_INPUT_CODE_UNABLE:
			tips = res.getString(R.string.prompt_input_code_unable);
			break;
		case RALSARIO_ERROR_TIMEOUT: 
			tips = res.getString(R.string.prompt_error_timeout);
			break;
		case RALSARIO_ERROR_SMS: 
			tips = res.getString(R.string.prompt_register_code_wrong);
			break;
		case RALSARIO_ERROR_NETWORK: 
			tips = res.getString(R.string.prompt_error_network);
			break;
		case RALSARIO_ERROR_APK_CHECKSUM: 
			tips = res.getString(R.string.prompt_error_checksum);
			break;
		case RALSARIO_ERROR_DOWNLOAD: 
			tips = res.getString(R.string.prompt_error_download);
			break;
		case RALSARIO_ERROR_ACCOUNT_NOT_EXIST:
			tips = res.getString(R.string.ralsario_error_account_not_exist);
			break;
		case RALSARIO_ERROR_ACCOUNT_DISABLE:
			tips = res.getString(R.string.ralsario_error_account_disable);
			break;
		case RALSARIO_ERROR_PSW_ERROR:
			tips = res.getString(R.string.ralsario_error_psw_error);
			break;
		case RALSARIO_ERROR_SERVER_ERROR:
			tips = res.getString(R.string.ralsario_error_server_error);
			break;
		case RALSARIO_ERROR_NOT_SUFFICIENT_FUNDS:
			tips = res.getString(R.string.ralsario_error_not_sufficient_funds);
			break;
		case RALSARIO_ERROR_RESTAURANT_FORBIDDEN:
			tips = res.getString(R.string.ralsario_error_restaurant_forbidden);
			break;
		case RALSARIO_ERROR_NOT_INSIDE:
			tips = res.getString(R.string.ralsario_error_not_inside);
			break;
		case RALSARIO_ERROR_GET_VIP: 
			tips = res.getString(R.string.ralsario_error_get_vip);
			break;
		// Codes without a case leave tips empty.
		default:
			
			break;
		}
		return tips;
	}
	
	
}
