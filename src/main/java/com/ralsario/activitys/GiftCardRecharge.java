/*
 * Lets the user redeem a gift card with its number and password. The complete button, or Enter on
 * the password field, checks both inputs, stores them in fields and posts a recharge command to
 * the lookups endpoint. On success it hides the keyboard, starts a separate profile request to
 * refresh the cached profile, and shows a dialog that either closes the screen or clears the
 * inputs for another card. getRequestJson reads the stored number and password, so they must be
 * set before the recharge command is encoded.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.DoGiftCardRecharge;
import com.ralsario.protocol.GetProfile;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼品卡号充值
 */
public class GiftCardRecharge extends RalsaRioBaseActivity implements View.OnClickListener, View.OnKeyListener {

	private ImageView left_button;
	private TextView title;
	private Button right_button;
	private Button buto_comple;

	private EditText et_giftnum;
	private EditText et_cardpassword;

	/**
	 * Trimmed inputs captured on a valid submit. getRequestJson reads them when encoding the
	 * recharge command, so they hold the last submitted card until the next submit.
	 */
	private String GiftCardNum;
	private String GiftCardPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftcardrecharge_activity);
		initView();
	}

	private void initView() {
		left_button = (ImageView) findViewById(R.id.left_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.gift_number_recharge);

		right_button = (Button) findViewById(R.id.right_button);
		right_button.setVisibility(View.INVISIBLE);

		buto_comple = (Button) findViewById(R.id.buto_comple);
		buto_comple.setOnClickListener(this);

		et_giftnum = (EditText)findViewById(R.id.et_giftnum);
		et_cardpassword = (EditText)findViewById(R.id.et_cardpassword);
		// Only the password field gets the key listener, so Enter submits from there but not from
		// the card number field.
		et_cardpassword.setOnKeyListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			// The keyboard is hidden through the password field's window token before the screen
			// closes, so it does not stay open over the previous screen.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_cardpassword.getWindowToken(), 0);
			finish();
			break;
		case R.id.buto_comple:
			// The number is checked before the password, so with both empty only the number prompt
			// appears. Whitespace-only input counts as empty because of trim.
			if (TextUtils.isEmpty(et_giftnum.getText().toString().trim())) {
				DialogUtil.showAlertDialogWithPositiveButton(this,
						getResources().getString(R.string.giftcardrecharge_numempty),
						getResources().getString(R.string.label_ok), null);
			} else if(TextUtils.isEmpty(et_cardpassword.getText().toString().trim())){
				DialogUtil.showAlertDialogWithPositiveButton(this,
					getResources().getString(R.string.giftcardrecharge_passwordempty),
					getResources().getString(R.string.label_ok), null);

			} else {
				GiftCardNum = et_giftnum.getText().toString().trim();
				GiftCardPsw = et_cardpassword.getText().toString().trim();
				doGiftCardRecharge();
			}
			// Logged on every press of the button, including presses that fail validation.
			MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Recharge_Gifts_Complete");
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a JSON array with one encoded object per command, in list order. For example,
	 * ["DoGiftCardRecharge"] yields a one-element array holding the encoded card number and
	 * password.
	 */
	private String getRequestJson(List<String> commands) {
		JSONArray commandsArray = new JSONArray();
		for (String command : commands) {
			JSONObject jsonObject = null;
			if ("DoGiftCardRecharge".equals(command)) {
				jsonObject = new DoGiftCardRecharge().encoding(GiftCardNum, GiftCardPsw);
			} else if ("GetProfile".equals(command)) {
				jsonObject = new GetProfile().encoding();
			} else {
				// 未知命令用空对象占位
				jsonObject = new JSONObject();
			}
			commandsArray.put(jsonObject);
		}

		return commandsArray.toString();
	}

	/**
	 * 礼品卡充值
	 */
	private void doGiftCardRecharge() {
		// Shown before the request and hidden in either callback before any result dialog opens.
		DialogUtil.showLoadingDialog(this,getResources().getString(R.string.prompt_utils_change_password));
		List<String> commands = new ArrayList<String>();
		commands.add("DoGiftCardRecharge");
		String params = getRequestJson(commands);
		try {
			JSONRequestManager.postArray(Config.LOOKUPS, this, params, new RequestJsonListener() {

				@Override
				public void requestSuccess(JSONArray response) {
					LogUtil.debug(response.toString());
					// handleMessages reduces the response to a result code. 0 is success, 1 gets
					// the account error dialog, and any other value is turned into a message by
					// error().
					int result = RalsaRioSession.getInstance().handleMessages(response);
					DialogUtil.hideLoadingDialog();
					if (result != 0) {
						if (result == 1) {
							DialogUtil
									.showAccountErrorDialog(GiftCardRecharge.this);
						} else {
							DialogUtil
							.showAlertDialogWithPositiveButton(
									GiftCardRecharge.this,
									RalsaRioSession.getInstance().error(
											result,
											GiftCardRecharge.this
													.getResources()),
									GiftCardRecharge.this.getResources()
											.getString(R.string.label_ok), null);
						}
					} else {
						// 隐藏软键盘
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_cardpassword.getWindowToken(), 0);
						
						// The profile refresh is started before the result dialog and runs on its
						// own; its outcome does not change the dialog.
						doGetProfile();
						// The dialog text comes from the session's GiftCardTip. The left button
						// closes the screen; the right one clears both fields and refocuses the
						// number field for another card.
						DialogUtil
						.showAlertDialog(
								GiftCardRecharge.this,
								RalsaRioSession.getInstance().GiftCardTip,
								GiftCardRecharge.this.getResources()
										.getString(R.string.giftcardrecharge_goto_home),
								GiftCardRecharge.this.getResources()
										.getString(R.string.giftcardrecharge_stayfor_recharge),
								new PublicDialog.OnButtonClickListener() {

									@Override
									public void onRightClick() {
										et_giftnum.setText("");
										et_giftnum.requestFocus();
										et_cardpassword.setText("");

									}

									@Override
									public void onLeftClick() {
										GiftCardRecharge.this
												.finish();
									}
								});
					}
				}

				@Override
				public void requestError(VolleyError e) {
					// Network failures only dismiss the loading dialog and print the trace; no
					// message is shown to the user.
					DialogUtil.hideLoadingDialog();
					e.printStackTrace();
				}
			});
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户信息
	 */
	private void doGetProfile() {
		List<String> profileCommond = new ArrayList<String>();
		profileCommond.add("GetProfile");
		String profileParams = getRequestJson(profileCommond);
		try {
			// Uses the post overload without an explicit URL and asks for the response parsed into
			// GetProfileResp objects.
			JSONRequestManager.post(GiftCardRecharge.this, profileParams, new RequestModelListener() {

				@Override
				public void requestSuccess(List<Object> json) {
					if (json != null) {
						for (Object object : json) {
							if (object != null
									&& object instanceof GetProfileResp) {
								// Each profile response with a Body marks the session as logged in
								// and passes the body to AppUtil.updateProfile. Responses without
								// a Body are ignored.
								if (((GetProfileResp) object).Body != null) {
									RalsaRioSession.getInstance().isLogined = true;
									AppUtil.updateProfile(((GetProfileResp) object).Body);
								}
							}
						}
					}
				}

				@Override
				public void requestError(int resultCode, String errMsg) {
					LogUtil.debug(errMsg);
				}
			}, GetProfileResp.class);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		//回车
		if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
			// Only the key-down of Enter is handled, so one press submits once. Routing through
			// onClick with the complete button runs the same validation and analytics, and
			// returning true consumes the event.
			onClick((Button)findViewById(R.id.buto_comple));
			flag = true;
		}
		return flag;
	}
}
