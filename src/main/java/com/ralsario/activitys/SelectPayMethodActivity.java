/*
 * Shows the order being paid, fetches the payment methods the server offers for it, lets the user
 * pick one, runs the payment through the Alipay or WeChat SDK, then asks the server for the final
 * result. onCreate fills the header from the CartInfo extra and calls getPayMethodList, whose
 * reply builds one row per method. The pay button calls getTransactionCode, whose decrypted code
 * goes to alipay or weipay, and an SDK success leads to requestServicePayStatus. Both server
 * replies pass through getData, which stores tips and result objects in fields that later steps
 * read. UI feedback for these steps is sent to PayHandler as message codes.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.AlipayListener;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.Config;
import com.ralsario.handler.BaseHandler;
import com.ralsario.models.CartInformation;
import com.ralsario.models.OrderResultInfo;
import com.ralsario.models.PaymentResultItems;
import com.ralsario.models.PaymentTransactionCodeResult;
import com.ralsario.models.Paymethod;
import com.ralsario.models.response.body.GetPaymentMethodListResp;
import com.ralsario.models.response.body.GetPaymentMethodListRespBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.JsonUtils;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.network.RequestModelListener;
import com.ralsario.pay.utils.RalsarioPayUtil;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.EncryptionUtils;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PaymethodItemView;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;
import com.weixin.sdk.WeiXinPayResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * paymethodId and payChannel hold the current selection and stay null until a server default
 * matches a row or the user taps one.
 */
public class SelectPayMethodActivity extends RalsaRioBaseActivity implements View.OnClickListener{
	private ImageView mBackButton;
	private TextView mRestaurantNameTextView,mOrderNumberTextView,mAddressTextView,mTitleTextView,mPriceTextView;
	private Button mPayButton;
	private LinearLayout mPaymethodLayout;
	private CartInformation cartInformation;
	private List<Paymethod> paymethodList;
	private String defaultMethodId;
	private String payChannel;
	/**
	 * Message codes handled by PayHandler. Code 1 is sent unnamed for an invalid session, and
	 * ALIPAY_APP_NOT_EXIST uses 0.
	 */
	public final static int PAY_EXECPTION=2;
	public final static int BEING_PAID=3;
	public final static int CLOSE_LOADING=4;
	public final static int PARAM_EXECPTION=6;
	public final static int USER_CANCLE_PAY=7;
	private final static int SELECT_PAYMETHOD = 8;
	private final static int ALIPAY_OR_WXPAY_EXECPTION = 9;

	protected final static int ALIPAY_APP_NOT_EXIST=0;
	protected final static int ALIPAY_PAY_SERVICE_FAILED=5;
	/**
	 * Set by getData from the GetTransactionCode reply and read again when an SDK reports success,
	 * to get the transaction ID for the result query.
	 */
	private PaymentTransactionCodeResult paymentTransactionCodeResult;
	private PaymentResultItems paymentResultItem;
	private OrderResultInfo orderResultInfo;
	private String paymethodId;
	private PayHandler mHandler;
	private ArrayList<PaymethodItemView> payItemViewList;
	/**
	 * Server text shown in the failure dialog. getData only overwrites it with non-empty values,
	 * so a tip from an earlier reply can remain.
	 */
	private String tips;

	/**
	 * Receives the activity from BaseHandler and turns each message code into a toast, dialog or
	 * button state change.
	 */
	private static class PayHandler extends BaseHandler<SelectPayMethodActivity>{

		public PayHandler(SelectPayMethodActivity reference) {
			super(reference);
		}

		@Override
		protected void handleMessage(final SelectPayMethodActivity reference,Message msg) {
			switch (msg.what) {
				case ALIPAY_APP_NOT_EXIST:
					ToastUtil.show(reference,
							"您还未安装支付宝客户端");
					break;
				case PAY_EXECPTION:
				case PARAM_EXECPTION:
				case ALIPAY_PAY_SERVICE_FAILED:
					// The dialog's single button sends the toCart action through
					// LocalBroadcastManager and closes this screen, so a failed payment leaves the
					// page.
					DialogUtil.showAlertDialogWithPositiveButton(
							reference, reference.tips, "查看订单列表",
							new PublicDialog.OnSingleButtonClickListener() {
								@Override
								public void onSingleClick() {
									Intent intent = new Intent();
									intent.setAction("toCart");
									LocalBroadcastManager.getInstance(reference)
											.sendBroadcast(intent);
									reference.finish();
								}
							});
					break;
				// Disabling the pay button while the loading dialog shows keeps a second tap from
				// starting another transaction-code request. CLOSE_LOADING undoes both.
				case BEING_PAID:
					reference.mPayButton.setEnabled(false);
					DialogUtil.showLoadingDialog(reference, "加载中...");
					break;
				case CLOSE_LOADING:
					reference.mPayButton.setEnabled(true);
					DialogUtil.hideLoadingDialog();
					break;
				case 1: // 会话失效
					MobclickAgent.onEvent(reference,
							"PayPage_SessionInvalid");
					DialogUtil.showAlertDialogWithPositiveButton(reference,
							"您的状态存在问题，\n请重新登录后再进行该操作", "确定",
							new PublicDialog.OnSingleButtonClickListener() {
								@Override
								public void onSingleClick() {
									// Marks the session as logged out before broadcasting. Unlike
									// the failure dialog, this one does not finish the activity.
									RalsaRioSession.getInstance().isLogined = false;
									Intent intent = new Intent();
									intent.setAction("toCart");
									LocalBroadcastManager.getInstance(reference)
											.sendBroadcast(intent);
								}
							});
					break;
				case USER_CANCLE_PAY:
					reference.mPayButton.setEnabled(true);
					ToastUtil.show(reference,"支付已取消");
					break;
				case SELECT_PAYMETHOD:
					ToastUtil.show(
							reference.getApplicationContext(),
							"请选择支付方式");
					break;
				// The toast text is taken from msg.obj, so senders of this code must put a String
				// there.
				case ALIPAY_OR_WXPAY_EXECPTION:
					ToastUtil.show(
							reference,
							(String) msg.obj);
					break;
				default:
					break;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_pay_method);
		// The handler is created before the first request, because that request's callbacks post
		// to it.
		mHandler = new PayHandler(this);
		initView();
		getPayMethodList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PayOrder");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PayOrder");
		MobclickAgent.onPause(this);
	}

	private void initView(){
		mBackButton = (ImageView) findViewById(R.id.left_button);
		mRestaurantNameTextView = (TextView) findViewById(R.id.tv_restaurant_name);
		mPriceTextView = (TextView) findViewById(R.id.tv_price);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mAddressTextView = (TextView) findViewById(R.id.tv_address);
		mOrderNumberTextView = (TextView) findViewById(R.id.tv_order_number);
		mPayButton = (Button) findViewById(R.id.btn_pay);
		mPaymethodLayout = (LinearLayout) findViewById(R.id.paymethod_layout);
		findViewById(R.id.right_button).setVisibility(View.INVISIBLE);
		mTitleTextView.setText(getString(R.string.select_paymethod));
		// Header texts are filled only when the CartInfo extra is present. The later requests read
		// its serial number as well.
		cartInformation = (CartInformation) getIntent().getSerializableExtra("CartInfo");
		if(cartInformation != null){
			mPriceTextView.setText(StringUtils.setTextColor("#ff00000", "￥"+ cartInformation.getSubTotal(), "订单金额：", ""));
			mAddressTextView.setText("送餐地址："+cartInformation.getAddress());
			mOrderNumberTextView.setText("订  单  号："+cartInformation.getSerialNo());
			mRestaurantNameTextView.setText("餐        厅："+cartInformation.getRestaurantName());
		}
		mPayButton.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_pay:
				Collect.sharedInstance().upLoadRecords();
				// After a failed method fetch the button carries the reload label, so a tap with
				// that text retries the fetch instead of paying.
				if(mPayButton.getText().toString().contains("重新加载")){
					getPayMethodList();
					return;
				}
				// Disabled at once, so repeated taps before BEING_PAID is handled cannot send
				// duplicate requests.
				mPayButton.setEnabled(false);
				getTransactionCode(paymethodId, cartInformation.getSerialNo());
				break;
			case R.id.left_button:
				MobclickAgent.onEvent(RalsarioApplication.getInstance(),
						"Click_returninpaypage");
				finish();
				break;
		}
	}


    /**
     * Posts a GetPaymentMethods command, with the session's sequence ID and check digit, in a
     * one-element JSON array. The parsed GetPaymentMethodListResp arrives in requestSuccess as the
     * first list entry.
     */
    public void getPayMethodList(){
		try {
			// 创建post请求
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Command", "GetPaymentMethods");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			// 创建body对象，并初始化
			JSONObject body = new JSONObject();
			body.put("Version", AppUtil.getVersion());
			body.put("CityID", ""+ AddressUtil.getCurrentLandmarkInfo().CityID);
			body.put("PhoneType", "1");
			body.put("BusinessLogic", "1");
			body.put("uuid", StringUtils.getPhoneMark());
			body.put("SerialNo", cartInformation.getSerialNo());
			jsonObject.put("Body", body);

			// 创建JsonArray对象，添加jsonObject对象
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsonObject);

			DialogUtil.showLoadingDialog(SelectPayMethodActivity.this, "加载中...");
			JSONRequestManager.post(Config.LOOKUPS, this, new JSONArray().put(jsonObject).toString(), new RequestModelListener() {

				public void requestSuccess(List<Object> json) {
					DialogUtil.hideLoadingDialog();
					// When the list, the body or the method list is missing, nothing is built and
					// the button keeps its previous text. Only the loading dialog is closed.
					if(json!=null)
						if (((GetPaymentMethodListResp)json.get(0)).Body!=null) {
							if (((GetPaymentMethodListRespBody)((GetPaymentMethodListResp)json.get(0)).Body).PaymentMethods!=null) {
								paymethodList = ((GetPaymentMethodListRespBody)((GetPaymentMethodListResp)json.get(0)).Body).PaymentMethods;
								defaultMethodId = ((GetPaymentMethodListRespBody)((GetPaymentMethodListResp)json.get(0)).Body).DefaultMethodID;
								initPayMehod();
								// Resetting the label also takes the button out of reload mode.
								mPayButton.setText(getString(R.string.confirm_pay));
							}
						}
				}

				@Override
				public void requestError(int status, String error) {
					DialogUtil.hideLoadingDialog();
					if(status == 1){  //Status = 1 会话失效
						mHandler.sendEmptyMessage(1);
					}else{
						ToastUtil.show(getApplicationContext(), "获取支付方式失败,重新加载");
						mPayButton.setText("重新加载");
					}
				}
			},GetPaymentMethodListResp.class);
		}catch (Exception e) {
			// A failure while building the request, such as a JSON error, is handled like a failed
			// reply.
			e.printStackTrace();
			DialogUtil.hideLoadingDialog();
			ToastUtil.show(getApplicationContext(), "获取支付方式失败,重新加载");
			mPayButton.setText("重新加载");
		}
	}

	public void initPayMehod(){
		// Builds one row per method in server order and keeps them in payItemViewList at the same
		// indexes, because setCheckedPaymethod pairs rows and methods by index.
		payItemViewList = new ArrayList<PaymethodItemView>();
		for (int i = 0; i < paymethodList.size(); i++) {
			 final Paymethod item= paymethodList.get(i);
			 PaymethodItemView itemView = new PaymethodItemView(this);
			 if(i == paymethodList.size()-1){
				 // The last row's bottom line is drawn in white, which hides the divider under the
				 // final item.
				 itemView.setBottomLineColor(getResources().getColor(R.color.color_public_white));
			 }
				 // The row and its radio button share one listener, so tapping either selects the
				 // method.
				 View.OnClickListener onClickListener = new View.OnClickListener() {
					 @Override
					 public void onClick(View v) {
						 setCheckedPaymethod(item.getPaymentID());
					 }
				 };
			itemView.setOnClickListener(onClickListener);
			itemView.getRadioButtoon().setOnClickListener(onClickListener);

			// Preselects the row whose ID equals the server default. With no match, paymethodId
			// and payChannel stay unset until the user picks a row.
			if(TextUtils.equals(item.getPaymentID(), defaultMethodId)){
				itemView.setChecked(true);
				paymethodId = defaultMethodId;
				payChannel = item.getProvider();
			}

			// Providers other than Alipay and Weixin keep resourceId 0.
			int resourceId = 0;
			if(TextUtils.equals(item.getProvider(), "Alipay")){
				resourceId = R.drawable.alipay_icon;
			}else if(TextUtils.equals(item.getProvider(), "Weixin")){
				resourceId = R.drawable.weixinpay_icon;
			}
			// An IsNew of 0 hides the badge, and any other value shows it.
			if(item.IsNew == 0){
				itemView.setNewPayIconVisibility(View.INVISIBLE);
			}else{
				itemView.setNewPayIconVisibility(View.VISIBLE);
			}
			itemView.setNameLeftIcon(resourceId);
			itemView.setName(item.getName());
			itemView.setDescription(item.getText());
			payItemViewList.add(itemView);
			mPaymethodLayout.addView(itemView);
		}
	}

	public void setCheckedPaymethod(String payId){
		// Saves the ID through AppUtil, then checks the matching row and unchecks every other row.
		// An ID that is not in the list unchecks all rows but leaves the previous paymethodId and
		// payChannel.
		AppUtil.setOnLineLastPayId(payId);
		for (int i = 0; i < paymethodList.size(); i++) {
			PaymethodItemView payItemView = payItemViewList.get(i);
			if(TextUtils.equals(payId, paymethodList.get(i).getPaymentID())){
				payItemView.setChecked(true);
				paymethodId = payId;
				payChannel = paymethodList.get(i).getProvider();
			}else{
				payItemView.setChecked(false);
			}
		}
	}

	public void getTransactionCode(String paymethodID,String serialNo){
		HashMap<String,String> map = new HashMap<String,String>();
		// PayMentType is 1 for Alipay and 2 for Weixin. For any other channel the event is sent
		// with an empty map.
		if (TextUtils.equals(payChannel, "Alipay")) {
			map.put("PayMentType","1");
		}else if (TextUtils.equals(payChannel, "Weixin")) {
			map.put("PayMentType","2");
		}
		MobclickAgent.onEvent(RalsarioApplication.getInstance(),"Choose_PayMents",map);
		try {
			// Logs the chosen channel and posts GetTransactionCode for the selected method and
			// order. The decrypted code is then handed to the SDK that matches payChannel.
			mHandler.sendEmptyMessage(BEING_PAID);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Command", "GetTransactionCode");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject body = new JSONObject();
			body.put("PaymentModeID", paymethodID);
			body.put("SerialNo", serialNo);
			body.put("PhoneType", "1");
			body.put("BusinessLogic", "1");
			body.put("uuid", StringUtils.getPhoneMark());
			body.put("CityID", ""+ AddressUtil.getCurrentLandmarkInfo().CityID);
			// PaymentMode starts as the first method's type and is replaced by the type of the
			// entry whose ID matches. For example, with three methods and the second selected, the
			// second one's type is sent. An empty or unset list throws into the catch below.
			Object paymentMode = paymethodList.get(0).getType();
			for (Paymethod item : paymethodList) {
				if (TextUtils.equals(item.getPaymentID(), paymethodID)) {
					paymentMode = item.getType();
				}
			}
			body.put("PaymentMode", paymentMode);
			jsonObject.put("Body", body);

			JSONRequestManager.postArray(Config.LOOKUPS, this, new JSONArray().put(jsonObject).toString(), new RequestJsonListener() {

				@Override
				public void requestSuccess(JSONArray t) {
					// getData also stores paymentTransactionCodeResult and tips. CLOSE_LOADING
					// re-enables the button before the branches run.
					int status = getData(t);
					mHandler.sendEmptyMessage(CLOSE_LOADING);
					// Status 0 with a code starts a payment and 1 takes the invalid-session path.
					// Any other case shows the tips dialog, including status 0 without a code or a
					// reply where nothing parsed.
					if (status==0 && paymentTransactionCodeResult!=null) {
						if (TextUtils.equals(payChannel, "Alipay")) {
							alipay(EncryptionUtils.decrypt3Des(paymentTransactionCodeResult.getPaymentTransactionCode()));
						}else if(TextUtils.equals(payChannel, "Weixin")){
							// The same decrypted code is also passed to the install check.
							if(RalsarioPayUtil.isWinXinAppInstalled(SelectPayMethodActivity.this, EncryptionUtils.decrypt3Des(paymentTransactionCodeResult.getPaymentTransactionCode()))){
								weipay(EncryptionUtils.decrypt3Des(paymentTransactionCodeResult.getPaymentTransactionCode()));
							}else{
								ToastUtil.show(getApplicationContext(), "您还未安装微信客户端");
							}
						} else if(TextUtils.isEmpty(payChannel)){
							mHandler.sendEmptyMessage(SELECT_PAYMETHOD);
						}
					}else if (status==1) {
						mHandler.sendEmptyMessage(1);
					}else{
						mHandler.sendEmptyMessage(PARAM_EXECPTION);
					}
				}

				@Override
				public void requestError(VolleyError e) {
					// A network failure only closes the dialog and shows a toast, so the user can
					// tap pay again.
					mHandler.sendEmptyMessage(CLOSE_LOADING);
					ToastUtil.show(getApplicationContext(), "网络连接失败");
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(CLOSE_LOADING);
			ToastUtil.show(getApplicationContext(), "网络连接失败");
		}
	}

	public void alipay(String orderInfo) {
		// Passes the decrypted order string to the Alipay SDK through RalsarioPayUtil. Result 9000
		// leads to the server check, 6001 is treated as a cancel, and every other result shows the
		// error toast.
		RalsarioPayUtil.aliPay(this, orderInfo, new AlipayListener() {
			public void onAsyncAliPayResult(String isSucceed) {
				switch (isSucceed) {
					case "9000":
						// Shows the loading dialog again while the server confirms. The matching
						// CLOSE_LOADING comes from requestServicePayStatus.
						mHandler.sendEmptyMessage(BEING_PAID);
						requestServicePayStatus(paymentTransactionCodeResult.getPaymentTransactionID());
						break;
					case "6001":
						mPayButton.setEnabled(true);
						mHandler.sendEmptyMessage(USER_CANCLE_PAY);
						break;
					default:
						mPayButton.setEnabled(true);
						Message msg = mHandler.obtainMessage();
						msg.what = ALIPAY_OR_WXPAY_EXECPTION;
						msg.obj = "支付宝支付出现异常，请稍后在试";
						mHandler.sendMessage(msg);
						break;
				}
			}
		});
	}

	public void weipay(String orderInfo){
		RalsarioPayUtil.weixinPay(this, orderInfo, new WeiXinPayResultListener() {
			@Override
			public void onWeiXinPayResult(int resultCode) {
				// Code 0 starts the server check as in the Alipay path, -1 shows the error toast
				// and -2 the cancel toast. Any other code is ignored.
				switch (resultCode) {
					case -1: // 支付出错
						mPayButton.setEnabled(true);
						Message msg = mHandler.obtainMessage();
						msg.what = ALIPAY_OR_WXPAY_EXECPTION;
						msg.obj = "微信支付出现异常，请稍后在试";
						mHandler.sendMessage(msg);
						break;
					case -2: // 用户取消
						mPayButton.setEnabled(true);
						mHandler.sendEmptyMessage(USER_CANCLE_PAY);
						break;
					case 0: // 支付成功
						mHandler.sendEmptyMessage(BEING_PAID);
						requestServicePayStatus(paymentTransactionCodeResult.getPaymentTransactionID());
						break;
				}
			}
		});
	}

	private int getData(JSONArray t){
		// Reads each response object's Command and Body and parses Body as a string map that
		// supplies Status. The returned value is the status of the last entry whose Status parsed,
		// or 130 when none did.
		int status = 130;
		for (int i = 0; i < t.length(); i++) {
			try {
				JSONObject responseJson = t.optJSONObject(i);
				String command = responseJson.getString("Command");
				String bodyJson = responseJson.getString("Body");
				// With a String-valued map, nested items are read as strings and parsed again with
				// JsonUtils into their classes.
				Map<String, String> map= JSON.parseObject(bodyJson, new TypeReference<Map<String, String>>() {});
				// A missing or non-numeric Status throws here and is caught, so that entry leaves
				// the earlier status in place.
				status = Integer.valueOf(map.get("Status"));
				switch (command) {
					case "GetTransactionCodeResp":
						// Fields are only overwritten with non-empty values, so results from an
						// earlier call stay when a reply leaves them out.
						if(!TextUtils.isEmpty(map.get("Tips")))
							tips = map.get("Tips");
                        if(!TextUtils.isEmpty(map.get("PaymentTransactionCodeItem")))
							paymentTransactionCodeResult = JsonUtils.jsonToObject(map.get("PaymentTransactionCodeItem"), PaymentTransactionCodeResult.class);
						break;
					case "GetPaymentResultResp":
						if(!TextUtils.isEmpty(map.get("PaymentResultItems")))
							paymentResultItem = JsonUtils.jsonToObject(map.get("PaymentResultItems"), PaymentResultItems.class);
						if(!TextUtils.isEmpty(map.get("Tips")))
							tips = map.get("Tips");
						if(!TextUtils.isEmpty(map.get("OrderResultInfo"))){
							orderResultInfo = JsonUtils.jsonToObject(map.get("OrderResultInfo"), OrderResultInfo.class);
							if (orderResultInfo != null){
								// Copies the point totals into the session's orderResp.
								RalsaRioSession.getInstance().orderResp.PointTotal = orderResultInfo.getPointTotal();
								RalsaRioSession.getInstance().orderResp.Point = orderResultInfo.getPoint();
							}
						}
						break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	//请求服务器详细交易信息
	public void requestServicePayStatus(String transactionId){
		// Posts GetPaymentResult with the SDK transaction ID, the order serial and Action 1. The
		// outcome is routed first by the reply status and then by the payment status.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Command", "GetPaymentResult");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject body = new JSONObject();
			body.put("PaymentTransactionID", transactionId);
			body.put("SerialNo", cartInformation.getSerialNo());
			body.put("Action", 1);

			jsonObject.put("Body", body);
			JSONArray array = new JSONArray();
			JSONRequestManager.postArray(Config.LOOKUPS, this, array.put(jsonObject).toString(), new RequestJsonListener() {

				@Override
				public void requestSuccess(JSONArray t) {
					int status = getData(t);
					mHandler.sendEmptyMessage(CLOSE_LOADING);
					switch (status) {
					case 0:
						if(paymentResultItem!=null){
							// Payment statuses 2 and 4 show the tips dialog and 3 opens the
							// success screen. Any other value, or a missing result item, only
							// closes the loading dialog.
							switch (paymentResultItem.getPaymentStatus()) {
							case 2: // 支付异常状态
                                mHandler.sendEmptyMessage(PAY_EXECPTION);
                                MobclickAgent.onEvent(SelectPayMethodActivity.this,"Pay_Abnormal");
								break;
							case 3: // 支付成功状态
								// Starts the success screen with payId "0" and the points from
								// orderResultInfo, without finishing this activity.
								Intent intentsucc = new Intent(SelectPayMethodActivity.this,BalancePaymentSuccessAty.class);
								intentsucc.putExtra("payId", "0");
								intentsucc.putExtra("PointTotal", orderResultInfo.getPointTotal());
								intentsucc.putExtra("Point", orderResultInfo.getPoint());
								startActivity(intentsucc);
								break;
							case 4: // 第三方支付失败状态
								MobclickAgent.onEvent(SelectPayMethodActivity.this, "Pay_Faild");
								mHandler.sendEmptyMessage(ALIPAY_PAY_SERVICE_FAILED);
								break;
							default:
								break;
							}
						}
						break;
					case 1:
						mHandler.sendEmptyMessage(1);
						break;
					// Any other reply status, including 130 when nothing parsed, is treated as a
					// failed payment.
					default:
						mHandler.sendEmptyMessage(ALIPAY_PAY_SERVICE_FAILED);
						break;
					}
				}

				@Override
				public void requestError(VolleyError e) {
					// A network error after the SDK reported success also ends in the failure
					// dialog. Its button broadcasts toCart and closes this screen.
					MobclickAgent.onEvent(SelectPayMethodActivity.this,
							"Payresult_Timeout");
					mHandler.sendEmptyMessage(CLOSE_LOADING);
					mHandler.sendEmptyMessage(ALIPAY_PAY_SERVICE_FAILED);
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(CLOSE_LOADING);
			mHandler.sendEmptyMessage(ALIPAY_PAY_SERVICE_FAILED);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending handler messages before the activity is torn down, so queued dialogs or
		// toasts do not run against it.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
