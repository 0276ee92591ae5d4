/*
 * Redeems a VIP code typed by the user. The exchange button can be tapped only while the code
 * field is non-empty. A tap checks that the code is alphanumeric and then posts a
 * CreateVipByCoupon command. A Status of 0 opens VipPayResultActivity and passes on the
 * restaurant, food-category and origin extras this screen received. Any other Status shows the
 * server's Tips text, and Status 35 also records an analytics event.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.EditAndTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VIP兑换
 */
public class ExchangeVipActivity extends RalsaRioBaseActivity implements
		View.OnClickListener, View.OnKeyListener {
	private ImageView mTitleLeftButton;
	private TextView mTitleTextView;
	private TextView mVipRuleTextView;
	private EditAndTextView mExchangeVipEditText;
	private TextView mExchangeVipHintTextView;
	private Button mExchangeVipButton;

	private boolean isFormOrder;// 是否是从商家列表进来的
	private BusinessDetails mCurrentBusinessDetails;// 当前商家的数据
	private HashMap<String, DSFoodCategory> foodCategoryList;// 食物分类的信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_vip);
		// These three extras are not used on this screen. They are only forwarded to the result
		// page after a successful exchange.
		isFormOrder = getIntent().getBooleanExtra("is_from_order", false);
		mCurrentBusinessDetails = (BusinessDetails) getIntent().getSerializableExtra("currentRestaurant");
		foodCategoryList = (HashMap<String, DSFoodCategory>) getIntent().getSerializableExtra("foodCategoryList");
		initView();
	}

	private void initView() {
		mTitleLeftButton = (ImageView) findViewById(R.id.left_button);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mVipRuleTextView = (TextView) findViewById(R.id.tv_vip_rule);
		mExchangeVipHintTextView = (TextView) findViewById(R.id.tv_exchange_vip_hint);
		mExchangeVipEditText = (EditAndTextView) findViewById(R.id.et_coupon);
		mExchangeVipButton = (Button) findViewById(R.id.btn_exchange_vip);

		// 设置VIP规则下划线
		mVipRuleTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 打开抗锯齿
		mVipRuleTextView.getPaint().setAntiAlias(true);

		mTitleTextView.setText(getString(R.string.exchange_vip_btn_text));
		// The user id is masked as a phone number: the first three characters, four asterisks,
		// then everything from index 7 on. For example, 12345678901 becomes 123****8901. An id
		// shorter than 7 characters makes substring throw.
		String mPhoneNum = AppUtil.getUserId();
		String firstThree = mPhoneNum.substring(0, 3);
		String lastFour = mPhoneNum.substring(7, mPhoneNum.length());
		mExchangeVipHintTextView.setText("兑换成功后，VIP将绑定至账户" + firstThree
				+ "****" + lastFour);
		mTitleLeftButton.setOnClickListener(this);
		mExchangeVipButton.setOnClickListener(this);
		mVipRuleTextView.setOnClickListener(this);
		// The button starts unclickable when the field is empty. The listener below then switches
		// its background and clickability whenever the field becomes empty or non-empty.
		if (TextUtils.isEmpty(mExchangeVipEditText.getText())) {
			mExchangeVipButton.setClickable(false);
		}
		mExchangeVipEditText
				.setmListener(new EditAndTextView.changeButtonListener() {
					@Override
					public void changeButton(boolean isNull) {
						if (isNull) {
							mExchangeVipButton
									.setBackgroundResource(R.drawable.common_vip_gray_circle_corner);
							mExchangeVipButton.setClickable(false);
						} else {
							mExchangeVipButton
									.setBackgroundResource(R.drawable.vip_pay_btn_bg);
							mExchangeVipButton.setClickable(true);
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_vip_rule: {
			Intent intentWeb = new Intent(this, RalsaRioWebActivity.class);
			intentWeb.putExtra("url", AppUtil.getPublicAllocation().vipRuleUrl);
			startActivity(intentWeb);
			break;
		}
		case R.id.btn_exchange_vip: {
			String coupon = mExchangeVipEditText.getText();
			// The code must be one or more ASCII letters or digits. For example, AB12 passes,
			// while AB-12 or a code containing a space only shows a toast and sends no request.
			if (!coupon.matches("^[0-9a-zA-Z]+$")) {
				ToastUtil
						.show(getApplicationContext(), getResources().getString(
								R.string.vip_input_code_format_error));
				break;
			}
			exchangeVip(coupon);
			break;
		}
		case R.id.left_button: {
			KeyBoardUtils.closeKeyBoard(this);
			finish();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 参加兑换
	 * @param coupon 兑换码
	 */
	private void exchangeVip(String coupon) {
		try {
			// The dialog is hidden in both callbacks. It is also hidden if building the request
			// throws, before showRequstWhenNetworkError is called.
			DialogUtil.showLoadingDialog(this, "");
			// The request is a JSON array holding one command object. That object carries the
			// session's SequenceID and CheckDigit, plus a Body with the code, the current city id
			// as a string and the device IMEI.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Command", "CreateVipByCoupon");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject body = new JSONObject();
			body.put("Coupon", coupon);
			body.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID
					+ "");
			body.put("DeviceID", DeviceInfoUtils.getIMEI(this));
			jsonObject.put("Body", body);
			JSONRequestManager.postArray(Config.LOOKUPS, this,
					new JSONArray().put(jsonObject).toString(),
					new RequestJsonListener() {
						@Override
						public void requestSuccess(JSONArray t) {
							DialogUtil.hideLoadingDialog();
							// A null response only hides the dialog and shows nothing to the user.
							if (t != null) {
								try {
									// Only the first element's Body is read. A missing Body,
									// Status or Tips field throws a JSONException, which the catch
									// below turns into the network-error prompt.
									JSONObject body = t.getJSONObject(0)
											.getJSONObject("Body");
									if (body != null) {
										int status = body.getInt("Status");
										if (status == 0) {
											Intent intentExc = new Intent(
													ExchangeVipActivity.this,
													VipPayResultActivity.class);
											intentExc
													.putExtra(
															"currentRestaurant",
															mCurrentBusinessDetails);
											intentExc
													.putExtra(
															"foodCategoryList",
															foodCategoryList);
											intentExc
													.putExtra("is_from_order",
															isFormOrder);
											intentExc.putExtra("title", "兑换成功");
											intentExc.putExtra("vipPayResult",
													true);
											startActivity(intentExc);
										} else {
											String tips = body
													.getString("Tips");
											ToastUtil.show(
													getApplicationContext(),
													tips);
											// Status 35 still shows its Tips toast first and is
											// then also logged as a separate analytics event.
											if(status == 35){
												MobclickAgent.onEvent(RalsarioApplication.getInstance(),"VIPExchangeFail5");
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									AppUtil.showRequstWhenNetworkError();
								}
							}
						}

						@Override
						public void requestError(VolleyError error) {
							DialogUtil.hideLoadingDialog();
							ToastUtil.show(getApplicationContext(), "请求失败");
						}
					});
		} catch (Exception e1) {
			DialogUtil.hideLoadingDialog();
			AppUtil.showRequstWhenNetworkError();
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			KeyBoardUtils.closeKeyBoard(this);
		}
		// Returning false means the back key still gets its normal handling after the keyboard is
		// closed.
		return false;
	}
}
