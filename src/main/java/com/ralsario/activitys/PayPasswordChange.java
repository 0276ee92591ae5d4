/*
 * Lets the user reset the payment password with an SMS code. The send button sets the session's
 * SMS code type to 3, posts GetSMSCode, and on success starts a 60-second countdown that blocks
 * resending. The completion button validates the fields in a fixed order, puts the MD5 of the new
 * password and the SMS code on the session, and posts ChangePayPassword. Both requests build their
 * parameters from the session and reduce the reply through handleMessages, where 0 is success.
 * Enter in the SMS field acts like the completion button, and onDestroy cancels the countdown.
 */
package com.ralsario.activitys;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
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
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 设置支付密码
 *
 */
public class PayPasswordChange extends RalsaRioBaseActivity implements View.OnClickListener,View.OnKeyListener{

	private ImageView left_button;
	private TextView title;
	private Button right_button;
	private Button sendverificationcode;
	/**
	 * Countdown started by the last accepted code request; null before that and after onDestroy.
	 */
	private CountDownTimer timer;

	private EditText et_messageverify;
	private EditText et_newpassword;
	private EditText et_againpassword;

	private Button btn_comple;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypasswordchange_activity);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RetriPayPwd");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RetriPayPwd");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from updating the button after the screen is
		// destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	private void initView(){
		left_button = (ImageView) findViewById(R.id.left_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("找回支付密码");
		right_button = (Button) findViewById(R.id.right_button);
		// INVISIBLE hides the right header button but keeps its layout space.
		right_button.setVisibility(View.INVISIBLE);

		et_newpassword = (EditText) findViewById(R.id.et_newpassword);
		et_againpassword = (EditText) findViewById(R.id.et_againpassword);
		et_messageverify = (EditText) findViewById(R.id.et_verificationcode);
		// Only the SMS code field has a key listener; see onKey.
		et_messageverify.setOnKeyListener(this);

		sendverificationcode = (Button) findViewById(R.id.sendverificationcode);
		sendverificationcode.setOnClickListener(this);
		btn_comple = (Button) findViewById(R.id.btn_comple);
		btn_comple.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_button:
			KeyBoardUtils.closeKeyBoard(PayPasswordChange.this);
			this.finish();
			break;
		case R.id.sendverificationcode:
			if (NetworkHelper.isNetworkAvailable()) {
				// The type is set on the session before doGetVerCode builds its parameters from
				// that session.
				RalsaRioSession.getInstance().setSmsCodeType = 3;
				doGetVerCode();
			} else {
				DialogUtil.showAlertDialogWithPositiveButton(
						PayPasswordChange.this,
						getString(R.string.prompt_error_network),
						RalsarioApplication.getInstance().getResources()
								.getString(R.string.label_ok), null);
			}
			break;
		case R.id.btn_comple:
			// Checks run in order, and the first failure shows a dialog and stops: empty new
			// password, empty repeat, mismatch, bad format, same as the login password, empty SMS
			// code. All checks use trimmed text.
			if (TextUtils.isEmpty(et_newpassword.getText().toString()
					.trim())) {
				DialogUtil.showAlertDialogWithPositiveButton(
						PayPasswordChange.this,
						getResources().getString(R.string.recharge_emptypassword),
						RalsarioApplication.getInstance().getResources()
								.getString(R.string.label_ok), null);
			} else if (TextUtils.isEmpty(et_againpassword.getText().toString()
					.trim())) {
				DialogUtil.showAlertDialogWithPositiveButton(
						PayPasswordChange.this,
						getResources().getString(R.string.recharge_againpassword),
						RalsarioApplication.getInstance().getResources()
								.getString(R.string.label_ok), null);
			} else if (!et_newpassword.getText().toString()
					.trim().equals(et_againpassword.getText().toString().trim())) {
				DialogUtil.showAlertDialogWithPositiveButton(
						PayPasswordChange.this,
						getResources()
								.getString(R.string.paypasswordchange_notsame),
						RalsarioApplication.getInstance().getResources()
								.getString(R.string.label_ok),
						new PublicDialog.OnSingleButtonClickListener() {
							@Override
							public void onSingleClick() {
								et_againpassword.setText("");
							}
						});
			} else if (!et_newpassword.getText().toString().trim().matches("[A-Za-z0-9]{6}")) {
				DialogUtil.showAlertDialogWithPositiveButton(
						PayPasswordChange.this,
						getResources().getString(
								R.string.paypasswordchange_notmatch),
						RalsarioApplication.getInstance().getResources()
								.getString(R.string.label_ok),
						new PublicDialog.OnSingleButtonClickListener() {
							@Override
							public void onSingleClick() {
								et_newpassword.setText("");
								et_againpassword.setText("");
								et_newpassword.requestFocus();
							}
						});
			} else if (et_newpassword.getText().toString().trim()
					.equals(AppUtil.getPassword())) {
				DialogUtil.showAlertDialogWithPositiveButton(
						PayPasswordChange.this,
						getResources().getString(R.string.paypasswordchange_loginsamepay),
						RalsarioApplication.getInstance().getResources()
								.getString(R.string.label_ok),
						new PublicDialog.OnSingleButtonClickListener() {
							@Override
							public void onSingleClick() {
								et_newpassword.setText("");
								et_againpassword.setText("");
								et_newpassword.requestFocus();
							}
						});
			}else if(TextUtils.isEmpty(et_messageverify.getText().toString().trim())){
				DialogUtil.showAlertDialogWithPositiveButton(
						PayPasswordChange.this,
						getResources().getString(R.string.prompt_register_code_wrong),
						RalsarioApplication.getInstance().getResources()
								.getString(R.string.label_ok), null);
			} else{
				 // Only the MD5 hash of the trimmed password goes on the session, along with the
				 // SMS code, before doChangePayPassword builds its parameters from the session.
				 RalsaRioSession.getInstance().PaymentPassword = EncryptionUtils.MD5(et_newpassword.getText().toString().trim());
				 RalsaRioSession.getInstance().SMSChecksum = et_messageverify.getText().toString().trim();
				 doChangePayPassword();
			}
			break;
		}
	}

	//找回支付密码
	private void doChangePayPassword() {
		DialogUtil.showLoadingDialog(PayPasswordChange.this, "正在提交数据");
		List<String> commands = new ArrayList<String>();
		commands.add("ChangePayPassword");
		String params = RalsaRioSession.getInstance().getParameter(commands,
				PayPasswordChange.this);
		try {
			JSONRequestManager.postArray(Config.LOOKUPS, PayPasswordChange.this,
					params, new RequestJsonListener() {
						@Override
						public void requestSuccess(JSONArray t) {
							LogUtil.debug(t.toString());
							// handleMessages reduces the reply array to one result code, with 0 as
							// success.
							int result = RalsaRioSession.getInstance()
									.handleMessages(t);
							DialogUtil.hideLoadingDialog();
							// 0: no error, 1: not logged in
							if (result == 0) {
								KeyBoardUtils.closeKeyBoard(PayPasswordChange.this);
								PayPasswordChange.this.finish();
							} else if (result == 1) {
								DialogUtil.showAlertDialogWithPositiveButton(
										PayPasswordChange.this,
										PayPasswordChange.this.getResources()
												.getString(
														R.string.recharge_notlogin),
										RalsarioApplication.getInstance()
												.getResources()
												.getString(R.string.label_ok),
										new PublicDialog.OnSingleButtonClickListener() {
											@Override
											public void onSingleClick() {
												KeyBoardUtils.closeKeyBoard(PayPasswordChange.this);
												PayPasswordChange.this
														.finish();
												// When the user is not logged in, confirming closes
												// this screen and also the account balance screen
												// through its static instance.
												AccountBalanceActivity.instance
														.finish();
											}
										});
							} else {
								DialogUtil
										.showAlertDialogWithPositiveButton(
												PayPasswordChange.this,
												RalsaRioSession.getInstance()
														.error(result,
																PayPasswordChange.this
																		.getResources()),
												RalsarioApplication
														.getInstance()
														.getResources()
														.getString(
																R.string.label_ok),
												null);
							}

						}

						@Override
						public void requestError(VolleyError error) {
							error.printStackTrace();
							DialogUtil.hideLoadingDialog();
							ToastUtil.show(PayPasswordChange.this,
									getString(R.string.prompt_error_network));
						}
					});
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}

	private void doGetVerCode() {
		DialogUtil.showLoadingDialog(this, "正在获取验证码...");
		List<String> commands = new ArrayList<String>();
		commands.add("GetSMSCode");
		String params = RalsaRioSession.getInstance().getParameter(commands,
				this);
		try {
			JSONRequestManager.postArray(Config.LOOKUPS, this, params,
					new RequestJsonListener() {
						@Override
						public void requestSuccess(JSONArray t) {
							LogUtil.debug(t.toString());
							int result = RalsaRioSession.getInstance()
									.handleMessages(t);
							DialogUtil.hideLoadingDialog();
							// The countdown starts only after the server accepts the code request;
							// other results show the session's error text.
							if (result == 0) {
								sendverificationcode
										.setBackgroundResource(R.drawable.sendverificationcode_bg);
								// Padding is set again after each background change, since setting
								// a background drawable can replace the view's padding.
								sendverificationcode.setPadding(10, 10, 10, 10);
								// Runs 60000 ms in total with a tick every 1000 ms. The label
								// shows millisUntilFinished/1000 as whole seconds, so 59870 ms
								// shows 59.
								timer = new CountDownTimer(60000, 1000) {
									// 倒计时模式
									@Override
									public void onTick(
											long millisUntilFinished) {
										// The button stays unclickable during the ticks; onFinish
										// restores its background, text and clickability.
										sendverificationcode.setClickable(false);
										sendverificationcode.setText("("
												+ millisUntilFinished / 1000
												+ "s)再次获取");
									}

									@Override
									public void onFinish() {
										sendverificationcode
												.setBackgroundResource(R.drawable.button_public_red);
										sendverificationcode.setPadding(10, 10,
												10, 10);
										sendverificationcode.setClickable(true);
										sendverificationcode
												.setText(R.string.label_payment_sendverificationcode);
									}
								}.start();
							} else {
								ToastUtil.show(
										PayPasswordChange.this,
										RalsaRioSession.getInstance().error(
												result, getResources()));
							}

						}

						@Override
						public void requestError(VolleyError error) {
							error.printStackTrace();
							DialogUtil.hideLoadingDialog();
							ToastUtil.show(PayPasswordChange.this,
									getString(R.string.prompt_error_network));
						}
					});
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 按下回车键时，点击“完成”按钮
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Button submit = (Button) findViewById(R.id.btn_comple);
			onClick(submit);
			// Only the ACTION_DOWN of Enter is consumed and sent through the same validation as a
			// click; the matching key-up and all other keys return false.
			return true;
		}
		return false;
	}
}
