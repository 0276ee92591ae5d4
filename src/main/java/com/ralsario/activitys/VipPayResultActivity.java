/*
 * Shows the outcome of a VIP membership payment and sends the user on from there. onCreate stores
 * the navigation context passed in the intent: origin flags, restaurant, area and food categories.
 * initView then reads the result flag, transaction id and coupon hint, and chooses the title,
 * hint, button label and status image from that flag. onClick forwards the stored context to
 * FoodNew, VipCenterActivity or ReviewOrderActivity. While payment is unconfirmed, the main button
 * instead calls requestServicePayStatus, which can switch the screen to the success state.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.activitys.business.ResponsErrorHelper;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.response.GetVIPPaymentResultResultResp;
import com.ralsario.models.response.body.GetVIPPaymentResultBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VIP支付成功页
 */
public class VipPayResultActivity extends RalsaRioBaseActivity implements View.OnClickListener{

	private ImageView mTitleLeftButton ;
	private TextView mTitleTextView ;
	private TextView mVipHintTextView ;
	private TextView mCouponTextView ;
	private Button mLookAtVipButton ;
	private Button mConnitueOrderButton ;
	private RelativeLayout mPayStatuImageLayout ;
	/**
	 * From the "is_From_Food_List" extra; when true, the back button goes to FoodNew instead of
	 * VipCenterActivity.
	 */
	private boolean isFromFoodList = false;
    /**
     * Restaurant id from the intent, 0 when the extra is absent; forwarded to FoodNew and
     * VipCenterActivity.
     */
    private int RestaurantID;
	/**
	 * Supplies AreaID and CityID to the FoodNew intent on the back path.
	 */
	private DSArea currentArea;
	/**
	 * From "is_from_order"; decides whether the continue-order button is shown.
	 */
	private boolean isFormOrder ;
    private HashMap<String, DSFoodCategory> foodCategoryList;
	private BusinessDetails mCurrentBusinessDetails;


	
	/**  
	 * 支付是否成功  
	 */
	private boolean isPaySuccessed ;
	/**  
	 * 支付记录的流水号 
	 */
	private String vipTransactionId;
	/**  
	 * 开通VIP赠送优惠券提示语
	 */
	private String vipCouponHint;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay between super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_vip_pay_successed);
		
		isFromFoodList = getIntent().getBooleanExtra("is_From_Food_List", false);
        RestaurantID = getIntent().getIntExtra("restaurantID", 0);
		currentArea = (DSArea) getIntent().getSerializableExtra("currentArea");
		isFormOrder = getIntent().getBooleanExtra("is_from_order",false);
        foodCategoryList = (HashMap<String, DSFoodCategory>) getIntent().getSerializableExtra("foodCategoryList");
		mCurrentBusinessDetails = (BusinessDetails) getIntent().getSerializableExtra("currentRestaurant");
		// Runs after the extras are stored because initView reads isFormOrder.
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Page tracking for analytics; it is paired with onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart("VipSuccess"); 
        MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VipSuccess"); 
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		mTitleLeftButton = (ImageView) findViewById(R.id.left_button);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mVipHintTextView = (TextView) findViewById(R.id.tv_vip_successed_hint);
		mLookAtVipButton = (Button) findViewById(R.id.btn_look_at_vip);
		mConnitueOrderButton = (Button) findViewById(R.id.btn_order_connitue);
		mPayStatuImageLayout = (RelativeLayout) findViewById(R.id.pay_status);
		mCouponTextView = (TextView) findViewById(R.id.tv_vip_coupon_hint);
		
		if (isFormOrder) {
			mConnitueOrderButton.setVisibility(View.VISIBLE);
		} else {
			mConnitueOrderButton.setVisibility(View.GONE);
		}
		
		// A missing extra defaults to false, so the page then shows the unknown-status state and
		// its main button re-queries the server.
		this.isPaySuccessed = (Boolean) getIntent().getBooleanExtra("vipPayResult", false);
		vipTransactionId = (String) getIntent().getStringExtra("vipTransactionId");
		vipCouponHint = getIntent().getStringExtra("topVip");
		// Every choice below follows the one flag; for example, with vipPayResult false the page
		// shows the abnormal title, a re-query label and the failed image.
		String title = isPaySuccessed ? "支付成功" : "支付异常";
		String bottomTextID = isPaySuccessed ? "查看我的VIP" : "重新查询支付结果" ;
		String vipPayHint = isPaySuccessed ? "支付成功，恭喜您成为到家美食会VIP" : "支付状态未知";
		int payStatImagaID = isPaySuccessed ? R.drawable.vip_pay_successed : R.drawable.vip_pay_failed ;
		
		mCouponTextView.setText(vipCouponHint);
		// The coupon line is hidden when the hint is null or empty.
		mCouponTextView.setVisibility(!TextUtils.isEmpty(vipCouponHint) ? View.VISIBLE : View.GONE);
		// A non-empty "title" extra overrides the computed title and hint whatever isPaySuccessed
		// is; the button label and image still follow the flag.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			mTitleTextView.setText(getIntent().getStringExtra("title"));
			mVipHintTextView.setText(getResources().getString(R.string.exchange_vip_success));
		} else {
			mTitleTextView.setText(title);
			mVipHintTextView.setText(vipPayHint);
		}
		mLookAtVipButton.setText(bottomTextID);
		
		mPayStatuImageLayout.setBackgroundResource(payStatImagaID);
		
		mLookAtVipButton.setOnClickListener(this);
		mConnitueOrderButton.setOnClickListener(this);
		mTitleLeftButton.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		// Built up front because both the back path (when not from the food list) and the success
		// path of the main button start it.
		Intent intent = new Intent(VipPayResultActivity.this,VipCenterActivity.class);
		intent.putExtra("vipPayResult", isPaySuccessed);
		switch (v.getId()) {
		case R.id.left_button:
			if (isFromFoodList) {
                Intent gofoodintent = new Intent(VipPayResultActivity.this, FoodNew.class);
                gofoodintent.putExtra("restaurantID", RestaurantID);
                gofoodintent.putExtra("AreaID", currentArea.AreaID);
                gofoodintent.putExtra("CityID", currentArea.CityID);
                startActivity(gofoodintent);
			} else {
				startActivity(intent);
			}
			// Both back branches finish this page so it is not kept under the next screen.
			finish();
			break;
		case R.id.btn_look_at_vip:
			/**
			 * 查看我的VIP
			 */
			MobclickAgent.onEvent(getApplicationContext(), "CheckMyVIP");
			// Before confirmation the same button queries the server by transaction id instead of
			// navigating; once a query returns status 3, the next tap navigates.
			if (isPaySuccessed) {
				intent.putExtra("is_From_Food_List", isFromFoodList);
				intent.putExtra("is_from_order", isFormOrder);
				intent.putExtra("currentRestaurant",mCurrentBusinessDetails);
				intent.putExtra("foodCategoryList", foodCategoryList);
				intent.putExtra("restaurantID", RestaurantID);
				intent.putExtra("currentArea",currentArea);
				startActivity(intent);
				finish();
			} else {
				requestServicePayStatus(vipTransactionId);
			}
			break;
		case R.id.btn_order_connitue:
			/**
			 * 　返回订单
			 */
			MobclickAgent.onEvent(getApplicationContext(), "VIPBackOrder");
			Intent intentR = new Intent(VipPayResultActivity.this, ReviewOrderActivity.class);
			// The delivery cost comes from the session's current cart, not from this page's
			// extras.
			intentR.putExtra("deliveryCost", RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost);
			intentR.putExtra("currentRestaurant", mCurrentBusinessDetails);
			intentR.putExtra("foodCategoryList", foodCategoryList);
			startActivity(intentR);
			finish();
			break;
		}
	}
	
	/*
	 * 根据PaymentTransactionID向服务器查询VIP支付结果
	 */
	public void requestServicePayStatus(String transactionId) {
		try {
			// The loading dialog is shown first; both callbacks and the catch block hide it again.
			DialogUtil.showLoadingDialog(VipPayResultActivity.this,"加载中...");
			JSONObject object = new JSONObject();
			// The envelope carries the session's sequence id and check digit, and the body sends
			// the transaction id and the current city id as a string.
			object.put("Command", "GetVIPPaymentResult");
			object.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			object.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			
			JSONObject body = new JSONObject();
			body.put("PaymentTransactionID", transactionId);
			body.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID + "");
			object.put("Body", body);
			
			// The single command is wrapped in a JSON array and posted to Config.LOOKUPS; the
			// reply is parsed as GetVIPPaymentResultResultResp.
			JSONRequestManager.post(Config.LOOKUPS,VipPayResultActivity.this, new JSONArray().put(object).toString(),new RequestModelListener() {
				
				@Override
				public void requestSuccess(List<Object> resultArray) {
					DialogUtil.hideLoadingDialog();

					// Only the first result element is inspected; if any level of it is null, the
					// screen stays as it is.
					if (resultArray != null && ((GetVIPPaymentResultResultResp)resultArray.get(0)).Body != null 
							&& ((GetVIPPaymentResultBody)((GetVIPPaymentResultResultResp)resultArray.get(0)).Body).PaymentResultItems != null) {
						// Statuses 2 and 4 show a dialog that closes the page on confirm, 3 moves
						// the page to the success state, and any other value changes nothing.
						switch (((GetVIPPaymentResultBody)((GetVIPPaymentResultResultResp)resultArray.get(0)).Body).PaymentResultItems.getPaymentStatus()) {
						case 2:
						case 4:
							/**
							 * 支付未成功，您可以重新支付
							 */
							DialogUtil.showAlertDialogWithPositiveButton(VipPayResultActivity.this,"支付未成功，您可以重新支付",
									"确定", new PublicDialog.OnSingleButtonClickListener() {
										
										@Override
										public void onSingleClick() {
											finish();
										}
									});
							break;
						case 3:
							/**
							 * 付款成功
							 */
							mTitleTextView.setText("支付成功");
							mVipHintTextView.setText("支付成功，恭喜您成为到家美食会VIP");
							mLookAtVipButton.setText("查看我的VIP");
							mPayStatuImageLayout.setBackgroundResource(R.drawable.vip_pay_successed);
							// With the flag set, the next tap on the main button opens
							// VipCenterActivity instead of querying again.
							isPaySuccessed = true;
							break;
						}
					}
				}
				
				@Override
				public void requestError(int errorNum, String msg) {
					DialogUtil.hideLoadingDialog();
					/**
					 * 判斷用戶的session是否過期
					 */
					if (errorNum==ResponsErrorHelper.RALSARIO_ERROR_SESSION) {
						DialogUtil.showAlertDialogWithPositiveButton(VipPayResultActivity.this, "您的登录状态存在异常", "重新登录", new PublicDialog.OnSingleButtonClickListener() {
							
							@Override
							public void onSingleClick() {
								startActivity(new Intent(VipPayResultActivity.this, Login.class));
							}
						});
					}else {
						ToastUtil.show(getApplicationContext(), "网络连接失败");
					}
				}
			}, GetVIPPaymentResultResultResp.class);
			
		} catch (Exception e) {
			// If building the request throws, the dialog is hidden and nothing is sent.
			DialogUtil.hideLoadingDialog();
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back acts like the title back button, navigating and finishing the same way before the
		// default back handling runs.
		onClick(mTitleLeftButton);
		super.onBackPressed();
	}
	
}
