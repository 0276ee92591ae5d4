/*
 * Lets the user change the payment-notify amount, gated by an SMS verification code. The amount
 * field starts at the profile's PaymentNotifyAmount and is held to five characters. The send
 * button records an SMS code type on the RalsaRioSession singleton, posts GetSMSCode, and on
 * success runs a 60-second countdown that blocks resending. Completing checks that the amount is 1
 * to 99999 and that a code is present, puts amount, code and mode "2" on the session, and posts
 * SetVerifySMSPay. A successful reply triggers a background GetProfile refresh and shows a tip
 * dialog that closes the screen.
 */
package com.ralsario.activitys;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Serves as its own click listener for the back, send-code and complete buttons, and as the key
 * listener that turns Enter in the code field into a completion.
 */
public class MoneySet extends RalsaRioBaseActivity implements View.OnClickListener, View.OnKeyListener {
	private ImageView left_button;
	private TextView title;
	private Button right_button;
	private EditText et_money;
	private EditText et_verificationcode;
	private Button sendverificationcode;
	private Button bton_comple;
	/**
	 * Created only after a successful GetSMSCode reply and kept here so onDestroy can cancel it.
	 */
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moneyset_activity);
		initView();
	}

	@Override
	protected void onDestroy() {
		// The timer stays null until a code has been requested; cancelling stops further onTick
		// and onFinish calls from touching the button after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	private void initView() {
		left_button = (ImageView) findViewById(R.id.left_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("金额设置");
		right_button = (Button) findViewById(R.id.right_button);
		right_button.setVisibility(View.INVISIBLE);
		et_money=(EditText)findViewById(R.id.et_money);
		// Prefills the current threshold and puts the cursor after it; for example, an amount of
		// 500 gives the text "500" with the selection at index 3.
		et_money.setText(AppUtil.getProfile().PaymentNotifyAmount+"");
		et_money.setSelection((AppUtil.getProfile().PaymentNotifyAmount+"").length());
		et_verificationcode = (EditText) findViewById(R.id.et_verificationcode);
		// Enter in the code field submits through onKey.
		et_verificationcode.setOnKeyListener(this);
		sendverificationcode = (Button) findViewById(R.id.sendverificationcode);
		sendverificationcode.setOnClickListener(this);
		bton_comple = (Button) findViewById(R.id.bton_comple);
		bton_comple.setOnClickListener(this);
		et_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable edt) {
				// 金额最多 5 位
				String temp = edt.toString();
				// The watcher runs after every edit, so a sixth character is trimmed as soon as it
				// is typed; "12345" followed by "6" becomes "123456", and delete(5, 6) brings it
				// back to "12345".
				if (temp.length() > 5)
					edt.delete(5, 6);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			// Hides any keyboard opened for the amount field before the screen closes.
			InputMethodManager imm = (InputMethodManager)getSystemService(MoneySet.this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_money.getWindowToken(), 0);
			finish();
			break;
		case R.id.sendverificationcode:
			//获取验证码
			if (NetworkHelper.isNetworkAvailable()) {
				// Set on the shared session just before doGetVerCode builds its request parameters
				// from that session.
				RalsaRioSession.getInstance().setSmsCodeType = 4;							
				doGetVerCode();
			} else {
				DialogUtil.showAlertDialogWithPositiveButton(this,
						"网络连接失败，请稍后重试", getResources().getString(R.string.label_ok),
						null);
			}
			break;
		case R.id.bton_comple:
			//完成
			if(TextUtils.isEmpty(et_money.getText().toString().trim())){
				DialogUtil.showAlertDialogWithPositiveButton(MoneySet.this,  getResources().getString(R.string.moneyset_money),  getResources().getString(R.string.label_ok), null);
			}else if(Integer.parseInt(et_money.getText().toString().trim())<=0||Integer.parseInt(et_money.getText().toString().trim())>99999){	
				DialogUtil.showAlertDialogWithPositiveButton(MoneySet.this,  getResources().getString(R.string.moneyset_muchmoney),  getResources().getString(R.string.label_ok), null);
			}else if(TextUtils.isEmpty(et_verificationcode.getText().toString().trim())){
				DialogUtil.showAlertDialogWithPositiveButton(MoneySet.this,  getResources().getString(R.string.prompt_register_code_wrong),  getResources().getString(R.string.label_ok), null);
			}else{
				// doMoneySet takes no arguments, so the amount, code and mode are left on the
				// session singleton before it is called.
				RalsaRioSession.getInstance().payNotifyAmount=et_money.getText().toString().trim();
				RalsaRioSession.getInstance().verifyCode=et_verificationcode.getText().toString().trim();
				RalsaRioSession.getInstance().mode="2";
				//设置金额请求接口
				doMoneySet();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts SetVerifySMSPay behind a loading dialog. handleMessages turns the reply into an error
	 * code: 0 is success, 1 is not logged in, and any other value is shown through error().
	 */
	private void doMoneySet() {
		List<String> commands = new ArrayList<String>();
		commands.add("SetVerifySMSPay");
		String parameter = RalsaRioSession.getInstance().getParameter(commands,
				this);
		DialogUtil.showLoadingDialog(this, "正在提交数据");
		try {
			JSONRequestManager.postArray(Config.LOOKUPS, this, parameter,
					new RequestJsonListener() {
						@Override
						public void requestSuccess(JSONArray response) {
							LogUtil.debug(response.toString());
							int errorCode = RalsaRioSession.getInstance()
									.handleMessages(response);
							DialogUtil.hideLoadingDialog();
							if (errorCode == 0) {// 设置成功
								// Refreshes the profile in the background while the tip is shown;
								// the screen closes on the dialog button and does not wait for
								// that request.
								doGetProfile();								
								DialogUtil.showAlertDialogWithPositiveButton(MoneySet.this,RalsaRioSession.getInstance().setVerifySMSPayTip,getResources().getString(R.string.label_ok),new PublicDialog.OnSingleButtonClickListener() {																												
										@Override
										public void onSingleClick() {
										    finish();										    
									}
								});
							}
							 else if (errorCode == 1) {
								 // 未登录错误
								 DialogUtil.showAlertDialogWithPositiveButton(MoneySet.this,
								 getResources().getString(R.string.recharge_notlogin),getResources().getString(R.string.label_ok),
								 new PublicDialog.OnSingleButtonClickListener() {
								@Override
								public void onSingleClick() {
								finish();
								// A not-logged-in reply also finishes the AccountBalanceActivity
								// and MessageVerifyPay screens through their static instance
								// fields.
								AccountBalanceActivity.instance.finish();
								MessageVerifyPay.instance.finish();
								}
								});
								
								 
							} 
							else {
								DialogUtil.showAlertDialogWithPositiveButton(
										MoneySet.this, RalsaRioSession
												.getInstance().error(errorCode,
														getResources()),
										getResources().getString(
												R.string.label_ok), null);
							}
						}

						// A network failure only clears the loading dialog, so the user sees no
						// message and can submit again.
						@Override
						public void requestError(VolleyError error) {
							error.printStackTrace();
							DialogUtil.hideLoadingDialog();
						};
					});
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requests an SMS code. On error code 0 it switches the button to the countdown background and
	 * starts a 60 s timer; any other code is shown as a toast.
	 */
	private void doGetVerCode() {
		List<String> commands = new ArrayList<String>();
		commands.add("GetSMSCode");
		String parameter = RalsaRioSession.getInstance().getParameter(commands,
				this);
		DialogUtil.showLoadingDialog(this, "正在获取验证码...");
		try {
			JSONRequestManager.postArray(Config.LOOKUPS, this, parameter,
					new RequestJsonListener() {
						@Override
						public void requestSuccess(JSONArray response) {
							LogUtil.debug(response.toString());
							int errorCode = RalsaRioSession.getInstance()
									.handleMessages(response);
							DialogUtil.hideLoadingDialog();
							if (errorCode != 0) {
								ToastUtil.show(
										MoneySet.this,
										RalsaRioSession.getInstance()
												.error(errorCode,
														getResources()));
							} else {								
								sendverificationcode.setBackgroundResource(R.drawable.sendverificationcode_bg);
								sendverificationcode.setPadding(10,10,10,10);
								// The timer runs for 60000 ms and ticks every 1000 ms. Integer
								// division gives whole seconds, so 42300 ms left shows
								// "(42s)再次获取".
								timer = new CountDownTimer(60000, 1000) {
									@Override
									public void onTick(long millisUntilFinished) {
										// The button is made unclickable on each tick and becomes
										// clickable again only in onFinish, so the code cannot be
										// requested again during the minute.
										sendverificationcode.setClickable(false);
										sendverificationcode
												.setText("(" + millisUntilFinished
														/ 1000 + "s)再次获取");
									}
									@Override
									public void onFinish() {
										// Restores the original background and label. setPadding
										// is repeated because setBackgroundResource can replace
										// the view's padding with the drawable's.
										sendverificationcode.setBackgroundResource(R.drawable.button_public_red);
										sendverificationcode.setPadding(10,10,10,10);
										sendverificationcode.setClickable(true);
										sendverificationcode
												.setText(R.string.label_payment_sendverificationcode);
									}
								}.start();
							}
						}

						@Override
						public void requestError(VolleyError error) {
							error.printStackTrace();
							DialogUtil.hideLoadingDialog();
						};
					});
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends GetProfile and passes the reply to handleMessages, ignoring the returned code; nothing
	 * waits for it.
	 */
	private void doGetProfile() {
		List<String> commands = new ArrayList<String>();
		commands.add("GetProfile");
		String parameter = RalsaRioSession.getInstance().getParameter(commands,
				this);
		try {
			JSONRequestManager.postArray(Config.LOOKUPS, this, parameter,
					new RequestJsonListener() {
						@Override
						public void requestSuccess(JSONArray response) {
							LogUtil.debug(response.toString());
							// 处理消息
							RalsaRioSession.getInstance().handleMessages(response);
						}
						@Override
						public void requestError(VolleyError error) {
							error.printStackTrace();
							DialogUtil.hideLoadingDialog();
						}
						 
					});
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Enter is handled only on key-down, so one press submits once; returning true
			// consumes that event, while the matching key-up returns false.
			onClick((Button) findViewById(R.id.bton_comple));
			flag = true;
		}
		return flag;
	}
}
