/*
 * Runs a sign-in screen that starts from a mobile number. A membership check with the server
 * decides whether the login panel or the registration panel slides in, and that panel then logs
 * in, registers after an authorization code, or resets the password. Each action copies form
 * values into AppUtil.getProfile() and Globals.instance(), then a Server subclass passes command
 * names to Globals.instance().interactWithServer in doInBackground. onPostExecute reacts to the
 * returned integer status, treating 0 as success. Registration needs doGetCode to succeed first,
 * because only that reveals the code field and the register button.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.models.utils.Globals;
import com.ralsario.util.AppUtil;
import com.ralsario.receiver.PushTag;
import com.ralsario.util.ObscuredSharedPreferences;
import com.ralsario.util.SPUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Acts as its own click listener, text watcher and key listener, so every button is routed through
 * the switch on view id in onClick.
 */
public class LoginForScan extends Activity implements View.OnClickListener, TextWatcher, View.OnKeyListener {
	private Button leftButton;
	private EditText accountEditText;
	private EditText passwordEditText;
	/**
	 * Password typed in the registration panel, kept apart from passwordEditText, which only the
	 * login action reads.
	 */
	private EditText reg_psw;
	private Button right_button;
	private Button forget_button;
	/**
	 * Authorization code typed by the user; the register action compares its checksum from decode
	 * with Globals.instance().authorizationCode.
	 */
	private EditText codeNumEdit;
	private LinearLayout codeNumLayout;
	/**
	 * Holds the get-code button; doGetCode hides it once a code has been requested successfully.
	 */
	private LinearLayout registerGetcodeLayout;
	private Button registerGetcodeButton;
	private Button registerLoginButton;
	private LinearLayout registerLogin;
	private EditText prompt_name;
	/**
	 * Registration panel, shown by doChackUser when CheckMembership returns 0.
	 */
	private LinearLayout not_vip_layout;
	/**
	 * Login panel, shown by doChackUser when CheckMembership returns status 3.
	 */
	private LinearLayout have_vip_layout;
	private TextView navigationBarTitle;
	/**
	 * Gender choice: position 0 maps to Gender or Sex value 2, any other position maps to 1, both
	 * here and in onResume.
	 */
	private Spinner spinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application's activity list.
		RalsarioApplication.addActivity(this);
		// Must run before setContentView, otherwise the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_login_for_scan);

		Button currentButton = (Button) findViewById(R.id.login);
		currentButton.setOnClickListener(this);

		accountEditText = (EditText) findViewById(R.id.account);
		// The key listener makes Enter on the number field act like the right button, and the text
		// watcher clears the login password when the number is shortened.
		accountEditText.setOnKeyListener(this);
		accountEditText.addTextChangedListener(this);

		passwordEditText = (EditText) findViewById(R.id.passwd);
		reg_psw = (EditText) findViewById(R.id.reg_psw);

		navigationBarTitle = (TextView) findViewById(R.id.title);
		navigationBarTitle.setVisibility(View.VISIBLE);
		navigationBarTitle.setText("输入手机号");

		leftButton = (Button) findViewById(R.id.left_button);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		right_button = (Button) findViewById(R.id.right_button);
		right_button.setVisibility(View.VISIBLE);
		right_button.setOnClickListener(this);

		forget_button = (Button) findViewById(R.id.forget);
		forget_button.setOnClickListener(this);

		codeNumEdit = (EditText) findViewById(R.id.code_num_edit);
		codeNumLayout = (LinearLayout) findViewById(R.id.code_num);
		registerGetcodeLayout = (LinearLayout) findViewById(R.id.register_getcode_layout);
		registerGetcodeButton = (Button) findViewById(R.id.register_getcode);
		registerGetcodeButton.setOnClickListener(this);
		registerLoginButton = (Button) findViewById(R.id.register_login_button);
		registerLoginButton.setOnClickListener(this);
		registerLogin = (LinearLayout) findViewById(R.id.register_login);
		prompt_name = (EditText) findViewById(R.id.name);

		not_vip_layout = (LinearLayout) findViewById(R.id.not_ralsario_vip_layout);
		have_vip_layout = (LinearLayout) findViewById(R.id.have_ralsario_vip_layout);

		// 初始化注册——下面的选择性别的下拉列表
		String[] mItems = getResources().getStringArray(R.array.spinnername);
		// 建立数据源
		ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, R.id.spinner_item, mItems);
		spinner = (Spinner) findViewById(R.id.gender_spinner);
		// 绑定 Adapter到控件
		spinner.setAdapter(_Adapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs the analytics event every time the screen comes back to the front, not only on
		// first creation.
		MobclickAgent.onEvent(this, "Entering_Mobile");
		// Prefills name and gender from saved contact info; Sex 2 selects position 0, any other
		// value selects position 1.
		prompt_name.setText(SPUtil.getContactInfo().LinkMan);
		spinner.setSelection(SPUtil.getContactInfo().Sex == 2 ? 0 : 1);
		accountEditText.requestFocus();

		// Moves the cursor to the end of the number so typing continues after the existing text.
		Selection.setSelection(accountEditText.getText(), accountEditText.length());
		// Runs on every resume, so a push that arrived while the screen was in the background is
		// handled when it reappears.
		pushAction();
	}

	/**
	 * Warns the user when a pending push notification was meant for a different mobile number than
	 * the account stored in the "ralsario" preferences.
	 */
	private void pushAction() {
		PushTag.getinstanse();
		int pushState = PushTag.getState();
		String pushUser = PushTag.getMobile();
		boolean isOpen = PushTag.isPush;
		ObscuredSharedPreferences prefs = new ObscuredSharedPreferences(RalsarioApplication.getInstance(),
				RalsarioApplication.getInstance().getSharedPreferences("ralsario", Context.MODE_PRIVATE));
		// Empty string when no account has been saved yet.
		String userId = prefs.getString("Account", "");
		if (isOpen) {
			// Order-status pushes for a number other than the saved account close the push and
			// show the order-change reminder.
			if ((pushState == PushTag.order_status_changed || pushState == PushTag.order_status_changed_done)
					&& !TextUtils.equals(userId, pushUser)) {
				PushTag.closePush();
				String reminder = pushUser;
				// 隐藏手机号中间四位
				if (!TextUtils.isEmpty(pushUser) && pushUser.length() == 11) {
					reminder = pushUser.substring(0, 3) + "****" + pushUser.substring(7, 11);
				}
				new AlertDialog.Builder(LoginForScan.this).setMessage(getResources().getString(R.string.reminder_order_change, reminder))
						.setNegativeButton(R.string.label_ok, null).show();
			}
			// Authorization-code pushes follow the same rule but use the get-code reminder text.
			if (pushState == PushTag.order_status_code && !TextUtils.equals(userId, pushUser)) {
				PushTag.closePush();
				String reminder = pushUser;
				if (!TextUtils.isEmpty(pushUser) && pushUser.length() == 11) {
					reminder = pushUser.substring(0, 3) + "****" + pushUser.substring(7, 11);
				}
				new AlertDialog.Builder(LoginForScan.this).setMessage(getResources().getString(R.string.reminder_get_code, reminder))
						.setNegativeButton(R.string.label_ok, null).show();
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean retCode = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
		}
		// Enter pressed on the number field runs the same validation and membership check as the
		// right button; returning true consumes the key so the field does not handle it too.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			onClick(findViewById(R.id.right_button));
			retCode = true;
		}
		return retCode;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clears the login password whenever the trimmed number drops to three characters or
		// fewer; for example, deleting back to "138" empties the password field.
		if (accountEditText.getText().toString().trim().length() <= 3) {
			passwordEditText.setText("");
		}
	}

	@Override
	public void onClick(View currentView) {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = this.getCurrentFocus();
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);// 隐藏键盘
		}
		switch (currentView.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.right_button:
			// The number is copied into the profile before validation, so the profile may hold
			// invalid text when a dialog rejects it.
			AppUtil.getProfile().PersonalInformation.Mobile = accountEditText.getText().toString();
			if (TextUtils.isEmpty(accountEditText.getText().toString())) {
				new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.prompt_login_mobile_empty))
						.setPositiveButton(getResources().getString(R.string.label_ok), null).show()
						.setCanceledOnTouchOutside(false);
			} else if (!accountEditText.getText().toString().matches("1\\d{10}$")) {
				new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.prompt_login_mobile_error))
						.setPositiveButton(getResources().getString(R.string.label_ok), null).show()
						.setCanceledOnTouchOutside(false);
			} else {
				doChackUser();
			}
			break;
		case R.id.login:
			// The password goes into Globals before validation; doLogin later saves this same
			// value to preferences after a successful login.
			Globals.instance().passwd = passwordEditText.getText().toString();
			AppUtil.getProfile().PersonalInformation.Mobile = accountEditText.getText().toString();
			if (!TextUtils.isEmpty(accountEditText.getText().toString())
					&& !TextUtils.isEmpty(passwordEditText.getText().toString())) {
				if (!accountEditText.getText().toString().matches("1\\d{10}$")) {
					new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.prompt_login_mobile_error))
							.setPositiveButton(getResources().getString(R.string.label_ok), null).show()
							.setCanceledOnTouchOutside(false);
				} else {
					doLogin();
				}
			} else {
				// Reached when either the number or the password is empty.
				new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.prompt_login_field_empty))
						.setPositiveButton(getResources().getString(R.string.label_ok), null).show()
						.setCanceledOnTouchOutside(false);
			}
			break;
		case R.id.forget:
			AppUtil.getProfile().PersonalInformation.Mobile = accountEditText.getText().toString();
			if (TextUtils.isEmpty(accountEditText.getText().toString())) {
				new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.prompt_login_mobile_empty))
						.setPositiveButton(getResources().getString(R.string.label_ok), null).show()
						.setCanceledOnTouchOutside(false);
			} else if (!accountEditText.getText().toString().matches("1\\d{10}$")) {
				new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.prompt_login_mobile_error))
						.setPositiveButton(getResources().getString(R.string.label_ok), null).show()
						.setCanceledOnTouchOutside(false);
			} else {
				// Password reset runs only after the user confirms; cancel does nothing.
				new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.notify_psw_will_change))
						.setNegativeButton(getResources().getString(R.string.title_cancel), null)
						.setPositiveButton(getResources().getString(R.string.label_ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								doReset();

							}
						}).show();
			}
			break;
		case R.id.register_getcode:
			AppUtil.getProfile().PersonalInformation.Mobile = accountEditText.getText().toString();
			if (TextUtils.isEmpty(accountEditText.getText().toString())) {
				new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.prompt_login_mobile_empty))
						.setPositiveButton(getResources().getString(R.string.label_ok), null).show()
						.setCanceledOnTouchOutside(false);
			} else if (!accountEditText.getText().toString().matches("1\\d{10}$")) {
				new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.prompt_login_mobile_error))
						.setPositiveButton(getResources().getString(R.string.label_ok), null).show()
						.setCanceledOnTouchOutside(false);
			} else {
				doGetCode();
			}
			break;
		case R.id.register_login_button:
			// Copies password, number, trimmed name and gender into shared state. For example,
			// spinner position 0 gives Gender 2 and position 1 gives Gender 1.
			Globals.instance().passwd = reg_psw.getText().toString();
			AppUtil.getProfile().PersonalInformation.Mobile = accountEditText.getText().toString();
			AppUtil.getProfile().PersonalInformation.Name = prompt_name.getText().toString().trim();
			AppUtil.getProfile().PersonalInformation.Gender = spinner.getSelectedItemPosition() == 0 ? 2 : 1;
			if (!TextUtils.isEmpty(reg_psw.getText().toString())
					&& !TextUtils.isEmpty(accountEditText.getText().toString())) {
				// Checks run in order: password shorter than 6 characters, empty name, then a
				// wrong code. Only the first failing check is reported, and doRegister runs only
				// when all pass.
				if (reg_psw.getText().toString().length() < 6) {
					new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.prompt_register_passwd_illegal))
							.setPositiveButton(getResources().getString(R.string.label_ok), null).show()
							.setCanceledOnTouchOutside(false);
				} else if (TextUtils.isEmpty(prompt_name.getText().toString().trim())) {
					new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.prompt_register_name_empty))
							.setPositiveButton(getResources().getString(R.string.label_ok), null).show()
							.setCanceledOnTouchOutside(false);
				} else if (decode(codeNumEdit.getText().toString()) != Globals.instance().authorizationCode) {
					new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.prompt_register_code_wrong))
							.setPositiveButton(getResources().getString(R.string.label_ok), null).show()
							.setCanceledOnTouchOutside(false);
				} else {
					doRegister();
				}
			} else {
				new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.prompt_login_field_empty))
						.setPositiveButton(getResources().getString(R.string.label_ok), null).show()
						.setCanceledOnTouchOutside(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Computes CRC32 over the string's bytes in the platform default charset and returns it as an
	 * unsigned value in a long, from 0 to 4294967295.
	 */
	private long decode(String str) {
		CRC32 crc = new CRC32();
		crc.update(str.getBytes());
		return crc.getValue();
	}

	/**
	 * Sends DoRegister and then GetProfile. GetProfile is sent only if DoRegister returns 0, and
	 * the first non-zero status is what onPostExecute receives.
	 */
	public void doRegister() {
		Server thread = new Server(this, getResources().getString(R.string.prompt_waiting)) {

			@Override
			protected Integer doInBackground(String... params) {
				Integer result = 0;
				List<String> commands = new ArrayList<String>();
				commands.add("DoRegister");
				result = Globals.instance().interactWithServer(commands, null, null);
				if (result != 0) {
					return result;
				}

				List<String> commands1 = new ArrayList<String>();
				commands1.add("GetProfile");
				result = Globals.instance().interactWithServer(commands1, null, null);
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result != 0) {
					// Globals turns the status code into a message using the app resources.
					new AlertDialog.Builder(LoginForScan.this).setMessage(Globals.instance().error(result, getResources()))
							.setNegativeButton(getResources().getString(R.string.label_ok), null).show()
							.setCanceledOnTouchOutside(false);
				} else {
					Tracker easyTracker = EasyTracker.getInstance(LoginForScan.this);
					// Reports the registration-success screen name and custom dimension 1 to
					// analytics.
					easyTracker.set("&cd", "注册成功");
					easyTracker.set(Fields.customDimension(1), "Yes");
					easyTracker.send(MapBuilder.createAppView().build());

					MobclickAgent.onEvent(LoginForScan.this, "Step3ForRegistration");
					Log.e("mian", "step3ForRegistration");
					ObscuredSharedPreferences prefs = new ObscuredSharedPreferences(LoginForScan.this,
							LoginForScan.this.getSharedPreferences("ralsario", Context.MODE_PRIVATE));
					// Sets SaveAccount only when the key is missing, so an existing choice stays
					// as it is.
					if (!prefs.contains("SaveAccount")) {
						prefs.edit().putBoolean("SaveAccount", true).commit();
					}
					// Stores the number and password so the account can be reused on later
					// launches, as pushAction does when it reads "Account".
					prefs.edit().putString("Account", AppUtil.getProfile().PersonalInformation.Mobile).commit();
					prefs.edit().putString("Passwd", Globals.instance().passwd).commit();
					// The welcome text takes the name and a title: Gender 1 gives 先生, any other
					// value gives 女士.
					new AlertDialog.Builder(LoginForScan.this)
							.setMessage(
									String.format(getResources().getString(R.string.format_welcome),
											AppUtil.getProfile().PersonalInformation.Name,
											AppUtil.getProfile().PersonalInformation.Gender == 1 ? "先生" : "女士"))
							.setPositiveButton(getResources().getString(R.string.label_start), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									// Hides the keyboard before finishing, using the view focused
									// at the moment of the click.
									View currentView = getWindow().getCurrentFocus();
									if (currentView != null) {
										InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);// 隐藏键盘
									}
									finish();
								}
							}).show().setCanceledOnTouchOutside(false);
				}
			}

		};
		thread.execute("");
	}

	private void doChackUser() {
		// Sends only CheckMembership and swaps panels based on the status it returns.
		Server thread = new Server(this, getResources().getString(R.string.prompt_login)) {

			@Override
			protected Integer doInBackground(String... params) {
				Integer result = 0;
				List<String> commands = new ArrayList<String>();
				commands.add("CheckMembership");
				result = Globals.instance().interactWithServer(commands, null, null);
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result != 0) {
					// Status 3 reveals the login panel; any other non-zero status shows an error
					// dialog and leaves the form as it was.
					if (result == 3) {
						have_vip_layout.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(LoginForScan.this, R.anim.slide_in_bottom);
						have_vip_layout.setAnimation(animation);
						right_button.setVisibility(View.INVISIBLE);
						not_vip_layout.setVisibility(View.GONE);
						// Disables the number field and hides the right button so the checked
						// number cannot change after a panel appears.
						accountEditText.setEnabled(false);
						navigationBarTitle.setText("登录后点餐");
					} else {
						new AlertDialog.Builder(LoginForScan.this).setMessage(Globals.instance().error(result, getResources()))
								.setNegativeButton(getResources().getString(R.string.label_ok), null).show()
								.setCanceledOnTouchOutside(false);
					}
				} else {
					// Status 0 reveals the registration panel with the same slide-in animation and
					// locks the number field in the same way.
					have_vip_layout.setVisibility(View.GONE);
					not_vip_layout.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(LoginForScan.this, R.anim.slide_in_bottom);
					not_vip_layout.setAnimation(animation);
					right_button.setVisibility(View.INVISIBLE);
					accountEditText.setEnabled(false);
					navigationBarTitle.setText("注册后点餐");
				}
			}
		};
		thread.execute("");
	}

	/**
	 * Sends DoLogin, then GetProfile, GetAddressList and GetCardList in one batch that runs only
	 * if the login returns 0.
	 */
	private void doLogin() {
		Server thread = new Server(this, getResources().getString(R.string.prompt_login)) {
			@Override
			protected Integer doInBackground(String... params) {
				Integer result = 0;
				List<String> commands = new ArrayList<String>();
				commands.add("DoLogin");
				result = Globals.instance().interactWithServer(commands, null, null);
				if (result != 0) {
					return result;
				}

				List<String> historyAddress = new ArrayList<String>();
				historyAddress.add("GetProfile");
				historyAddress.add("GetAddressList");
				historyAddress.add("GetCardList");
				result = Globals.instance().interactWithServer(historyAddress, null, null);
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result != 0) {
					// A failed login resets the logged-in flag and the token. The chained
					// assignment also sets Globals passwd to "" and then empties the password
					// field.
					Globals.instance().isLogined = false;
					SPUtil.putToken("");
					passwordEditText.setText(Globals.instance().passwd = "");// 清空密码
					new AlertDialog.Builder(LoginForScan.this).setMessage(Globals.instance().error(result, getResources()))
							.setNegativeButton(getResources().getString(R.string.label_ok), null).show()
							.setCanceledOnTouchOutside(false);
				} else {

					ObscuredSharedPreferences prefs = new ObscuredSharedPreferences(LoginForScan.this,
							LoginForScan.this.getSharedPreferences("ralsario", Context.MODE_PRIVATE));

					// Saves the account and password only after every command has succeeded.
					prefs.edit().putString("Account", AppUtil.getProfile().PersonalInformation.Mobile).commit();
					prefs.edit().putString("Passwd", Globals.instance().passwd).commit();
					// Drops any previous payment selection and clears the isStroll flag now that a
					// user is logged in.
					Globals.instance().currentPayment = null;
					Globals.instance().isStroll = false;
					// 更新订单数目
					int todayOrder = AppUtil.getProfile().TodayOrders;
					// Broadcasts "setOrderSize" with TodayOrders from the profile that GetProfile
					// just refreshed, so listeners can update the order count.
					Intent intent = new Intent();
					intent.setAction("setOrderSize");
					intent.putExtra("todayOrder", todayOrder);
					sendBroadcast(intent);

					// Reports the login-success screen name and custom dimension 1 to analytics
					// before closing.
					Tracker easyTracker = EasyTracker.getInstance(LoginForScan.this);
					easyTracker.set("&cd", "登录成功");
					easyTracker.set(Fields.customDimension(1), "Yes");
					easyTracker.send(MapBuilder.createAppView().build());
					finish();
				}
			}
		};
		thread.execute("");
	}

	/**
	 * Requests an authorization code for the number already copied into the profile by onClick.
	 */
	protected void doGetCode() {
		Server thread = new Server(this, getResources().getString(R.string.prompt_waiting)) {

			@Override
			protected Integer doInBackground(String... params) {

				int result = 0;
				List<String> getCodecommand = new ArrayList<String>();
				getCodecommand.add("GetAuthorizationCode");
				result = Globals.instance().interactWithServer(getCodecommand, null, null);

				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);

				if (result != 0) {
					new AlertDialog.Builder(LoginForScan.this).setMessage(Globals.instance().error(result, getResources()))
							.setPositiveButton(getResources().getString(R.string.label_ok), null).show()
							.setCanceledOnTouchOutside(false);

				} else {
					// On success the form is copied into the profile again, this time with the
					// number trimmed, so later edits before registering are overwritten by the
					// register click.
					AppUtil.getProfile().PersonalInformation.Mobile = accountEditText.getText().toString().trim();
					AppUtil.getProfile().PersonalInformation.Name = prompt_name.getText().toString().trim();
					AppUtil.getProfile().PersonalInformation.Gender = spinner.getSelectedItemPosition() != 0 ? 1 : 2;
					Globals.instance().passwd = reg_psw.getText().toString();
					// Reveals the code field and the register button and hides the get-code row;
					// the register button is reachable only after this step.
					codeNumLayout.setVisibility(View.VISIBLE);
					registerGetcodeLayout.setVisibility(View.GONE);
					registerLogin.setVisibility(View.VISIBLE);
				}
			}
		};

		thread.execute("");
	}

	private void doReset() {
		// Sends ResetPassword for the number onClick stored in the profile, after the user has
		// confirmed.
		Server thread = new Server(this, getResources().getString(R.string.prompt_waiting)) {

			@Override
			protected Integer doInBackground(String... params) {
				Integer result = 0;
				List<String> commands = new ArrayList<String>();
				commands.add("ResetPassword");
				result = Globals.instance().interactWithServer(commands, null, null);
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result != 0) {
					String message = Globals.instance().error(result, getResources());
					// Status 9 gets its own find-password-failed message; other non-zero statuses
					// use the general error text from Globals.
					if (result == 9) {
						message = getResources().getString(R.string.prompt_find_psw_failed);
					}
					new AlertDialog.Builder(LoginForScan.this).setMessage(message)
							.setNegativeButton(getResources().getString(R.string.label_ok), null).show()
							.setCanceledOnTouchOutside(false);
				} else {
					// A successful reset only shows a confirmation and leaves the screen open.
					new AlertDialog.Builder(LoginForScan.this).setMessage(getResources().getString(R.string.prompt_login_resetting_done))
							.setPositiveButton(getResources().getString(R.string.label_ok), null).show()
							.setCanceledOnTouchOutside(false);
				}
			}
		};

		thread.execute("");
	}
}
