/*
 * Shows the order-success screen after a payment and tidies up the finished order. onCreate runs
 * findView, then initData, then initView: initData fills labels from intent extras and the shared
 * RalsaRioSession, and initView shows or hides the invite button and loads the optional embedded
 * H5 page. It also empties the stored last-order items and records the "f-31" collect event. The
 * back key is swallowed, so the confirm button is the way out: it bumps today's order count,
 * broadcasts "toCart", restores the saved restaurant area and closes both this screen and any open
 * restaurant selection.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.ViewFlowAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.db.DaoManager;
import com.ralsario.dbutil.TodayOrderCountDBUtil;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.DSLunbo;
import com.ralsario.models.Profile;
import com.ralsario.models.SuccessH5;
import com.ralsario.models.TodayOrderCountBean;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.widget.viewflow.CircleFlowIndicator;
import com.ralsario.widget.viewflow.MyViewFlow;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BalancePaymentSuccessAty extends RalsaRioBaseActivity implements
		View.OnClickListener {
	private DecimalFormat df = new DecimalFormat("######0.00");
	private TextView tv_integral;
	private TextView tv_accumulativeintegral;
	private TextView tv_consumption;
	private TextView tv_residual;
	private TextView tv_text;
	private TextView tv_stillneedtopay;
	private BusinessDetails businessDetails;
	private String payId;
	private String outlinepay;
	private RelativeLayout lay_residual_title;
	private LinearLayout lay_residual;
	private LinearLayout sendvoucher_ll;
	private TextView tv_sendvoucher;
	private RelativeLayout btn_mid;
	private TextView title;
	private Button invite;
	private LinearLayout balance_layout;
	private Button butt_confirm;
	private ImageView Advertising;
	private ViewFlowAdapter mImageAdapter;
	private List<DSLunbo> lunbo;
	private List<DSLunbo> advertise;
	private MyViewFlow gallery;
	private CircleFlowIndicator mCircleIndicator;
	private RelativeLayout layoutGallery;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private LinearLayout mLinearLayoutForWebView;
	private ScrollView mScrollView;
	/**
	 * Stays true until shouldOverrideUrlLoading handles its first request; from then on every
	 * request the page makes opens RalsaRioWebActivity instead of this WebView.
	 */
	private boolean mWebViewFirstTimeLoading = true;// 是否是第一次加载
	private SuccessH5 successH5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balancepaymentsuccess);
		MobclickAgent.onEvent(RalsarioApplication.getInstance(),
				"Step6ForOrdering");
		// The order matters: initData writes into the views that findView looks up. initView reads
		// successH5, which initData sets. findView also calls initGallery, which sizes the
		// carousel before initData may fill it through updateLunbo.
		findView();
		initData();
		initView();
		// The finished order's stored food and water items are dropped, and the saved size key is
		// reset to an empty string.
		DaoManager.getInstance().getLastResOrderFoodItemsDao().deleteAll();
		DaoManager.getInstance().getLastResWaterItemsDao().deleteAll();
		SPUtil.put("lastResOrderFoodSize", "");
		Profile profile = AppUtil.getProfile();
		// 下单支付成功
		List<String> segmentation = new ArrayList<String>();
		segmentation.add(DeviceInfoUtils.getIMEI(this));
		segmentation.add(AppUtil.getCollectVersion());
		segmentation.add(CollectConstant.BalancePaymentSuccessAty);
		segmentation
				.add((profile != null && profile.PersonalInformation != null && profile.PersonalInformation.Mobile != null) ? profile.PersonalInformation.Mobile
						: "");
		// With no businessDetails extra these three slots are left out rather than blanked. The
		// list then has 6 entries instead of 9, and the cart id and payId move up three places.
		if (businessDetails != null) {
			segmentation.add(businessDetails == null ? "" : businessDetails.Name);
			segmentation.add(businessDetails == null ? "" : ""
					+ businessDetails.AreaID);
			segmentation.add(businessDetails == null ? "" : ""
					+ businessDetails.RestaurantID);
		}
		segmentation
				.add(RalsaRioSession.getInstance().orderResp == null ? "" : RalsaRioSession
						.getInstance().orderResp.CartID);
		segmentation.add(payId);
		Collect.sharedInstance().recordEvent("f-31",
				AddressUtil.getCoordinates("gpsLongitude"),
				AddressUtil.getCoordinates("gpsLatitude"), segmentation);
		MobclickAgent.onEvent(RalsarioApplication.getInstance(),
				"OrderConversion", RalsaRioSession.getInstance().OrderConversion_Type);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OrderSuccess"); // 统计页面
		MobclickAgent.onResume(this);
		// Paired with stopAutoScroll in onStop and onDestroy, so the carousel timer runs only
		// while the screen can be seen.
		startAutoScroll();// 开启广告滚动
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is detached from its container before destroy() releases it.
		mLinearLayoutForWebView.removeView(mWebView);
		mWebView.destroy();
		stopAutoScroll();// 关闭广告滚动
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopAutoScroll();// 关闭广告滚动
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderSuccess"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);
	}

	private void initData() {
		advertise = RalsaRioSession.getInstance().orderAdvertise;
		successH5 = RalsaRioSession.getInstance().orderSuccessH5;
		Intent getintent = getIntent();
		businessDetails = (BusinessDetails) getIntent().getSerializableExtra(
				"businessDetails");
		outlinepay = getintent.getStringExtra("outlinepay");
		payId = getintent.getStringExtra("payId");
		// Points and the voucher code come from the last order response. The final else branch
		// below overwrites both point labels with intent extras.
		if (RalsaRioSession.getInstance().orderResp != null) {
			tv_integral.setText(RalsaRioSession.getInstance().orderResp.Point
					+ getResources()
							.getString(R.string.label_payment_fen));
			tv_accumulativeintegral.setText(RalsaRioSession.getInstance().orderResp.PointTotal
					+ getResources().getString(
							R.string.label_payment_fen));
			if (!TextUtils.isEmpty(RalsaRioSession.getInstance().orderResp.DiscountCode)) {
				sendvoucher_ll.setVisibility(View.VISIBLE);
				tv_sendvoucher.setText("("
						+ RalsaRioSession.getInstance().orderResp.DiscountCode + ")");
			}
		}

		// payId "1" and "4" both parse the "outlinepay" extra as a number. A missing or
		// non-numeric extra makes parseFloat throw here and stops onCreate.
		if (!TextUtils.isEmpty(payId) && payId.equals("1")) {
			// 货到付款成功
			tv_text.setText(getResources().getString(
					R.string.label_payment_outline_noice));
			String money = StringUtils.decimalFormat(
					Float.parseFloat(outlinepay), "#######.##");
			tv_stillneedtopay.setText(money
					+ getResources().getString(
							R.string.label_payment_yuan));
			lay_residual_title.setVisibility(View.GONE);
			lay_residual.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(payId) && payId.equals("4")) {
			// 在线支付成功
			tv_text.setText(getResources().getString(
					R.string.label_payment_online_noice));
			String money = StringUtils.decimalFormat(
					Float.parseFloat(outlinepay), "#######.##");
			tv_stillneedtopay.setText(money
					+ getResources().getString(
							R.string.label_payment_yuan));
			lay_residual_title.setVisibility(View.VISIBLE);
			lay_residual.setVisibility(View.VISIBLE);
			// 还需支付金额为0时,不显示'还需支付',和金额
			if (Double.parseDouble(outlinepay) == 0) {
				tv_text.setVisibility(View.GONE);
				tv_stillneedtopay.setVisibility(View.GONE);
			}
			// The remaining balance is the profile Balance minus the "balancepay" extra, passed to
			// getDecimalNumber with 2. For example, a Balance of 50 and balancepay "12.5" gives
			// 37.5 for tv_residual.
			double balancePay = Double
					.valueOf(getintent.getStringExtra("balancepay"));
			tv_consumption.setText(StringUtils.getDecimalNumber(
					(float) (balancePay), 2)
					+ getResources()
							.getString(R.string.label_payment_yuan));
			tv_residual.setText(StringUtils
					.getDecimalNumber(
							(float) (AppUtil.getProfile().Balance - balancePay),
							2)
					+ getResources()
							.getString(R.string.label_payment_yuan));
		} else {
			// For any other payId, including a missing one, the text and balance layout are
			// hidden. Points come from the "Point" and "PointTotal" extras, which default to 0 and
			// replace the session values set above.
			tv_text.setVisibility(View.GONE);
			balance_layout.setVisibility(View.GONE);
			// 积分
			tv_integral.setText(getIntent().getIntExtra("Point", 0)
					+ getResources()
							.getString(R.string.label_payment_fen));
			tv_accumulativeintegral.setText(getIntent().getIntExtra("PointTotal",
					0)
					+ getResources()
							.getString(R.string.label_payment_fen));
		}
		// 加载广告图片
		if (advertise != null && !advertise.isEmpty()) {
			updateLunbo(advertise);
		} else {
			layoutGallery.setVisibility(View.GONE);
			gallery.setVisibility(View.GONE);
			mCircleIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Besides looking up views, this registers the invite and confirm click listeners and sizes
	 * the ad container through initGallery.
	 */
	private void findView() {
		sendvoucher_ll = (LinearLayout) findViewById(R.id.sendvoucher_ll);
		invite = (Button) findViewById(R.id.invite);
		invite.setOnClickListener(this);
		butt_confirm = (Button) findViewById(R.id.butt_confirm);
		butt_confirm.setOnClickListener(this);
		tv_stillneedtopay = (TextView) findViewById(R.id.tv_stillneedtopay);// 还需支付
		tv_integral = (TextView) findViewById(R.id.tv_integral);// 积分
		tv_accumulativeintegral = (TextView) findViewById(R.id.tv_accumulativeintegral);// 累计积分
		tv_consumption = (TextView) findViewById(R.id.tv_consumption);// 消费
		tv_residual = (TextView) findViewById(R.id.tv_residual);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_sendvoucher = (TextView) findViewById(R.id.tv_sendvoucher);
		lay_residual_title = (RelativeLayout) findViewById(R.id.lay_residual_title);// 剩余
		lay_residual = (LinearLayout) findViewById(R.id.lay_residual);
		btn_mid = (RelativeLayout) findViewById(R.id.btn_mid);
		title = (TextView) findViewById(R.id.title);
		balance_layout = (LinearLayout) findViewById(R.id.balance_layout);
		// 广告
		layoutGallery = (RelativeLayout) findViewById(R.id.layout_gallery);
		gallery = (MyViewFlow) findViewById(R.id.viewflow);
		mCircleIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic_paymentsuccess);
		initGallery();
		mWebView = (WebView) findViewById(R.id.payment_success_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.payment_success_webview_progressbar);
		mLinearLayoutForWebView = (LinearLayout) findViewById(R.id.ll_webview);// 放webview的容器
		mScrollView = (ScrollView) findViewById(R.id.balancepaymentsuccess_sl);
	}

	private void initView() {
		findViewById(R.id.right_button).setVisibility(View.INVISIBLE);
		findViewById(R.id.left_button).setVisibility(View.INVISIBLE);
		title.setText(getResources().getString(
				R.string.label_payment_balancepayment));
		title.setCompoundDrawables(null, null, null, null);
		// The invite button and its container show only while the invite switch is open (1).
		if (SPUtil.getIntInviteInfo(this, "isOpenInvite") != 1) {
			// 不显示
			invite.setVisibility(View.GONE);
			btn_mid.setVisibility(View.GONE);
		}
		// The H5 container shows only when the session holds a SuccessH5 with a non-empty Url.
		if (successH5 == null || TextUtils.isEmpty(successH5.Url)) {
			mLinearLayoutForWebView.setVisibility(View.GONE);
		} else {
			mLinearLayoutForWebView.setVisibility(View.VISIBLE);
			// The height keeps the page's Width:Height ratio at full screen width. For example, a
			// 1080 px screen with Width "750" and Height "300" gives 1080*300/750 = 432.
			// Multiplying before dividing keeps integer precision. Non-numeric strings make
			// Integer.valueOf throw, and a Width of "0" divides by zero.
			if (!TextUtils.isEmpty(successH5.Width) && !TextUtils.isEmpty(successH5.Height)) {
				WindowManager wm = getWindowManager();
				int width = wm.getDefaultDisplay().getWidth();
				int height = width * Integer.valueOf(successH5.Height) / Integer.valueOf(successH5.Width);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
				mWebView.setLayoutParams(layoutParams);
			}
			mWebView.setFocusable(false);
			mWebView.loadUrl(successH5.Url);

			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setSupportZoom(false);

			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					// When loading fails, the scroll view is given match-parent width and
					// wrap-content height, and the H5 container is hidden, so the rest of the page
					// stays in view.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					mScrollView.setLayoutParams(layoutParams);
					mLinearLayoutForWebView.setVisibility(View.GONE);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The first navigation request loads inside this WebView. Every later one
					// opens RalsaRioWebActivity instead. Both paths return true, so the WebView
					// never follows a link on its own.
					if (mWebViewFirstTimeLoading) {
						// The loadUrl call in initView does not pass through this method, so the
						// "first" request handled here is the page's first redirect or link. That
						// request loads inline, and the flag is cleared afterwards.
						mWebView.loadUrl(url);
						mWebViewFirstTimeLoading = false;
					} else {
						// 不是第一次加载，需要跳转H5
						Intent intent = new Intent(
								BalancePaymentSuccessAty.this,
								RalsaRioWebActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
						return true;
					}
					return true;
				}

			});

			mWebView.setWebChromeClient(new MyWebChromeClient());
		}

	}

	/**
	 * 根据手机大小调整广告大小
	 */
	private void initGallery() {
		// The ad height is 27.8% of the screen width, cut down to an int. For example, 1080 px
		// gives 300.
		int screenHetght = (int) (getResources().getDisplayMetrics().widthPixels * 0.278f);
		this.layoutGallery.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screenHetght));
	}

	/**
	 * 广告自动滚动
	 */
	public void startAutoScroll() {
		// Guarded so the lifecycle callbacks can call this even if gallery was never found.
		if (gallery != null) {
			gallery.startAutoFlowTimer();
		}
	}

	/**
	 * 广告停止滚动
	 */
	public void stopAutoScroll() {
		if (gallery != null) {
			gallery.stopAutoFlowTimer();
		}
	}

	/**
	 * 广告更新
	 * 
	 * @param lunBoList
	 *            广告数据
	 */
	public void updateLunbo(List<DSLunbo> lunBoList) {
		// A null list hides the whole carousel. initData only passes a non-empty list.
		if (lunBoList != null) {
			// The adapter is created once with the first list. A later call keeps that adapter, so
			// a new list only changes the side buffer, selection, timer and indicator.
			if (mImageAdapter == null) {
				mImageAdapter = new ViewFlowAdapter(this, false, lunBoList,
						R.layout.item_small);
				gallery.setAdapter(mImageAdapter);
			}
			gallery.setViewPager(mScrollView);
			gallery.setmSideBuffer(lunBoList.size());// 实际的图片张数
			gallery.setFlowIndicator(mCircleIndicator);// 设置指示器
			gallery.setTimeSpan(5000);// 滚动间隔
			// The start position is a large multiple of the list size. For example, 3 images give
			// 3000, which leaves room to scroll both ways.
			gallery.setSelection(lunBoList.size() * 1000); // 设置初始位置
			// With one image there is nothing to rotate, so the timer is stopped and the dots are
			// hidden.
			if (lunBoList.size() > 1) {
				gallery.startAutoFlowTimer();
			} else {
				gallery.stopAutoFlowTimer();
			}
			mCircleIndicator.setVisibility(lunBoList.size() > 1 ? View.VISIBLE
					: View.GONE);
			gallery.setVisibility(View.VISIBLE);
		} else {
			layoutGallery.setVisibility(View.GONE);
			gallery.setVisibility(View.GONE);
			mCircleIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite:// 邀请
			MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_InviteToGetCoupon");
			List<String> segmentation = new ArrayList<String>();
			segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
			segmentation.add(AppUtil.getCollectVersion());
			segmentation.add(CollectConstant.BalancePaymentSuccessAty);
			segmentation.add(!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? AppUtil
					.getProfile().PersonalInformation.Mobile : "");
			segmentation
					.add(RalsaRioSession.getInstance().orderResp == null ? "" : RalsaRioSession
							.getInstance().orderResp.CartID);
			// Records "f-36" with five entries (IMEI, version, page, mobile, cart id), then opens
			// the public H5 base URL plus "/Invitation".
			Collect.sharedInstance().recordEvent("f-36",
					AddressUtil.getCoordinates("gpsLongitude"),
					AddressUtil.getCoordinates("gpsLatitude"), segmentation);
			Intent intent = new Intent(this, RalsaRioWebActivity.class);
			intent.putExtra("url", AppUtil.getPublicAllocation().H5Url
					+ "/Invitation");
			startActivity(intent);
			break;
		case R.id.butt_confirm:// 完成
			// Confirm updates today's order count, records "f-70", broadcasts "toCart", restores
			// the area, closes the restaurant selection, records "f-32" and finishes.
			Profile profile = AppUtil.getProfile();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			// The date is formatted as "yyyy-MM-dd" and saved with the mobile and the incremented
			// TodayOrders. The profile's count rises in memory before the bean is built, so the
			// bean stores the new value, e.g. 2 becomes "3".
			String orderTime = simpleDateFormat.format(new Date(System
					.currentTimeMillis()));
			profile.TodayOrders = profile.TodayOrders + 1;
			TodayOrderCountBean todayOrderCountBean = new TodayOrderCountBean(
					profile.PersonalInformation.Mobile, orderTime, ""
							+ profile.TodayOrders);
			// This runs with the same mobile and today's date before the insert-or-update that
			// writes today's count.
			TodayOrderCountDBUtil.deleteYestodayOrderCountBean(
					profile.PersonalInformation.Mobile, orderTime);
			TodayOrderCountDBUtil
					.insertOrUpdataTodayOrderCountInfo(todayOrderCountBean);

			// 关闭当日订单支付成功
			List<String> segmentation1 = new ArrayList<String>();
			segmentation1.add(DeviceInfoUtils.getIMEI(this));
			segmentation1.add(AppUtil.getCollectVersion());
			segmentation1.add(CollectConstant.BalancePaymentSuccessAty);
			segmentation1
					.add((profile != null && profile.PersonalInformation != null && profile.PersonalInformation.Mobile != null) ? profile.PersonalInformation.Mobile
							: "");
			Collect.sharedInstance().recordEvent("f-70",
					AddressUtil.getCoordinates("gpsLongitude"),
					AddressUtil.getCoordinates("gpsLatitude"), segmentation1);
			Intent intent3 = new Intent();
			// A local broadcast with action "toCart", delivered only to receivers registered in
			// this app's process.
			intent3.setAction("toCart");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent3);
			// 恢复为历史餐厅所在分区
			if (AddressUtil.getHistoryRestaurantAreaId() != 0) {
				DSAddressItem item = AddressUtil.getCurrentLandmarkInfo();
				item.AreaId = AddressUtil.getHistoryRestaurantAreaId();
				AddressUtil.setCurrentLandmarkInfo(BalancePaymentSuccessAty.this,
						item);
				AddressUtil.setHistoryRestaurantAreaId(0);
			}
			//关闭餐厅选择页面
			if (RestaurantSelection.instance!=null){
				RestaurantSelection.instance.finish();
			}
			// 下单支付成功
			List<String> segmentation00 = new ArrayList<String>();
			segmentation00.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
			segmentation00.add(AppUtil.getCollectVersion());
			segmentation00.add(CollectConstant.BalancePaymentSuccessAty);
			segmentation00.add((profile != null
					&& profile.PersonalInformation != null) ? profile.PersonalInformation.Mobile
					: "");
			segmentation00
					.add(RalsaRioSession.getInstance().orderResp == null ? "" : RalsaRioSession
							.getInstance().orderResp.CartID);
			Collect.sharedInstance().recordEvent("f-32",
					AddressUtil.getCoordinates("gpsLongitude"),
					AddressUtil.getCoordinates("gpsLatitude"), segmentation00);
			finish();
			break;
		}
	}

	/**
	 * Drives mProgressBar from the page's load progress. The title callback only passes through to
	 * the superclass.
	 */
	class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is filled and hidden. Any lower value shows it again, so a later load
			// of the same WebView brings the bar back.
			if (newProgress == 100) {
				mProgressBar.setProgress(newProgress);
				mProgressBar.setVisibility(View.GONE);
			} else {
				if (mProgressBar.getVisibility() == View.GONE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so it never closes this screen. The confirm button's finish()
		// is what leaves it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
