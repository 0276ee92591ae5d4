/*
 * Sets the user's payment password and, optionally, SMS verification for payments above an amount
 * the user enters. The send button requests an SMS code and then runs a 60-second countdown. The
 * confirm button, or Enter in the code field, checks the inputs in a fixed order and writes them
 * into the shared RalsaRioSession singleton. doFirstOpen then posts a command list built from that
 * session to Config.LOOKUPS. On success it refreshes the profile, closes this screen and may open
 * a recharge screen chosen by the "state" extra; isOpen decides both the request mode and which
 * commands are sent.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ralsario.util.EncryptionUtils;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.LogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SafeSet extends RalsaRioBaseActivity implements View.OnClickListener, View.OnKeyListener {
	private ImageView left_button;
	private TextView title;
	private ImageView iv_openmessagever;
	private EditText et_paypassward, et_confirmpassword, et_muchmoney,et_verificationcode;
	private Button right_button;
	private TextView tv_phone;
	private Button sendverificationcode;
	private LinearLayout ll_mesclose;
	private Button bton_com;
	/**
	 * Created only after a code is sent successfully; onDestroy cancels it so its ticks stop
	 * touching the button once the activity is gone.
	 */
	private CountDownTimer timer;
	/**
	 * Whether the amount section is shown; it starts false, so the section starts hidden and a
	 * submit sends mode "0" with only ChangePayPassword.
	 */
	private boolean isOpen = false;
	/**
	 * Read from the "state" intent extra; after success "0" opens AccountRecharge, "1" opens
	 * GiftCardRecharge, and any other value or null just closes this screen.
	 */
	private String state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safeset_activity);
		initView();
	}

	@Override
	protected void onDestroy() {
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
		title.setText("安全设置");
		right_button = (Button) findViewById(R.id.right_button);
		right_button.setVisibility(View.INVISIBLE);

		iv_openmessagever = (ImageView) findViewById(R.id.iv_openmessagever);
		iv_openmessagever.setOnClickListener(this);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		if (AppUtil.getProfile() != null
				&& !StringUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile)) {
			// Masks the middle digits, keeping characters 0-2 and 7-10, so "12345678901" shows as
			// "123****8901".
			tv_phone.setText(AppUtil.getProfile().PersonalInformation.Mobile
					.substring(0, 3)
					+ "****"
					+ AppUtil.getProfile().PersonalInformation.Mobile
							.substring(7, 11));
		}
		et_paypassward = (EditText) findViewById(R.id.et_paypassward);
		et_confirmpassword = (EditText) findViewById(R.id.et_confirmpassword);
		//最多支付额度
		et_muchmoney = (EditText) findViewById(R.id.et_muchmoney);
		et_muchmoney.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
			   // Editing inside afterTextChanged makes Android call it again, so one character at
			   // index 5 is removed per pass until at most five remain: pasting "1234567" becomes
			   // "123457" and then "12345".
			   String temp = edt.toString();
			   if(temp.length()>5) {
			   edt.delete(5, 6);
			   }
				
			}
		});
		
		et_verificationcode = (EditText) findViewById(R.id.et_verificationcode);
		// Lets the Enter key in the code field submit the form through onKey.
		et_verificationcode.setOnKeyListener(this);
		bton_com = (Button) findViewById(R.id.bton_com);
		bton_com.setOnClickListener(this);
		sendverificationcode = (Button) findViewById(R.id.sendverificationcode);
		sendverificationcode.setOnClickListener(this);
		ll_mesclose = (LinearLayout) findViewById(R.id.ll_mesclose);
		ll_mesclose.setVisibility(View.GONE);
		// Makes the toggle image match the initial closed state.
		if(!isOpen)
		iv_openmessagever.setImageResource(R.drawable.chenjin_static_close);
		state=getIntent().getStringExtra("state");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			KeyBoardUtils.closeKeyBoard(this);
			finish();
			break;
		case R.id.sendverificationcode:
			if (NetworkHelper.isNetworkAvailable()) {
				// Set on the shared session just before doGetVerCode builds its request parameters
				// from that session.
				RalsaRioSession.getInstance().setSmsCodeType =3;
				doGetVerCode();
			} else {
				DialogUtil.showAlertDialogWithPositiveButton(SafeSet.this,
						getString(R.string.prompt_error_network),
						this.getResources().getString(R.string.label_ok),
						null);
			}
			break;
		case R.id.iv_openmessagever:
			// Flips isOpen and keeps the toggle image and the amount section in step with it.
			if (isOpen) {
				isOpen = false;
				iv_openmessagever.setImageResource(R.drawable.chenjin_static_close);
				ll_mesclose.setVisibility(View.GONE);
				
			} else {
				isOpen = true;
				iv_openmessagever.setImageResource(R.drawable.chenjin_static_open);
				ll_mesclose.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.bton_com:
			//判断支付密码
			if (TextUtils.isEmpty(et_paypassward.getText().toString().trim())){
				DialogUtil.showAlertDialogWithPositiveButton(SafeSet.this,
						getResources().getString(R.string.recharge_emptypaypassword),
						this.getResources().getString(R.string.label_ok),
						null);
				return;
			}
				
			//判断支付密码确认
			if (TextUtils.isEmpty(et_confirmpassword.getText().toString().trim())){
				DialogUtil.showAlertDialogWithPositiveButton(SafeSet.this,
						getResources().getString(R.string.recharge_againpaypassword),
						this.getResources().getString(R.string.label_ok),
						null);
				return;
			}
			//判断两次密码是否一致
			if (!et_paypassward.getText().toString().trim().equals(et_confirmpassword.getText().toString().trim())) {
				DialogUtil.showAlertDialogWithPositiveButton(SafeSet.this,
						getResources().getString(R.string.paypasswordchange_notsame),
						this.getResources().getString(R.string.label_ok),
						new PublicDialog.OnSingleButtonClickListener() {
							public void onSingleClick() {
								
								et_confirmpassword.setText("");
							}
						});
				return;
			}
			//判断密码是否为6位字母或数字
			if(!et_paypassward.getText().toString().trim().matches("[A-Za-z0-9]{6}")){
				
				DialogUtil.showAlertDialogWithPositiveButton(SafeSet.this,
						getResources().getString(R.string.paypasswordchange_notmatch),
						this.getResources().getString(R.string.label_ok),
						new PublicDialog.OnSingleButtonClickListener() {
							public void onSingleClick() {
								et_paypassward.setText("");
								et_confirmpassword.setText("");
							}
						});
				return;
		    }
			//支付密码不同登录密码
			if(et_paypassward.getText().toString().trim().equals(AppUtil.getPassword())){
				DialogUtil.showAlertDialogWithPositiveButton(SafeSet.this,
						getResources().getString(R.string.paypasswordchange_loginsamepay),
						this.getResources().getString(R.string.label_ok),
						new PublicDialog.OnSingleButtonClickListener() {
							public void onSingleClick() {
								
								et_paypassward.setText("");
								et_confirmpassword.setText("");
							}
						});
				return;
			}
			//判断验证码存在
			if(TextUtils.isEmpty(et_verificationcode.getText().toString().trim())){
				DialogUtil.showAlertDialogWithPositiveButton(SafeSet.this,
						getResources().getString(R.string.prompt_register_code_wrong),
						this.getResources().getString(R.string.label_ok),
						null);
				return;
			}
			// Only the MD5 hash of the password goes into the session. The SMS code is stored here
			// as SMSChecksum and below as verifyCode.
			RalsaRioSession.getInstance().PaymentPassword = EncryptionUtils.MD5(et_paypassward.getText().toString().trim());
			RalsaRioSession.getInstance().SMSChecksum = et_verificationcode.getText().toString().trim();
			// The password hash and code are already in the session at this point, so an amount
			// check that returns early leaves them set there.
			if (isOpen) {
				//如果回显金额为空，提示
				if(TextUtils.isEmpty(et_muchmoney.getText().toString().trim()))
				{
					DialogUtil.showAlertDialogWithPositiveButton(SafeSet.this,
							getResources().getString(R.string.moneyset_money),
							this.getResources().getString(R.string.label_ok),
							null);
					return;
				}
				// The field holds at most five characters because of the watcher; "0" or a value
				// such as "-5" is rejected here.
				if(Integer.parseInt(et_muchmoney.getText().toString().trim())<=0)
				{
					DialogUtil.showAlertDialogWithPositiveButton(SafeSet.this,
							getResources().getString(R.string.moneyset_muchmoney),
							this.getResources().getString(R.string.label_ok),
							null);
					return;
				}
				
				// Mode "1" carries the amount, and doFirstOpen will also send SetVerifySMSPay.
				RalsaRioSession.getInstance().payNotifyAmount = et_muchmoney.getText().toString().trim();
				RalsaRioSession.getInstance().verifyCode = et_verificationcode.getText().toString().trim();
				RalsaRioSession.getInstance().mode = "1";
				doFirstOpen();
			} else {

				// Mode "0" sends an empty amount and only the password change.
				RalsaRioSession.getInstance().payNotifyAmount = "";
				RalsaRioSession.getInstance().verifyCode = et_verificationcode.getText().toString().trim();
				RalsaRioSession.getInstance().mode = "0";
				doFirstOpen();
			}
			break;

		default:
			break;
		}

	}

	
	/**
	 * Builds the command list: with isOpen, SetVerifySMSPay comes before ChangePayPassword.
	 * getParameter turns the list and the session fields set in onClick into the request body, and
	 * handleMessages reduces the response array to a result code.
	 */
	private void doFirstOpen() {
		DialogUtil.showLoadingDialog(SafeSet.this, "正在提交数据");
		List<String> commands = new ArrayList<String>();
		if(isOpen){																					
			commands.add("SetVerifySMSPay");//密码，金额，code
			commands.add("ChangePayPassword");
		}else{
			commands.add("ChangePayPassword");
		}
		String params = RalsaRioSession.getInstance().getParameter(commands, this);

		try {
			JSONRequestManager.postArray(Config.LOOKUPS, this, params, new RequestJsonListener() {
				@Override
				public void requestSuccess(JSONArray response) {
					LogUtil.debug(response.toString());
					// The loading dialog is hidden before any result dialog is shown; requestError
					// hides it as well.
					DialogUtil.hideLoadingDialog();
					int result1 = RalsaRioSession.getInstance().handleMessages(response);
					switch (result1) {
					case 0:
						
						// Not awaited: the profile refresh runs while the success dialog is
						// showing.
						doGetProfile();
						DialogUtil.showAlertDialogWithPositiveButton(SafeSet.this,
								"余额支付开通成功",
								SafeSet.this.getResources().getString(R.string.label_ok),
								new PublicDialog.OnSingleButtonClickListener() {
									@Override
									public void onSingleClick() {
										
										// This screen finishes first, then the recharge screen
										// picked by state is started from its context.
										finish();
										if(state!=null&&state.equals("0")){
										Intent intentrecharge=new Intent(SafeSet.this,AccountRecharge.class);
										startActivity(intentrecharge);
										}
										if(state!=null&&state.equals("1")){
											Intent intentgiftcard=new Intent(SafeSet.this,GiftCardRecharge.class);
											startActivity(intentgiftcard);
										}
									}
								});
						break;
					case 1:
						DialogUtil.showAlertDialogWithPositiveButton(SafeSet.this,
								SafeSet.this.getResources().getString(R.string.recharge_notlogin),
								SafeSet.this.getResources().getString(R.string.label_ok),
								new PublicDialog.OnSingleButtonClickListener() {
									
									@Override
									public void onSingleClick() {
										finish();
										// Result 1 closes this screen and the balance screen
										// through its static instance, so
										// AccountBalanceActivity.instance must be set when this
										// runs.
										AccountBalanceActivity.instance.finish();
										
									}
								});
						break;
					default:
						// Any other code is turned into a message by the session's error lookup.
						DialogUtil.showAlertDialogWithPositiveButton(
								SafeSet.this,
								RalsaRioSession.getInstance().error(result1, getResources()),
								SafeSet.this.getResources().getString(R.string.label_ok),
								null);
						break;
					}

				}

				@Override
				public void requestError(VolleyError e) {
					e.printStackTrace();
					DialogUtil.hideLoadingDialog();
					ToastUtil.show(SafeSet.this, getString(R.string.prompt_error_network));
				}
			});
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}
	//获取用户信息
	private void doGetProfile() {
		List<String> commands = new ArrayList<String>();
		commands.add("GetProfile");
		String params = RalsaRioSession.getInstance().getParameter(commands, this);

		try {
			JSONRequestManager.postArray(Config.LOOKUPS, this, params, new RequestJsonListener() {
				@Override
				public void requestSuccess(JSONArray response) {
					LogUtil.debug(response.toString());
					RalsaRioSession.getInstance().handleMessages(response);
						
				}

				@Override
				public void requestError(VolleyError e) {
					e.printStackTrace();
				}
			});
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}
	// 获取更改支付密码验证码
		private void doGetVerCode() {
			DialogUtil.showLoadingDialog(SafeSet.this, "正在获取验证码...");
			List<String> commands = new ArrayList<String>();
			commands.add("GetSMSCode");
			String params = RalsaRioSession.getInstance().getParameter(commands, this);
			try {
				JSONRequestManager.postArray(Config.LOOKUPS, this, params, new RequestJsonListener() {
					@Override
					public void requestSuccess(JSONArray response) {
						LogUtil.debug(response.toString());
						int result1 = RalsaRioSession.getInstance().handleMessages(response);
						DialogUtil.hideLoadingDialog();
						if (result1 != 0) {
							ToastUtil.show(SafeSet.this, RalsaRioSession.getInstance().error(result1, getResources()));

						} else {
							sendverificationcode.setBackgroundResource(R.drawable.sendverificationcode_bg);
							sendverificationcode.setPadding(10, 10, 10, 10);
							// Runs for 60000 ms with a tick every 1000 ms; a tick at 59000 ms left
							// shows "(59s)" and keeps the button unclickable, and onFinish
							// restores the red background, text and clickability.
							timer = new CountDownTimer(60000,1000){
								
								@Override
								public void onTick(long millisUntilFinished) {
									sendverificationcode.setClickable(false);
									sendverificationcode.setText("("+millisUntilFinished/1000+"s)再次获取");
									
								}
								
								@Override
								public void onFinish() {
									sendverificationcode.setBackgroundResource(R.drawable.button_public_red);
									sendverificationcode.setPadding(10, 10, 10, 10);
									sendverificationcode.setClickable(true);
									sendverificationcode.setText(R.string.label_payment_sendverificationcode);
								}
							}.start();
						}
						
						
					}

					@Override
					public void requestError(VolleyError e) {
						e.printStackTrace();
						DialogUtil.hideLoadingDialog();
						ToastUtil.show(SafeSet.this, getString(R.string.prompt_error_network));
					}
				});
			} catch (AuthFailureError e) {
				e.printStackTrace();
			}

		}

	/**
	 * A key-down Enter is handled exactly like a tap on bton_com and consumed. Other keys, and the
	 * Enter key-up, return false so typing works normally.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			onClick(((Button) findViewById(R.id.bton_com)));
			result = true;
		}
		return result;
	}
}
