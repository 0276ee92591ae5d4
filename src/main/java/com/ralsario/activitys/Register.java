/*
 * Collects a mobile number and password for sign-up, checks them locally, then makes two chained
 * server calls before opening the Authenticate screen. Tapping the message button, or pressing
 * Enter in the password field, runs the checks in order and saves the trimmed number to the shared
 * profile. It then calls checkUserIsExists, whose success leads to getVerificationCode, whose
 * success starts Authenticate. beforeTextChanged and afterTextChanged share beforeLength to insert
 * spaces into the number as it is typed.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.android.volley.AuthFailureError;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.Profile;
import com.ralsario.models.response.CheckMembershipResp;
import com.ralsario.models.response.GetAuthorizationCodeResp;
import com.ralsario.models.response.body.GetAuthorizationCodeBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.CheckMembership;
import com.ralsario.protocol.GetAuthorizationCode;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.EncryptionUtils;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Register extends RalsaRioBaseActivity implements View.OnClickListener, TextWatcher {
	private ImageView mTitleLeftButton;
	private RadioButton mLadyRadioButton;
	private EditText mMobileEditText;
	private EditText mNickNameEditText;
	private EditText mPasswordEditText;
	private Button mGetMesgButton;
	/**
	 * Read from the launching intent; when true, an extra analytics event is logged and the flag
	 * is forwarded to Authenticate.
	 */
	private boolean isWhere;
	/**
	 * Length of the mobile text just before an edit; afterTextChanged compares against it to tell
	 * whether characters were added or removed.
	 */
	private int beforeLength;
	/**
	 * Optional prefilled number from the launching intent; when non-empty, it is placed in the
	 * field and the keyboard is shown.
	 */
	private String phone;
	/**
	 * Only created when a number is prefilled, so it may stay null.
	 */
	private Timer mKeyboardTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
		// Extras are read before initSetting runs, because initSetting depends on phone.
		isWhere = getIntent().getBooleanExtra("isWhere", false);
		phone = getIntent().getStringExtra("phone");
		initView();
		initSetting();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegUser");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegUser");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		mTitleLeftButton = (ImageView) findViewById(R.id.img_back);
		mLadyRadioButton = (RadioButton) findViewById(R.id.rb_lady);
		mMobileEditText = (EditText) findViewById(R.id.edit_mobile);
		mNickNameEditText = (EditText) findViewById(R.id.edit_nickname);
		mPasswordEditText = (EditText) findViewById(R.id.edit_passwd);
		mGetMesgButton = (Button) findViewById(R.id.btn_message);

	}

	private void initSetting() {
		if (!StringUtils.isEmpty(phone)) {
			mMobileEditText.setText(phone);
			mMobileEditText.setSelection(phone.length());
			mMobileEditText.requestFocus();
			// Show the soft keyboard once the layout has settled
			mKeyboardTimer = new Timer();
			mKeyboardTimer.schedule(new TimerTask() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					// The task cancels its own timer after the single run; onDestroy also cancels
					// it if the screen closes within the 300 ms delay.
					mKeyboardTimer.cancel();
				}
			}, 300);
		}
		mTitleLeftButton.setVisibility(View.VISIBLE);
		// The lady option starts checked, so the gender sent later is 2 unless the user changes
		// it.
		mLadyRadioButton.setChecked(true);
		mTitleLeftButton.setOnClickListener(this);
		mGetMesgButton.setOnClickListener(this);
		mMobileEditText.addTextChangedListener(this);
		// Only the password field gets this listener, so Enter there submits just like the button
		// does.
		mPasswordEditText.setOnKeyListener(onKeyListener);
	}

	private void back() {
		KeyBoardUtils.closeKeyBoard(Register.this);
		finish();
	}

	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
			// The return value tells the system whether the key was consumed; only Back on release
			// and Enter on press are consumed, and all other keys pass through.
			boolean f = false;
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				back();
				f = true;
			} else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				f = true;
				// The button view is looked up so that onClick matches its id and runs the same
				// validation.
				onClick(findViewById(R.id.btn_message));
			}
			return f;
		};
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			back();
		} else if (v.getId() == R.id.btn_message) {
			AppUtil.setAgImmersion(this);

			// Checks run in a fixed order and the first failure shows a toast and stops; the
			// number is tested with its display spaces removed by trimAll.
			if (StringUtils.isEmpty(mMobileEditText.getText().toString())) {
				showAlertDialog(R.string.prompt_register_mobile_empty);
			} else if (!StringUtils.isPhoneNumber(StringUtils.trimAll(mMobileEditText.getText().toString()))) {
				showAlertDialog(R.string.prompt_register_mobile_illegal);
			} else if (StringUtils.isEmpty(mPasswordEditText.getText().toString())) {
				showAlertDialog(R.string.prompt_register_passwd_empty);
			} else if (!StringUtils.isEmpty(mPasswordEditText.getText().toString())
					&& mPasswordEditText.getText().toString().length() < 6) {
				// Passwords shorter than 6 characters are rejected, e.g. length 5 stops here while
				// length 6 goes on to the space check.
				showAlertDialog(R.string.label_register_passwd_hint);
			} else if (mPasswordEditText.getText().toString().contains(" ")) {
				ToastUtil.show(Register.this, R.string.password_matches);
			} else {
				if (isWhere) {
					MobclickAgent.onEvent(Register.this, "OrderRegister_ClickGetAuthCode");
				}
				MobclickAgent.onEvent(Register.this, "Step2ForRegistration");
				Profile profile = AppUtil.getProfile();
				// The number is saved to the profile before the server check, so it stays stored
				// even if the check fails.
				profile.PersonalInformation.Mobile = StringUtils.trimAll(mMobileEditText.getText().toString());
				AppUtil.updateProfile(profile);
				checkUserIsExists();
			}
		}

	}

	public void showAlertDialog(int msg) {
		ToastUtil.show(Register.this, msg);
	}

	private void checkUserIsExists() {
		try {
			DialogUtil.showLoadingDialog(Register.this, getResources().getString(R.string.prompt_waiting));
			CheckMembership c = new CheckMembership();
			JSONObject jsonObject = c.encoding(EncryptionUtils.encryptPhone(StringUtils.trimAll(mMobileEditText
					.getText().toString())));
			String params = new JSONArray().put(jsonObject).toString();

			JSONRequestManager.post(Config.LOOKUPS, Register.this, params, new RequestModelListener() {

				@Override
				public void requestSuccess(List<Object> json) {
					DialogUtil.hideLoadingDialog();
					// Only proceeds when the first response element and its Body are present;
					// otherwise the loading dialog is simply hidden.
					if (json != null && json.get(0) != null && ((CheckMembershipResp) json.get(0)).Body != null) {
						getVerificationCode();
					}
				}

				@Override
				public void requestError(int errorCode, String errorMesg) {
					DialogUtil.hideLoadingDialog();
					// Code 3: the mobile number is already registered
					if (errorCode == 3) {
						DialogUtil.showAlertDialog(Register.this, "手机号" + StringUtils.formatPhone(StringUtils.trimAll(mMobileEditText.getText().toString())) + "已被注册，您可以直接登录 ",
								"重新输入", "登录", new PublicDialog.OnButtonClickListener() {

									@Override
									public void onLeftClick() {
										// Clearing the field also fires the text watcher, and the
										// keyboard reopens so a new number can be entered.
										mMobileEditText.setText("");
										KeyBoardUtils.showKeyboard(Register.this, mMobileEditText);
									}

									@Override
									public void onRightClick() {
										Intent intent = new Intent(Register.this, Login.class);
										intent.putExtra("phone",
												StringUtils.trimAll(mMobileEditText.getText().toString()));
										// Returns the number under "phone" with result code 100 to
										// whichever screen started this one.
										setResult(100, intent);
										finish();
									}
								});
					} else {
						// Any other code is turned into a message by the session's error lookup.
						ToastUtil.show(Register.this,
								RalsaRioSession.getInstance().error(errorCode, getResources()));

					}
				}

			}, CheckMembershipResp.class);
		} catch (AuthFailureError e1) {
			e1.printStackTrace();
			// The exception arises while building the request, so no request is sent.
			AppUtil.showRequstWhenNetworkError();
		}

	}

	/**
	 * Called only after the membership check succeeds; it posts the encrypted number to the same
	 * endpoint with the GetAuthorizationCode payload.
	 */
	public void getVerificationCode() {
		try {
			GetAuthorizationCode ga = new GetAuthorizationCode();
			JSONObject jsonObject = ga.encoding(EncryptionUtils.encryptPhone(StringUtils.trimAll(mMobileEditText
					.getText().toString())));
			String params = new JSONArray().put(jsonObject).toString();

			JSONRequestManager.post(Config.LOOKUPS, Register.this, params, new RequestModelListener() {

				@Override
				public void requestSuccess(List<Object> json) {
					if (json != null && json.get(0) != null && ((GetAuthorizationCodeResp) json.get(0)).Body != null) {
						Profile profile = AppUtil.getProfile();
						// Name is set from a fixed string resource, and gender is 2 when the lady
						// option is checked, otherwise 1.
						profile.PersonalInformation.Name = StringUtils.trimAll(getResources().getString(
								R.string.label_username));
						profile.PersonalInformation.Gender = mLadyRadioButton.isChecked() ? 2 : 1;
						AppUtil.updateProfile(profile);
						Intent intent = new Intent(Register.this, Authenticate.class);
						intent.putExtra("isWhere", isWhere);
						intent.putExtra("password", StringUtils.trimAll(mPasswordEditText.getText().toString()));
						// The phone extra keeps the spaces added by the formatter, while the
						// password has trimAll applied.
						intent.putExtra("phone", mMobileEditText.getText().toString());
						intent.putExtra("authorizationCode",
								((GetAuthorizationCodeBody) ((GetAuthorizationCodeResp) json.get(0)).Body).Code);
						// onActivityResult acts on resultCode only, not on this request code.
						Register.this.startActivityForResult(intent, 100);
					}

				}

				@Override
				public void requestError(int errorCode, String errorMesg) {
					ToastUtil.show(Register.this,
							RalsaRioSession.getInstance().error(errorCode, Register.this.getResources()));
				}

			}, GetAuthorizationCodeResp.class);
		} catch (AuthFailureError e) {
			e.printStackTrace();
			AppUtil.showRequstWhenNetworkError();
		}

	}

	// Formats the mobile number as "xxx xxxx xxxx" while typing
	public void afterTextChanged(Editable s) {
		// Worked example: typing a fourth character turns "1234" into "123 4", and the ninth
		// character turns "123 45678" into "123 4567 8". Each setText re-enters this watcher, but
		// the re-entered call sees no length that triggers another change, so the recursion stops.
		String txt = mMobileEditText.getText().toString();
		int afterLen = txt.length();
		if (afterLen > beforeLength) {
			if (txt.length() == 4 || txt.length() == 9) {
				mMobileEditText.setText(new StringBuffer(txt).insert(txt.length() - 1, " ").toString());
			}
		} else if (afterLen < beforeLength) {
			// On deletion the text is trimmed, so removing "4" from "123 4" leaves "123" rather
			// than "123 ".
			mMobileEditText.setText(s.toString().trim());
		}
		// setText resets the cursor, so it is moved back to the end after every change, including
		// edits made mid-text.
		mMobileEditText.setSelection(mMobileEditText.getText().length());
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Saved for afterTextChanged, which runs after the edit is applied.
		beforeLength = s.length();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// Only result 200 is handled: this screen sets the same result and finishes, which passes
		// it on to its own caller; other results are ignored.
		case 200:
			setResult(200);
			finish();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The timer is null when no number was prefilled.
		if (mKeyboardTimer != null) {
			mKeyboardTimer.cancel();
		}
		super.onDestroy();
	}

}
