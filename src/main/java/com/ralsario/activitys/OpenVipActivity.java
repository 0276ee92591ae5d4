/*
 * Shows the VIP purchase or renewal screen: it loads the card plans and the payment methods, lets
 * the user pick one of each, and runs the payment through Alipay or WeChat Pay. On start,
 * getVipCardList fetches the plans; its success callback then calls getPayMethodList, which builds
 * the payment rows and reveals the content. Paying sends CreateOrExtendVIP, hands the decrypted
 * transaction code to the chosen payment SDK, and on SDK success asks the server for the final
 * status before opening VipPayResultActivity. All UI changes triggered by network and payment
 * callbacks go through MyHandler messages, and the intent extras read at start are passed on to
 * the result screen.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.AlipayListener;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.VipCardCatagoryAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.handler.BaseHandler;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.PaymentTransactionCodeResult;
import com.ralsario.models.Paymethod;
import com.ralsario.models.VipCatagoryItem;
import com.ralsario.models.response.CreateOrExtendVipResp;
import com.ralsario.models.response.GetVIPPaymentResultResultResp;
import com.ralsario.models.response.GetVipCatagoryListResponse;
import com.ralsario.models.response.body.CreateOrExtendVipBody;
import com.ralsario.models.response.body.GetPaymentMethodListResp;
import com.ralsario.models.response.body.GetPaymentMethodListRespBody;
import com.ralsario.models.response.body.GetVIPPaymentResultBody;
import com.ralsario.models.response.body.GetVipCatagoryListResponseBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.pay.utils.RalsarioPayUtil;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.EncryptionUtils;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.GridViewForScrollView;
import com.ralsario.widget.PaymethodItemView;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;
import com.weixin.sdk.WeiXinPayResultListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心VIP会员开通界面
 *
 */
public class OpenVipActivity extends RalsaRioBaseActivity implements OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Message codes for MyHandler. They are negative so they never collide with the literal 1,
	 * which the request callbacks send when the server reports a login-state error.
	 */
	private static final int CANCLE_PAY = -1;	//点击取消支付
	private static final int SHOW_LOADING_DIALOG = -2;	//显示加载对话框
	private static final int COLSE_LOADING_DIALOG = -3;	//消除加载对话框
	private static final int VIP_PAY_FAILED = -4;		//VIP支付失败
	private static final int LOAD_FAILED = -5;				//加载页面失败,
	private static final int LOAD_SUCCESS = -6;				//加载页面成功
	private static final int ALIPAY_OR_WXPAY_EXECPTION  = -7;	//支付宝或微信支付出现异常

	private GridViewForScrollView mGridView;
	private VipCardCatagoryAdapter vipCardCatagoryAdapter;
	private ImageView mTitleLeftButton;
	private TextView mTitleTextView;
	private TextView mProtocolsTextView;
	private CheckBox mArgeeProtocolsCheckBox;
	private TextView mPriceTextView;
	/**
	 * The restaurant, area, category and origin flags below are only read from the launching
	 * intent and passed on unchanged to VipPayResultActivity after a 2 or 3 payment status.
	 */
	private BusinessDetails mCurrentBusinessDetails;
	private int RestaurantID;
	private DSArea currentArea;
	private boolean isFromFoodList;
	private HashMap<String, DSFoodCategory> foodCategoryList;
	private boolean isFormOrder;
	private Button mReloadButton;
	private LinearLayout mBalanceLayout;
	private TextView mCouponHintTextView;
	private TextView mDateTextView;
	private Button mPayButton;
	/**
	 * Plans from the last successful GetVIPCatagoryList call; the adapter and the price and date
	 * text look items up by grid position in this same list.
	 */
	List<VipCatagoryItem> catagoryItems; 
	private LinearLayout mPaymethodLayout;
	/**
	 * payItemViewList is built in the same order as paymethodList, so index i in one matches index
	 * i in the other; setCheckedPaymethod depends on this.
	 */
	private List<Paymethod> paymethodList;
	private ArrayList<PaymethodItemView> payItemViewList;
	/**
	 * The current selection: paymethodId is sent as PaymentModeID, and payChannel (the provider)
	 * decides which payment SDK openVip calls. Both stay null until a default or a tapped row sets
	 * them.
	 */
	private String paymethodId;
	private String payChannel;
	private String defaultMethodId;
	/**
	 * Created before any request is sent, because every network callback posts to it; onDestroy
	 * sets it to null.
	 */
	private MyHandler mHandler;
	
	/**
	 * The layout must be set before initView looks up views, and initSetting runs inside initView
	 * because it needs those views; only then does the plan request start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_open_vip);
		mHandler = new MyHandler(this);
		initView();
		getVipCardList();
	}

	/**
	 * The page name passed to onPageStart here must match the onPageEnd call in onPause so the
	 * analytics library can time the visit.
	 */
	@Override
    protected void onResume() {
    	super.onResume();
    	//友盟统计
    	MobclickAgent.onPageStart("VipPay"); 
    	MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	//友盟统计
    	MobclickAgent.onPageEnd("VipPay");
    	MobclickAgent.onPause(this);
    }


	private void initView() {
		mTitleLeftButton = (ImageView) findViewById(R.id.left_button);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mCouponHintTextView = (TextView) findViewById(R.id.tv_coupon_hint);
		mProtocolsTextView = (TextView) findViewById(R.id.tv_protocols);
		mArgeeProtocolsCheckBox = (CheckBox) findViewById(R.id.cb_argee_protocols);
		mDateTextView = (TextView) findViewById(R.id.tv_date);
		mPriceTextView = (TextView) findViewById(R.id.tv_price);
		mBalanceLayout = (LinearLayout) findViewById(R.id.balanceLayout);
		mPaymethodLayout = (LinearLayout) findViewById(R.id.paymethod_layout);
		mPayButton = (Button) findViewById(R.id.btn_pay);
		mReloadButton = (Button) findViewById(R.id.btn_reload);
		mGridView = (GridViewForScrollView) findViewById(R.id.gridview);

		initSetting();
	}

	/**
	 * Reads the launch extras and sets up the title, hint, pay button state and click listeners
	 * from the cached profile.
	 */
	private void initSetting() {
		RestaurantID = getIntent().getIntExtra("restaurantID", 0);
		currentArea = (DSArea) getIntent().getSerializableExtra("currentArea");
		isFromFoodList = getIntent().getBooleanExtra("is_From_Food_List", false);
		String topVip = getIntent().getStringExtra("topVip");
		isFormOrder = getIntent().getBooleanExtra("is_from_order",false);
		foodCategoryList = (HashMap<String, DSFoodCategory>) getIntent().getSerializableExtra("foodCategoryList");
		mCurrentBusinessDetails = (BusinessDetails) getIntent().getSerializableExtra("currentRestaurant");
		// A non-empty topVip extra is shown as a scrolling hint; setSelected(true) is what lets a
		// marquee-style TextView start scrolling.
		if(!TextUtils.isEmpty(topVip)){
			mCouponHintTextView.setVisibility(View.VISIBLE);
			mCouponHintTextView.setText(topVip);
			mCouponHintTextView.setSelected(true);
		}else {
			mCouponHintTextView.setVisibility(View.GONE);
			mCouponHintTextView.setSelected(false);
		}
		findViewById(R.id.right_button).setVisibility(View.INVISIBLE);
		String vipString;
		// Only VipStatus 3 gets the opening title; every other status is treated as a renewal.
		if (AppUtil.getProfile().PersonalInformation.VipStatus != 3) {
			vipString = "VIP续费";
		} else {
			vipString = "开通VIP";
		}
		// The notice appears at most once per install: it needs the opening title and an unset
		// preference flag, and the flag is written right after the dialog is shown.
		if (SPUtil.getBoolean("isShowVipHintDialog") == false && TextUtils.equals("开通VIP", vipString)) {
			DialogUtil.showAlertDialogWithPositiveButton(this, "温馨提示：VIP业务已上线，贵宾卡业务将停止办理新卡，已办理的贵宾卡在有效期内仍可使用，权益不变。", "确定", null);
			SPUtil.put("isShowVipHintDialog", true);
		}
	    // When the profile has a VipEffective whose Status is 0, the pay button is disabled and
	    // grayed for the whole visit; nothing in this screen enables it again.
	    if(AppUtil.getProfile().VipEffective != null){
			if(AppUtil.getProfile().VipEffective.Status == 0){
				mPayButton.setEnabled(false);
				mPayButton.setBackgroundColor(getResources().getColor(R.color.gray));
			}
		}
		mTitleTextView.setText(vipString);
		mProtocolsTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
		mProtocolsTextView.getPaint().setAntiAlias(true); // 抗锯齿
		mTitleLeftButton.setOnClickListener(this);
		mPayButton.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		mProtocolsTextView.setOnClickListener(this);
		mReloadButton.setOnClickListener(this);
	}

	/**
	 * Handles back, the agreement link, reload after a failed load, and the pay button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.tv_protocols:
			Intent intent = new Intent(this, RalsaRioWebActivity.class);
			intent.putExtra("url", AppUtil.getPublicAllocation().vipRuleUrl);
		    startActivity(intent);
			break;
		case R.id.btn_reload:
			getVipCardList();
			break;
		case R.id.btn_pay:
			// The f-75 analytics event is recorded and uploaded before validation, so a tap is
			// logged even when no method is chosen or the agreement is unchecked.
			List<String> segmentation = new ArrayList<String>();
			segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
			segmentation.add(AppUtil.getCollectVersion());
			segmentation.add(AppUtil.getProfile().PersonalInformation.Mobile);
			segmentation.add(CollectConstant.OpenVipActivity);
			// The adapter exists only after the plan list has loaded, so the plan name is left out
			// of the event if the pay button is tapped before then.
			if(vipCardCatagoryAdapter !=null){
				segmentation.add(vipCardCatagoryAdapter.getSelectedItem().Name); //Name
			}
			segmentation.add(payChannel);
			Collect.sharedInstance().recordEvent("f-75", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
			Collect.sharedInstance().upLoadRecords();
			// Checked in this order: payment method first, then the agreement checkbox; openVip
			// runs only when both pass.
			if(TextUtils.isEmpty(payChannel)){
				ToastUtil.show(getApplicationContext(), "请选择支付方式");
			}else if(!mArgeeProtocolsCheckBox.isChecked()){
				ToastUtil.show(getApplicationContext(), "请您接受到家美食会VIP协议");
				return;
			}else{
				openVip();
		    }
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Title: getVipCardList 
	 * @Description: 获取会员卡种类列表
	 * @return void 
	 */
	public void getVipCardList() {
		// Each request in this class is a JSON array holding one object with Command, the session
		// SequenceID and CheckDigit, and a Body, posted to Config.LOOKUPS; the listener gets the
		// parsed response as the first list element.
		try {
			// This dialog stays up through both chained requests; it is hidden by
			// getPayMethodList's callbacks, by either error callback, or by the catch block.
			DialogUtil.showLoadingDialog(this, "加载中...");
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("Command", "GetVIPCatagoryList");
			mJsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			mJsonObject.put("CheckDigit",RalsaRioSession.getInstance().checkDigit);									
			JSONObject body = new JSONObject();
			body.put("CityID",AddressUtil.getCurrentLandmarkInfo().CityID + "");// 站点ID
			mJsonObject.put("Body", body);										
			JSONRequestManager.post(Config.LOOKUPS, this, new JSONArray().put(mJsonObject).toString(),
			new RequestModelListener() {
				// The payment-method request starts before this response is checked, so the
				// payment rows and the LOAD_SUCCESS state follow even when the plan list comes
				// back empty or null.
				@Override
				public void requestSuccess(List<Object> list) {
					// 请求成功的回调
					getPayMethodList();
					if (list != null && list.get(0) != null && ((GetVipCatagoryListResponse) list.get(0)).Body != null && ((GetVipCatagoryListResponseBody) ((GetVipCatagoryListResponse) list.get(0)).Body).CatagoryItems != null) {
						catagoryItems = ((GetVipCatagoryListResponseBody) ((GetVipCatagoryListResponse) list.get(0)).Body).CatagoryItems;
						vipCardCatagoryAdapter = new VipCardCatagoryAdapter(OpenVipActivity.this, catagoryItems, R.layout.item_gridview_open_vip);
						mGridView.setAdapter(vipCardCatagoryAdapter);
						// The last plan is selected by default: with 3 plans, position 2 is
						// highlighted and its price and expiry date are shown.
						int position = 0;
						if(catagoryItems.size() > 0){
							position = catagoryItems.size()-1;
							vipCardCatagoryAdapter.setSelectPosition(position);
							mPriceTextView.setText(formatMoney(((VipCatagoryItem) vipCardCatagoryAdapter.getItem(position)).Price));
							setDate(position);
						}
					}
				}
						
				// Switches to the reload layout; code 1 leads to the re-login dialog, and any
				// other code shows a load-failure toast.
				@Override
				public void requestError(int code, String msg) {
					DialogUtil.hideLoadingDialog();
					mHandler.sendEmptyMessage(LOAD_FAILED);
					if(1 == code){
						mHandler.sendEmptyMessage(1);
					}else{
						ToastUtil.show(getApplicationContext(), "页面加载失败，请重新加载");
					}
				}							
			}, GetVipCatagoryListResponse.class);								
	    } catch (Exception e) {
	    	DialogUtil.hideLoadingDialog();
		    e.printStackTrace();
	    } 						
     }
	
	/**
	 * Turns a price string into a yuan label, dropping a fractional part that is all zeros. Empty
	 * or null input counts as 0 and gives "¥0"; non-numeric input makes Double.valueOf throw out
	 * of this method.
	 */
	public String formatMoney(String money){
		double price = 0.00;
		String result = "";
		if(TextUtils.isEmpty(money)){
			price = 0.00;
		}else{
			price = Double.valueOf(money);
		}
		// String.valueOf(double) is matched against plain digits with a decimal part: "30.0"
		// matches both patterns and is formatted with "#" to "¥30", while "29.9" fails the
		// zero-only test and gives "¥29.9".
		if(String.valueOf(price).matches("\\d+(\\.\\d+)")){
			if(String.valueOf(price).matches("\\d+(\\.[0]*)")){
				DecimalFormat    df   = new DecimalFormat("#");
				result = "¥" + df.format(price);
			}else{
				result = "¥" + String.valueOf(price);
			}			
		}else{
			// Reached when the double prints in another form, such as a negative value or
			// scientific notation: 1.0E7 becomes "¥10000000" through the int cast, and -5.0
			// becomes "¥-5".
			result = "¥" + String.valueOf((int)price);
		}
		return result;
	}
	
	/**
	 * 设置支付方式
	 */
	public void initPayMehod(){
		// Builds one PaymethodItemView per server method, appends it to mPaymethodLayout, and
		// keeps it in payItemViewList at the same index as its method.
		payItemViewList = new ArrayList<>();
		for(int i = 0;i < paymethodList.size(); i++){
			final Paymethod item = paymethodList.get(i);
			PaymethodItemView itemView = new PaymethodItemView(this);
			// The last row's bottom divider is set to white so that no separator shows under the
			// list.
			if(i == paymethodList.size() - 1){
				itemView.setBottomLineColor(getResources().getColor(R.color.color_public_white));
			}
			OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCheckedPaymethod(item.getPaymentID());
				}
			};
			itemView.setOnClickListener(onClickListener);
			itemView.getRadioButtoon().setOnClickListener(onClickListener);
			// The row whose PaymentID equals the server's DefaultMethodID starts checked and sets
			// paymethodId and payChannel, so the user can pay without tapping a row; if no ID
			// matches, both stay unset and the pay button asks for a method.
			if(TextUtils.equals(item.getPaymentID(), defaultMethodId)){
				itemView.setChecked(true);
				paymethodId = defaultMethodId;
				payChannel = item.getProvider();
			}
			
			// Only the providers "Alipay" and "Weixin" get an icon; any other provider passes
			// resource id 0.
			int resourceId = 0;
			if(TextUtils.equals(item.getProvider(), "Alipay")){
				resourceId = R.drawable.alipay_icon;
			}else if(TextUtils.equals(item.getProvider(), "Weixin")){
				resourceId = R.drawable.weixinpay_icon;
			}
			// IsNew 0 hides the new badge with INVISIBLE, which keeps its space so rows stay
			// aligned; any other value shows it.
			if(paymethodList.get(i).IsNew == 0){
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

	/**
	 * Works like a radio group: it walks all rows, checks the one with a matching PaymentID and
	 * unchecks the rest, and updates paymethodId and payChannel only on a match.
	 */
	public void setCheckedPaymethod(String payId){
		for(int i = 0; i < paymethodList.size(); i++){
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

	/**
	 * 获取支持的支付方式列表
	 */
	public void getPayMethodList() {
		// Sent only from the plan request's success callback; it reports the app version, city,
		// phone type 1, business type 1 and device mark so the server can choose which methods to
		// offer.
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("Command", "GetPaymentMethods");
			mJsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			mJsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject body = new JSONObject();
			body.put("Version", AppUtil.getVersion());// 客户端版本号
			body.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID + "");// 站点ID
			body.put("PhoneType", "1");// 机型
			body.put("BusinessLogic", "1");// 业务类型
			body.put("uuid", StringUtils.getPhoneMark());
			body.put("SerialNo", "");
			mJsonObject.put("Body", body);
			JSONRequestManager.post(Config.LOOKUPS, this, new JSONArray().put(mJsonObject).toString(), new RequestModelListener() {

				// LOAD_SUCCESS is sent before the body is checked, so the content area shows even
				// when the method list is null, and in that case no rows are built.
				@Override
				public void requestSuccess(List<Object> list) {
					// 获取支付方式成功的回调
					mHandler.sendEmptyMessage(LOAD_SUCCESS);
					DialogUtil.hideLoadingDialog();
						if (list != null && ((GetPaymentMethodListResp) list.get(0)).Body != null && ((GetPaymentMethodListRespBody) ((GetPaymentMethodListResp) list.get(0)).Body).PaymentMethods != null) {
							paymethodList = ((GetPaymentMethodListRespBody) ((GetPaymentMethodListResp) list.get(0)).Body).PaymentMethods;
							defaultMethodId = ((GetPaymentMethodListRespBody) ((GetPaymentMethodListResp) list.get(0)).Body).DefaultMethodID;
							initPayMehod();
						}
					}

				// Same handling as the plan request's error path: the reload layout, then the
				// login dialog for code 1 or a toast for any other code.
				@Override
				public void requestError(int code, String msg) {
					// 获取支付方式失败的回调
					mHandler.sendEmptyMessage(LOAD_FAILED);
					DialogUtil.hideLoadingDialog();
					if(1 == code){
						mHandler.sendEmptyMessage(1);
					}else{
						ToastUtil.show(getApplicationContext(), "页面加载失败，请重新加载");
					}
				}

			}, GetPaymentMethodListResp.class);

		} catch (Exception e) {
			DialogUtil.hideLoadingDialog();
		    e.printStackTrace();
		}

	}
     
	/**
	 * VIP开通方法
	 */
	public void openVip(){
		// Creates or extends the VIP order for the selected plan and payment method; the response
		// carries an encrypted transaction code that is then passed to the payment SDK.
		try {
			if(AppUtil.getProfile().PersonalInformation.VipStatus == 3){
				// 友盟统计
				MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_CheckoutVIP");
			}
			DialogUtil.showLoadingDialog(this, "加载中...");
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("Command", "CreateOrExtendVIP");
			mJsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			mJsonObject.put("CheckDigit",RalsaRioSession.getInstance().checkDigit);									
			JSONObject body = new JSONObject();
			body.put("PhoneType", "1");// 机型
			body.put("CityID",AddressUtil.getCurrentLandmarkInfo().CityID + "");// 站点ID
			body.put("AreaID", AddressUtil.getCurrentLandmarkInfo().AreaId);
			// Plan ID, name and provider are sent only when a plan is selected; PaymentModeID and
			// uuid are always sent.
			if (vipCardCatagoryAdapter != null && vipCardCatagoryAdapter.getSelectedItem() != null ) {
				body.put("CardCatagoryID", vipCardCatagoryAdapter.getSelectedItem().CardCatagoryID);
				body.put("Name", vipCardCatagoryAdapter.getSelectedItem().Name); // Name
				body.put("Provider", payChannel);
			}
			body.put("PaymentModeID", paymethodId);
			body.put("uuid", StringUtils.getPhoneMark());
			mJsonObject.put("Body", body);										
			JSONRequestManager.post(Config.LOOKUPS, this, new JSONArray().put(mJsonObject).toString(),
			new RequestModelListener() {
				@Override
				public void requestSuccess(List<Object> list) {
					// 请求成功的回调
					DialogUtil.hideLoadingDialog();
					// The transaction code is decrypted with decrypt3Des before it goes to either
					// SDK; the transaction ID is kept as it is for the later status query.
					if (list != null && ((CreateOrExtendVipResp) list.get(0)).Body != null && ((CreateOrExtendVipBody) ((CreateOrExtendVipResp) list.get(0)).Body).PaymentTransactionCodeItem != null) {
						PaymentTransactionCodeResult  PaymentTransactionCodeItem = ((CreateOrExtendVipBody) ((CreateOrExtendVipResp) list.get(0)).Body).PaymentTransactionCodeItem;
						if(TextUtils.equals(payChannel, "Alipay")){
							alipay(EncryptionUtils.decrypt3Des(PaymentTransactionCodeItem.getPaymentTransactionCode()), PaymentTransactionCodeItem.getPaymentTransactionID());
						}else if (TextUtils.equals(payChannel, "Weixin")){
							// The decrypted code is also passed to the install check; when WeChat
							// is missing, no payment starts and only a toast is shown.
							if(RalsarioPayUtil.isWinXinAppInstalled(OpenVipActivity.this, EncryptionUtils.decrypt3Des(PaymentTransactionCodeItem.getPaymentTransactionCode()))){
								weipay(EncryptionUtils.decrypt3Des(PaymentTransactionCodeItem.getPaymentTransactionCode()), PaymentTransactionCodeItem.getPaymentTransactionID());
							}else {
								ToastUtil.show(getApplicationContext(), "您还未安装微信客户端");
							}
						} else if (TextUtils.isEmpty(payChannel)){
							ToastUtil.show(getApplicationContext(), "请选择支付方式");
						}
					}
				}
						
				// Code 1 goes to the login dialog; any other code shows a network-failure toast
				// and leaves the screen as it was so the user can try again.
				@Override
				public void requestError(int code, String msg) {
					DialogUtil.hideLoadingDialog();
					if(1 == code){
						mHandler.sendEmptyMessage(1);
					}else{
						ToastUtil.show(getApplicationContext(), "网络连接失败");
					}
				}							
			}, CreateOrExtendVipResp.class);								
	    } catch (Exception e) {
		    e.printStackTrace();
		    DialogUtil.hideLoadingDialog();
		    ToastUtil.show(getApplicationContext(), "网络连接失败");
	    } 						
     }
	
	
	/**
	 * Starts Alipay with the decrypted order string and maps the result code string reported to
	 * the listener onto handler messages or the status query.
	 */
	public void alipay(String paymentTransactionCode, final String transactionId) {
		RalsarioPayUtil.aliPay(this, paymentTransactionCode, new AlipayListener() {
			@Override
			public void onAsyncAliPayResult(String isSuccess) {
				switch (isSuccess) {
				// Only "9000" leads to the server status query; the analytics events are sent
				// alongside, and GetVIPSuccess only when VipStatus is 3.
				case "9000":
					requestServicePayStatus(transactionId);
					if(AppUtil.getProfile().PersonalInformation.VipStatus == 3){
						// 友盟统计
						MobclickAgent.onEvent(RalsarioApplication.getInstance(), "GetVIPSuccess");
					}
					// 友盟统计
					MobclickAgent.onEvent(RalsarioApplication.getInstance(), "VIPExchangeSuccess");
					break;
				// "6001" is treated as the user cancelling and only shows a toast.
				case "6001":
					mHandler.sendEmptyMessage(CANCLE_PAY);
					break;
				// Every other result code shows the Alipay error toast through
				// ALIPAY_OR_WXPAY_EXECPTION.
				default:
					Message msg = mHandler.obtainMessage();
					msg.what = ALIPAY_OR_WXPAY_EXECPTION;
					msg.obj = "支付宝支付出现异常，请稍后在试";
					mHandler.sendMessage(msg);
					// 异常都进这里
					break;
				}
			}
		});
	}

	/**
	 * Starts WeChat Pay with the decrypted order info; errorCode 0 leads to the status query, -2
	 * is treated as a cancel and -1 as an error, and any other code does nothing.
	 */
	public void weipay(String orderInfo, final String transactionId) {
		RalsarioPayUtil.weixinPay(this, orderInfo, new WeiXinPayResultListener() {
			@Override
			public void onWeiXinPayResult(int errorCode) {
				switch (errorCode) {
					case -2:
						mHandler.sendEmptyMessage(CANCLE_PAY);
						break;
					case -1:
						Message msg = mHandler.obtainMessage();
						msg.what = ALIPAY_OR_WXPAY_EXECPTION;
						msg.obj = "微信支付出现异常，请稍后在试";
						mHandler.sendMessage(msg);
						break;
					// Same success handling as the Alipay "9000" case: query the server status,
					// then send the analytics events.
					case 0:
						requestServicePayStatus(transactionId);
						MobclickAgent.onEvent(RalsarioApplication.getInstance(), "VIPExchangeSuccess");
						if(AppUtil.getProfile().PersonalInformation.VipStatus == 3){
							MobclickAgent.onEvent(RalsarioApplication.getInstance(), "GetVIPSuccess");
						}
						break;
				}

			}
		});

	}
	
	/**
	 * @Title: requestServicePayStatus 
	 * @Description:请求支付状态
	 * @return void 
	 */
	public void requestServicePayStatus(final String transactionId){
			// Asks the server for the final state of the transaction ID returned by
			// CreateOrExtendVIP, because the SDK callback alone does not decide the outcome shown;
			// the loading dialog is shown and hidden through the handler.
			try {
				mHandler.sendEmptyMessage(SHOW_LOADING_DIALOG);
				JSONObject mJsonObject = new JSONObject();
				mJsonObject.put("Command", "GetVIPPaymentResult");
				mJsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
				mJsonObject.put("CheckDigit",RalsaRioSession.getInstance().checkDigit);

				JSONObject body = new JSONObject();
				body.put("PaymentTransactionID", transactionId); 
				body.put("CityID",AddressUtil.getCurrentLandmarkInfo().CityID + "");// 站点ID
				mJsonObject.put("Body", body);
				JSONRequestManager.post(Config.LOOKUPS, this, new JSONArray().put(mJsonObject).toString(),
				new RequestModelListener() {
					@Override
					public void requestSuccess(List<Object> list) {
						// 获取支付状态成功的回调
						mHandler.sendEmptyMessage(COLSE_LOADING_DIALOG);
						// Any PaymentStatus other than 2, 3 or 4 falls through the switch, so the
						// user stays on this screen and nothing is shown after the dialog closes.
						if (list != null && ((GetVIPPaymentResultResultResp) list.get(0)).Body != null && ((GetVIPPaymentResultBody)((GetVIPPaymentResultResultResp) list.get(0)).Body).PaymentResultItems != null) {
							Intent intent = new Intent(OpenVipActivity.this,VipPayResultActivity.class);
							intent.putExtra("vipTransactionId", transactionId);
							switch (((GetVIPPaymentResultBody)((GetVIPPaymentResultResultResp) list.get(0)).Body).PaymentResultItems.getPaymentStatus()) {
							// Status 4 keeps the user on this screen with a dialog asking them to
							// pay again.
							case 4:
								mHandler.sendEmptyMessage(VIP_PAY_FAILED);
								break;
							// Statuses 2 and 3 both open the result screen and close this one;
							// vipPayResult is true only for 3, and the launch extras are passed
							// along.
							case 2:
							case 3:
								intent.putExtra("vipPayResult", ((GetVIPPaymentResultBody)((GetVIPPaymentResultResultResp) list.get(0)).Body).PaymentResultItems.getPaymentStatus() == 3 ? true : false);
								intent.putExtra("topVip", ((GetVIPPaymentResultBody)((GetVIPPaymentResultResultResp) list.get(0)).Body).AlreadyVip);
								intent.putExtra("currentRestaurant", mCurrentBusinessDetails);
								intent.putExtra("foodCategoryList", foodCategoryList);
								intent.putExtra("is_from_order", isFormOrder);
								intent.putExtra("is_From_Food_List", isFromFoodList);
								intent.putExtra("restaurantID", RestaurantID);
								intent.putExtra("currentArea", currentArea);
								startActivity(intent);
								OpenVipActivity.this.finish();
								break;
							}
						}
						}

					@Override
					public void requestError(int code, String msg) {
						// 获取支付状态失败的回调
						mHandler.sendEmptyMessage(COLSE_LOADING_DIALOG);
						// Code 1 goes to the login dialog; any other failure opens the result
						// screen with vipPayResult false and no transaction ID, and this screen
						// stays on the back stack.
						if(1 == code){
							mHandler.sendEmptyMessage(1);
						}else{
							Intent intent = new Intent(OpenVipActivity.this,VipPayResultActivity.class);
							intent.putExtra("vipPayResult", false);
							startActivity(intent);
						}
					}
				}, GetVIPPaymentResultResultResp.class);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(COLSE_LOADING_DIALOG);
				e.printStackTrace();
			}
			}

	/**
	 * Moves the selection to the tapped plan and refreshes its price and expiry text in the same
	 * way as the default selection after loading.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		vipCardCatagoryAdapter.setSelectPosition(position);
		mPriceTextView.setText(formatMoney(((VipCatagoryItem) vipCardCatagoryAdapter.getItem(position)).Price));
		setDate(position);
		List<String> segmentation = new ArrayList<String>();
		segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
		segmentation.add(AppUtil.getCollectVersion());
		segmentation.add(AppUtil.getProfile().PersonalInformation.Mobile);
		segmentation.add(CollectConstant.OpenVipActivity);
		// The f-74 event records the selected plan's CardCatagoryID, unlike f-75, which records
		// the plan Name.
		segmentation.add(vipCardCatagoryAdapter.getSelectedItem().CardCatagoryID); //cardCatagoryID
		Collect.sharedInstance().recordEvent("f-74", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
		}

    /**
     * Parses the plan's ExpireDate with the pattern yyyy年MM月dd日 and rebuilds it as HTML with the
     * year, month and day in red.
     */
    private void setDate(int position) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            Date date = format.parse(((VipCatagoryItem) vipCardCatagoryAdapter.getItem(position)).ExpireDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.MONTH counts from zero, so 1 is added: a parsed month index of 0 is shown
            // as 1.
            Spanned time = Html.fromHtml(String.format("支付成功后VIP有效期截止至<font color='%s'>" + calendar.get(Calendar.YEAR) +
                    "</font>年<font color='%s'>" + (calendar.get(Calendar.MONTH) + 1) +
                    "</font>月<font color='%s'>" + calendar.get(Calendar.DAY_OF_MONTH) + "</font>日",
                    "#FF4D4D", "#FF4D4D", "#FF4D4D"));
            mDateTextView.setText(time);
        } catch (ParseException e) {
            // If ExpireDate does not match the pattern, the exception is only printed and
            // mDateTextView keeps whatever text it had before.
            e.printStackTrace();
        }

    }

	/**
	 * Pending messages are removed before the handler is dropped, so no queued dialog or toast
	 * runs for a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		super.onDestroy();
	}
	
	/**
	 * Static nested handler that gets the activity from BaseHandler on each message, so it can
	 * change this screen's views without being an inner class of the activity.
	 */
	private static class MyHandler extends BaseHandler<OpenVipActivity> {
	
		public MyHandler(OpenVipActivity reference) {
			super(reference);
		}

		@Override
		protected void handleMessage(final OpenVipActivity reference, Message msg) {
			switch (msg.what) {
			case SHOW_LOADING_DIALOG:
				DialogUtil.showLoadingDialog(reference, "加载中...");
				break;
			case COLSE_LOADING_DIALOG:
				DialogUtil.hideLoadingDialog();
				break;
			case VIP_PAY_FAILED:
				DialogUtil.showAlertDialogWithPositiveButton(reference, "支付未成功，您可以重新支付","确定", null);
				break;
			case CANCLE_PAY:
				ToastUtil.show(reference, "支付已取消");
				break;
			// The failed-load layout hides the plan grid, the balance area and the date, and shows
			// only the reload button.
			case LOAD_FAILED:
				reference.mReloadButton.setVisibility(View.VISIBLE);
				reference.mBalanceLayout.setVisibility(View.GONE);
				reference.mDateTextView.setVisibility(View.GONE);
				reference.mGridView.setVisibility(View.GONE);
				break;
			// Reverses LOAD_FAILED, putting the grid, balance area and date back and hiding the
			// reload button.
			case LOAD_SUCCESS:
				reference.mReloadButton.setVisibility(View.GONE);
				reference.mBalanceLayout.setVisibility(View.VISIBLE);
				reference.mDateTextView.setVisibility(View.VISIBLE);
				reference.mGridView.setVisibility(View.VISIBLE);
				break;
			case ALIPAY_OR_WXPAY_EXECPTION:
				ToastUtil.show(reference, (String)msg.obj);
				break;
			// Sent by any request callback that gets error code 1; the only button opens Login.
			case 1:
				DialogUtil.showAlertDialogWithPositiveButton(reference, "您的登录状态存在异常", "重新登录", new PublicDialog.OnSingleButtonClickListener() {
					@Override
					public void onSingleClick() {
						reference.startActivity(new Intent(reference, Login.class));
					}
				});
				break;
			default:
				break;
			}

		}
	}
}
