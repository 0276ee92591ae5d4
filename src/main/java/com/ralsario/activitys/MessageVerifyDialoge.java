/*
 * Collects an SMS verification code for a payment and submits it. The send button sets the session
 * SMS code type to 4 and posts GetSMSCode; on success a 60-second countdown keeps the button
 * unclickable and shows the seconds left. Confirming, by button or the Enter key, stores the code
 * in the session, clears payNotifyAmount, sets mode "0" and posts SetVerifySMSPay. On success it
 * refreshes the profile, shows the session's tip and, on OK, sends a local
 * "actionMessageVerifyPay" broadcast before closing. Error code 1 closes this screen along with
 * MessageVerifyPay and AccountBalanceActivity through their static instance fields.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.GetProfile;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//验证码支付对话框
public class MessageVerifyDialoge extends RalsaRioBaseActivity implements android.view.View.OnClickListener,View.OnKeyListener
{

	private Button btn_compe,btn_cancel,sendverificationcode;
	private EditText et_verificationcode;
	/**
	 * Created on each successful code request and cancelled in onDestroy so ticks stop once the
	 * screen is gone.
	 */
	private CountDownTimer timer;
	private ImageView cancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageverifydialog_activity);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Null until a code request has succeeded.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		btn_compe = (Button) findViewById(R.id.btn_compe);
		btn_compe.setOnClickListener(this);
		//取消
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		//验证码
		et_verificationcode = (EditText) findViewById(R.id.et_verificationcode);
		et_verificationcode.setOnKeyListener(this);
		//发送验证码
		sendverificationcode = (Button) findViewById(R.id.sendverificationcode);
		sendverificationcode.setOnClickListener(this);
		//返回按钮
		cancel = (ImageView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
	}
	//对话框按钮点击事件的处理
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.btn_cancel://返回
			// The cancel button and the back arrow do the same thing: hide the keyboard and close.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_verificationcode.getWindowToken(), 0);
			finish();
			break;
		case R.id.cancel://返回箭头
			InputMethodManager immm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			immm.hideSoftInputFromWindow(et_verificationcode.getWindowToken(), 0);
			finish();
			break;
			//发送验证码
		case R.id.sendverificationcode:	

			// Without a network no request is made; an alert is shown instead.
			if (NetworkHelper.isNetworkAvailable()) 
			{
				//设置获取验证码的类型
				RalsaRioSession.getInstance().setSmsCodeType = 4;
				doGetVerCode();
			}
			else {
				DialogUtil.showAlertDialogWithPositiveButton(MessageVerifyDialoge.this,"网络连接失败，请稍后重试",getResources().getString(R.string.label_ok), null);
			}
			break;
			//确认
		case R.id.btn_compe:
			// The code is trimmed, so input made only of whitespace counts as empty.
			if(TextUtils.isEmpty(et_verificationcode.getText().toString().trim()))
			{
				DialogUtil.showAlertDialogWithPositiveButton(this,getResources().getString(R.string.prompt_register_code_wrong),getResources().getString(R.string.label_ok), null);
			}
			else
			{
				// These session values are written before doMessageVerifyPay, whose request is
				// built by RalsaRioSession.getParameter.
				RalsaRioSession.getInstance().payNotifyAmount="";
				RalsaRioSession.getInstance().verifyCode = et_verificationcode.getText().toString().trim();
				RalsaRioSession.getInstance().mode="0";
				doMessageVerifyPay();
			}
			break;
		}
	}
	//短信支付
	private void doMessageVerifyPay()
	{
		List<String> getDataStrList = new ArrayList<String>();
		getDataStrList.add("SetVerifySMSPay");
		String getDataStr = RalsaRioSession.getInstance().getParameter(getDataStrList, this);
		// 请求服务器开始
		DialogUtil.showLoadingDialog(this, "正在提交数据");
		try {
			JSONRequestManager.postArray(Config.LOOKUPS, this, getDataStr,
			    new RequestJsonListener() {
				
				public void requestSuccess(JSONArray antityList) 
				{
					LogUtil.debug(antityList.toString());

					// handleMessages returns 0 for success; any other value is an error code used
					// to choose the message.
					int errorMsg = RalsaRioSession.getInstance().handleMessages(antityList);
					DialogUtil.hideLoadingDialog();
					if (errorMsg != 0) {
						// Code 1 shows the not-logged-in message, and OK closes this screen and
						// the two payment screens through their static instances.
						if (errorMsg == 1) {
							DialogUtil.showAlertDialogWithPositiveButton(MessageVerifyDialoge.this,getResources().getString(R.string.recharge_notlogin),getResources().getString(R.string.label_ok),new PublicDialog.OnSingleButtonClickListener() {
								
								@Override
								public void onSingleClick() {
									MessageVerifyDialoge.this.finish();
									MessageVerifyPay.instance.finish();
									AccountBalanceActivity.instance.finish();
								}
							});
						} else {
							DialogUtil.showAlertDialogWithPositiveButton(
									MessageVerifyDialoge.this, RalsaRioSession
											.getInstance().error(errorMsg,
													getResources()),
									getResources().getString(
											R.string.label_ok), null);
						}
					} else {
						// The profile refresh runs alongside the success dialog; its result only
						// updates the stored profile and login flag.
						doGetProfile();
						DialogUtil.showAlertDialogWithPositiveButton(MessageVerifyDialoge.this, RalsaRioSession.getInstance().setVerifySMSPayTip, getResources().getString(R.string.label_ok),new PublicDialog.OnSingleButtonClickListener() {
							
							@Override
							public void onSingleClick() {
								Intent intent = new Intent();
								intent.setAction("actionMessageVerifyPay");
								// The local broadcast lets a listening screen react to the
								// completed payment before this one finishes.
								LocalBroadcastManager.getInstance(MessageVerifyDialoge.this).sendBroadcast(intent);
								MessageVerifyDialoge.this.finish();
								//隐藏输入框软键盘
								InputMethodManager immm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								immm.hideSoftInputFromWindow(et_verificationcode.getWindowToken(), 0);
							}
						});
					}
				}

				public void requestError(VolleyError msg) 
				{
					msg.printStackTrace();
					DialogUtil.hideLoadingDialog();
					// A network failure shows only a toast, so the entered code stays and the user
					// can retry.
					ToastUtil.show(MessageVerifyDialoge.this, "网络连接失败，请稍后重试");
				}
				});
		} catch (AuthFailureError e) {
			e.printStackTrace();
			DialogUtil.hideLoadingDialog();
			ToastUtil.show(MessageVerifyDialoge.this, "网络连接失败，请稍后重试");
		}
	}
	
	//获取个人信息
	private void doGetProfile() {
		// Sends GetProfile and does not report back; failures are only logged.
		List<String> profileCommond = new ArrayList<String>();
		profileCommond.add("GetProfile");
		String profileParams = getRequestJson(profileCommond);
		// 请求服务器开始
		Class<?>[] mClass = new Class<?>[] { GetProfileResp.class };
		try {
			JSONRequestManager.post(this, profileParams, new RequestModelListener() {
				
				public void requestSuccess(List<Object> antityList) {
					if (antityList != null) {
						// 请求服务器成功
						for (Object obj : antityList) {
							if (obj instanceof GetProfileResp) {
								if (((GetProfileResp) obj).Body != null) {

									// Any response with a body marks the session logged in and
									// saves the body as the stored profile.
									RalsaRioSession.getInstance().isLogined = true;
									AppUtil.updateProfile(((GetProfileResp) obj).Body);
								}
							}
						}
					}
	
				}

				@Override
				public void requestError(int id, String msg) {// 失败返回 id表示错误码
					LogUtil.debug(msg);
				}
			}, mClass);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}
	//获取手机验证码
	private void doGetVerCode() 
	{
		List<String> getDataStrList = new ArrayList<String>();
		getDataStrList.add("GetSMSCode");
		String getDataStr = RalsaRioSession.getInstance().getParameter(getDataStrList, this);
		// 请求服务器开始
		DialogUtil.showLoadingDialog(MessageVerifyDialoge.this,"正在获取验证码...");
		try {
			JSONRequestManager.postArray(Config.LOOKUPS, this, getDataStr,
			    new RequestJsonListener() {
				
				public void requestSuccess(JSONArray antityList) 
				{
					LogUtil.debug(antityList.toString());
					
					int errorCode =  RalsaRioSession.getInstance().handleMessages(antityList);
					DialogUtil.hideLoadingDialog();
					if(errorCode !=0)
					{
						ToastUtil.show(MessageVerifyDialoge.this, RalsaRioSession.getInstance().error(errorCode, getResources()));
					}else
					{
						//验证码请求成功后，发送验证码按钮设置不可点击状态
						sendverificationcode.setBackgroundResource(R.drawable.sendverificationcode_bg);
						sendverificationcode.setPadding(10,10,10,10);
						//验证码计时器
				        timer = new CountDownTimer(60000, 1000) {
						    	
					         @Override
					        public void onTick(long millisUntilFinished) {
					        	//验证码重发时间倒计时
					        	sendverificationcode.setClickable(false);
					        	sendverificationcode.setText("("+millisUntilFinished / 1000+"s)再次获取");
					        }
					
					         @Override
					        public void onFinish() {
					        	// Restores the red background, padding and original label so a new
					        	// code can be requested.
					        	sendverificationcode.setBackgroundResource(R.drawable.button_public_red);
					        	sendverificationcode.setPadding(10,10,10,10);
					        	//验证码重发按钮可点击状态
					        	sendverificationcode.setClickable(true);
					        	sendverificationcode.setText(R.string.label_payment_sendverificationcode);
					        }
						    }.start();
					}
					}

				public void requestError(VolleyError msg) 
				{
					msg.printStackTrace();
					DialogUtil.hideLoadingDialog();
					ToastUtil.show(MessageVerifyDialoge.this, "网络连接失败，请稍后重试");
				}
				});
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}
	
	//GetProfile请求JSON组装
	private String getRequestJson(List<String> commands) {
		// Same pattern as the request builder in InputVipcardActivity: one encoded object per
		// command, and GetProfile is the only name this builder knows.
		JSONArray ja = new JSONArray();
		for (String s : commands) {

			JSONObject json = null;
			switch (s) {
			case "GetProfile":
				GetProfile getProfile = new GetProfile();
				json = getProfile.encoding();
				break;
			default:
				json = new JSONObject();
			}
			ja.put(json);
		}
		return ja.toString();
	}
	//监听软键盘enter事件
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) 
		{
			boolean value=false;
	        // Only the key-down event of Enter is consumed, by returning true; other keys pass
	        // through to the text field.
	        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
			{
	        	// onClick switches on the view id, so passing the confirm button sends Enter
	        	// through the same confirm checks.
	        	onClick((Button)findViewById(R.id.btn_compe));
	        	value=true;
			}
			return value;
	        
		}
}
