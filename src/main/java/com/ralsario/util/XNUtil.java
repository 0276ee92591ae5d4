/*
 * Singleton that connects the app's logged-in user to the customer-service chat SDK. The flow is
 * getInstance with any context, then initCustomerServiceInfo with a setting ID. If no one is
 * logged in, that call opens the Login screen and stops. Otherwise it initialises the SDK,
 * registers this object as its listener, logs in with the profile's mobile and shortened name, and
 * opens the chat window. The same instance handles SDK callbacks, playing a ringtone when one is
 * set and routing tapped links, emails and phone numbers to activities. destoryXNChat reverses the
 * setup only after a successful initCustomerServiceInfo pass.
 */
package com.ralsario.util;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.XNSDKListener;

import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.activitys.Login;
import com.ralsario.models.Profile;
import com.ralsario.models.utils.RalsaRioSession;

/**
 * 小能工具类，引用此类可以快速集成小E
 * 启动客服系统方法  getInstance(Context context).initCustomerServiceInfo(setingid);
 */
public class XNUtil implements XNSDKListener {
	private static Context mContext;
	private static XNUtil mXNUtil = null;
	
	private XNUtil() {
	}

	/**
	 * Every call replaces the shared context, even when the instance already exists. Callbacks and
	 * later chat starts use the application context of whichever context was passed most recently.
	 */
	public static XNUtil getInstance(Context context) {
		mContext = context.getApplicationContext();
		// Checked again inside the lock so two threads that both pass the first check still create
		// a single instance.
		if (mXNUtil == null) {
			synchronized (XNUtil.class) {
				if (mXNUtil == null) {
					mXNUtil = new XNUtil();
				}
			}
		}
		return mXNUtil;
	}

	/**
	 * 初始化客服系统 
	 * @param settingid
	 */
	public void initCustomerServiceInfo(String settingid) {
		if(!RalsaRioSession.getInstance().isLogined){
			// FLAG_ACTIVITY_NEW_TASK is needed because mContext is an application context, not an
			// activity, and starting an activity from it without that flag fails.
			final Intent intent = new Intent(mContext, Login.class);
			intent.putExtra("is_show_left", true);
			intent.putExtra("jumpServiceCenter", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			return;
		}
		// The SDK is initialised and the listener set before the user login and chat start in
		// setChartParamter. The flag is raised first, so destoryXNChat still tears down even if
		// the login there fails.
		initXNSDK(this,mContext);
		isOpenXNChat = true;
		setChartParamter(settingid);

	}

	/**
	 * 控制系统是否开启的标志
	 */
	boolean isOpenXNChat = false;
	/**
	 * 接收消息后的提示音设置
	 */
	Ringtone ringtonenotification;
	/**
	 * 初始化SDK判断变量
	 */
	int initSDK = 0;
	/**
	 * 调试模式判断变量
	 */
	int enableDebug = 0;
	/**
	 * 登录接口判断变量
	 */
	int logIn = 0;
	/**
	 * 注销判断变量
	 */
	int logOut = 0;
	/**
	 * 开窗返回值判断
	 */
	int startChat = 0;

	/**
	 * 初始化SDK
	 * <p>调用：Context.getApplicationContext()
	 * <p>APPKEY是通过网页获取。
	 * @param xnsdklistener 设置为SDK相关参数类，实现相关回调需重写此类里面的方法。
	 */
	private void initXNSDK(XNSDKListener xnsdklistener,Context context){
		// 第一步：初始化SDK
		initSDK = Ntalker.getInstance().initSDK(context.getApplicationContext(), "YOUR_SITE_ID", "YOUR_SDK_KEY");
		// The SDK's return codes are treated as success only when 0; any other value is logged
		// with the code, and setup continues either way.
		if(initSDK != 0){
			Log.e("initSDK", "初始化SDK失败，错误码:"+initSDK);
		}else{
			Log.e("initSDK", "初始化SDK成功");
		}

		// 开启调试模式
		enableDebug = Ntalker.getInstance().enableDebug(true);

		if(enableDebug != 0){
			Log.e("enableDebug", "执行失败，错误码:"+enableDebug);
		}else{
			Log.e("enableDebug", "执行成功");
		}

		// 设置监听器
		Ntalker.getInstance().setSDKListener(xnsdklistener);
		// This first login passes null ID and name with level 0; the real user login with profile
		// data follows in setChartParamter.
		Ntalker.getInstance().login(null, null, 0);

	}

	private void setChartParamter(String settingid) {
		// 参数为要跳转的用户ID，用户名和用户等级。（参数应该电商企业内部的真实数据。）
		String uid = "";
		String ec = "";
		int ulevel = 0;
		// Login is re-checked here; a logged-out user only gets a toast and no chat window.
		if (RalsaRioSession.getInstance().isLogined) {
			Profile p = AppUtil.getProfile();
			if (p != null) {
				uid = p.PersonalInformation.Mobile; 
				// Names longer than five characters are cut to five plus an ellipsis; for example,
				// a nine-letter name keeps its first five letters followed by "...". A null or
				// empty name is passed through as is, and a null profile leaves both uid and ec as
				// "".
				if (!TextUtils.isEmpty(p.PersonalInformation.Name) && p.PersonalInformation.Name.length() > 5) {
					ec = p.PersonalInformation.Name.substring(0, 5) + "...";
				} else {
					ec = p.PersonalInformation.Name;
				}
			}

			// 第二步：设置接待用户的ID，用户等级和用户名称,必填
			logIn = Ntalker.getInstance().login(uid, ec, ulevel);
			// A non-zero login code shows a toast with the code, and the chat window is not
			// opened.
			if(logIn != 0 ){
 				Toast.makeText(mContext, "访问失败，错误码：" + logIn, Toast.LENGTH_SHORT).show();
			}else{
				// 第三步：开启会话窗口
				openChatWindow(settingid);
			}
		} else {
			ToastUtil.show(mContext, "请登录");
		}
	}

	/**
	 * 开窗
	 * <p>调用：Context.getApplicationContext()
	 * <p>详细参数，请参见接口文档。
	 */
	private void openChatWindow(String settingid){
		startChat = Ntalker.getInstance().startChat(mContext.getApplicationContext(), settingid, "在线客服", null, null, null, false);

		if(startChat != 0){
 			Log.e("startChat", "打开聊窗失败，错误码:"+startChat);
		}else{
			Log.e("startChat", "打开聊窗成功");
		}

	}
	
	@Override
	public void onChatMsg(boolean isSelfMsg, String settingid, String setingname, String username, String msgcontent, long msgtime) {
		
		// The sound plays for every message, the user's own included, but only when a ringtone has
		// been set. Only messages from others are logged.
		if(ringtonenotification != null){
			// 不是自己的消息时打印日志
			if(isSelfMsg == false){
				 Log.e("onChatMsg", "来消息了！！！！！");
			}
			// 播放提示音	
			ringtonenotification.play();
		}

	}

	@Override
	public void onUnReadMsg(String settingid, String settingname, String username, String msgcontent, int messagecount) {
		//未读消息回调
		
		
	}

	@Override
	public void onClickMatchedStr(String returnstr, String matchstr) {
		//匹配参数信息回调

	}

	@Override
	public void onClickUrlorEmailorNumber(int contentType, String urlorEmailorNumber) {
		//1有效链接,2 email,3 电话
		if(contentType==1){
			// contentType 1 opens the link in the in-app web activity. Values other than 1, 2 and
			// 3 are ignored.
			Intent intent = new Intent(mContext, RalsaRioWebActivity.class);
			intent.putExtra("url", urlorEmailorNumber);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}else if(contentType==2){
			//启动系统发邮件
			Intent mEmailIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("mailto:"+urlorEmailorNumber));
			// Both the mailto: and tel: intents use ACTION_VIEW, so the system chooses the
			// handler. NEW_TASK is needed for the same application-context reason as in the login
			// redirect.
			mEmailIntent.putExtra("com.android.browser.application_id",mContext.getPackageName());
			mEmailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(mEmailIntent);
		}else if(contentType==3){
			//启动系统打电话
			Intent mCall = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:"+urlorEmailorNumber));
			mCall.putExtra("com.android.browser.application_id",mContext.getPackageName());
			mCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(mCall);
		}
		 
	}

	@Override
	public void onClickShowGoods(int appgoodsinfo_type, int clientgoodsinfo_type, String goods_id, String goods_name, String goods_price, String goods_image, String goods_url, String goods_showurl) {
	}

	@Override
	public void onError(int errorcode) {
		// 错误码回调,详细错误说明,参见接口文档。
		Toast.makeText(mContext.getApplicationContext(), "访问出错！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 销毁接口
	 * 这个方法需要在主界面执行，调用方法
	 */
	public void destoryXNChat(){
		// Without a prior successful initCustomerServiceInfo, or on a second call, this does
		// nothing. The local logOut hides the field of the same name, so the field keeps its old
		// value.
		if(isOpenXNChat){
			// 取消监听器
			Ntalker.getInstance().removeSDKListener(this);

			// 第四步：退出当前的登录用户
			int logOut = Ntalker.getInstance().logout();

			if(logOut != 0){
				Log.e("logOut", "注销失败，错误码:"+logOut);
			}else{
				Log.e("logOut", "注销成功");
			}
			//第五步：不再使用SDK功能后退出SDK
			int destroy = Ntalker.getInstance().destroy();
			if(destroy != 0){
				Log.e("destroy", "注销SDK失败，错误码:"+destroy);
			}else{
				Log.e("destroy", "注销SDK成功");
			}
			// Cleared so the next chat start must go through initCustomerServiceInfo again.
			isOpenXNChat = false;
		}
		
	}

}
