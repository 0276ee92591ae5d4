/*
 * Shows one order in a tabbed pager, but only after the full order has been fetched from the
 * server. onCreate binds the views, then initData reads the list-level OrderBean and flags from
 * the launching intent and starts doGetOrderDetail. A successful response stores orderDetail, and
 * only then does initView build one or two fragments, passing that order to them in argument
 * bundles. The loading widget's retry hook repeats the same request. The reorder button goes
 * through an area check to orderAgain, which opens either a web page or the menu screen, prefilled
 * from this order.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.FoodFragmentPagerAdapter;
import com.ralsario.baseactivity.RalsaRioBaseFragmentActivity;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.fragment.OrderDetailsFragment;
import com.ralsario.fragment.OrderDetailsStausFragment;
import com.ralsario.models.OrderBean;
import com.ralsario.models.OrderDetail;
import com.ralsario.models.Profile;
import com.ralsario.models.response.GetOrderDetailsResp;
import com.ralsario.models.response.body.GetOrderDetailsBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.GetOrderDetails;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.util.XNUtil;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.RequestLoading;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailsNewActivity extends RalsaRioBaseFragmentActivity  implements View.OnClickListener{

	/**
	 * Argument key under which the fetched OrderDetail is handed to both fragments.
	 */
	public static final String ORDER_DETAIL = "orderdetail";

	private Context mContext;

	private ArrayList<Fragment> mFragments;
	private FoodFragmentPagerAdapter OrderDetailsAdapter;

	private SlidingTabLayout mTabLayout;
	private ViewPager mViewPager;
	private ImageView mBackImageView;
	private TextView mTitle;
	private TextView mTvService;
	private TextView mOrderAgain;
	private RelativeLayout mLoadingLayout;

	/**
	 * Null until a GetOrderDetails response arrives; initViewPager dereferences it, so the pager
	 * is built only from the success callback.
	 */
	private OrderDetail orderDetail;
	private String cartID, restaurantName;

	private OrderBean mOrderBean;
	/**
	 * From the isShowOrderStatus extra; when true the first tab is selected whatever the tab
	 * count.
	 */
	private boolean mIsShowOrderStatus;
	private RequestLoading mRequestLoading;
	/**
	 * The push extra, defaulting to 0, is forwarded only to the status fragment.
	 */
	private int mPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details_new);
		mContext = this;
		// Views and mRequestLoading must exist before initData, which writes the title and starts
		// the request through mRequestLoading.
		findViewId();
		initData();
		setListener();
	}

	private void initView() {
		initViewPager();
	}

	private void findViewId() {
		mTvService = (TextView) findViewById(R.id.tv_service);
		mTabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
		mViewPager = (ViewPager) findViewById(R.id.mviewpager);
		mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		// Switches mLoadingLayout between the loading, normal, error and no-network states for the
		// order fetch.
		mRequestLoading = new RequestLoading(this, mLoadingLayout);
		mBackImageView = (ImageView) findViewById(R.id.img_back);
		mTitle = (TextView) findViewById(R.id.title);
		mOrderAgain = (TextView) findViewById(R.id.tv_order_again);
	}

	private void setListener(){
		mOrderAgain.setOnClickListener(this);
		mBackImageView.setOnClickListener(this);
		mTvService.setOnClickListener(this);
		// A retry from an error state repeats the whole fetch, and the pager is rebuilt on
		// success.
		mRequestLoading.setReLoading(new RequestLoading.ReLoading() {
			@Override
			public void reLoading() {
				doGetOrderDetail();
			}
		});
		mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				mViewPager.setCurrentItem(position);
			}

			@Override
			public void onTabReselect(int position) {
			}
		});
	}

	private void initViewPager() {
		// The reorder button is shown only for status codes 5, 8 and 15; every other status hides
		// it.
		if (orderDetail.status == 5 || orderDetail.status == 8
				|| orderDetail.status == 15) {
			mOrderAgain.setVisibility(View.VISIBLE);
		} else {
			mOrderAgain.setVisibility(View.GONE);
		}

		FragmentManager fm = getSupportFragmentManager();

		mFragments = new ArrayList<Fragment>();

		String[] tabTitles = null;
		// Status 0 on the list bean gives a single details page with the tab strip hidden. Any
		// other value gives a status page first and a details page second.
		if (mOrderBean.Status == 0) {
			mTabLayout.setVisibility(View.GONE);
			tabTitles = new String[] { "订单详情" };

			OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment
					.newInstance();
			mFragments.add(orderDetailsFragment);

			Bundle detailData = new Bundle();
			// The details fragment gets only the order and the bean, never cartID or push.
			detailData.putSerializable(ORDER_DETAIL, orderDetail);
			detailData.putSerializable("orderBean", mOrderBean);

			orderDetailsFragment.setArguments(detailData);
		} else {
			tabTitles = new String[] { "订单状态", "订单详情" };

			OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment
					.newInstance();
			OrderDetailsStausFragment orderDetailsStausFragment = OrderDetailsStausFragment
					.newInstance();

			mFragments.add(orderDetailsStausFragment);
			mFragments.add(orderDetailsFragment);

			// The status fragment gets its own bundle, which also carries the push flag and
			// cartID.
			Bundle data = new Bundle();
			data.putSerializable(ORDER_DETAIL, orderDetail);
			data.putInt("push", mPush);
			data.putSerializable("orderBean", mOrderBean);
			data.putString("cartID", cartID);
			orderDetailsStausFragment.setArguments(data);

			Bundle detailData = new Bundle();
			detailData.putSerializable(ORDER_DETAIL, orderDetail);
			detailData.putSerializable("orderBean", mOrderBean);
			orderDetailsFragment.setArguments(detailData);
		}

		OrderDetailsAdapter = new FoodFragmentPagerAdapter(fm, this,
				mFragments, tabTitles);
		mViewPager.setAdapter(OrderDetailsAdapter);

		mTabLayout.setViewPager(mViewPager);
		// Tab choice: if the flag is true, tab 0 is selected. Otherwise two tabs select 1, the
		// details page, and one tab selects 0. For example, status 3 with the flag false opens on
		// details.
		if (mIsShowOrderStatus)
			mTabLayout.setCurrentTab(0);
		else if (mFragments.size() == 2)
			mTabLayout.setCurrentTab(1);
		else
			mTabLayout.setCurrentTab(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_order_again:
			goOrderAgain();
			break;
		case R.id.tv_service:
            XNUtil.getInstance(OrderDetailsNewActivity.this).initCustomerServiceInfo("YOUR_XN_SETTING_ID");
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen resumes, XNUtil's chat is torn down through destoryXNChat.
		XNUtil.getInstance(this).destoryXNChat();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		mIsShowOrderStatus = getIntent().getBooleanExtra("isShowOrderStatus",
				false);
		// The launching intent must carry an orderBean. Its CartID keys the request and its
		// RestaurantName becomes the title.
		mOrderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");
		cartID = mOrderBean.CartID;
		restaurantName = mOrderBean.RestaurantName;
		mPush = getIntent().getIntExtra("push", 0);
		
		mTitle.setText(restaurantName);

		doGetOrderDetail();

	}

	/**
	 * Builds a JSON array with one object per command; only GetOrderDetails is encoded, with
	 * cartID. An unknown command or an empty cartID still adds an empty object, so the array
	 * length always equals the command count. For example, the single command GetOrderDetails with
	 * cartID set gives a one-element array.
	 */
	private String getParameter(List<String> commands) {
		JSONArray commandsArray = new JSONArray();
		for (String command : commands) {
			JSONObject jsonObject = new JSONObject();
			if (TextUtils.equals(command, "GetOrderDetails")) {
				GetOrderDetails details = new GetOrderDetails();
				if (!TextUtils.isEmpty(cartID)) {
					jsonObject = details.encoding(cartID);
				}
			} 
			commandsArray.put(jsonObject);
		}
		return commandsArray.toString();
	}

	private void doGetOrderDetail() {
		// The loading state is set before every attempt, including retries.
		mRequestLoading.statusToInLoading();
		List<String> commands = new ArrayList<String>();
		commands.add("GetOrderDetails");
		String request = getParameter(commands);

		// Tells the request manager which response model to parse into; requestSuccess then
		// receives the parsed objects in json.
		@SuppressWarnings("rawtypes")
		Class[] classes = { GetOrderDetailsResp.class };

		try {
			JSONRequestManager.post(this, request, new RequestModelListener() {
				@Override
				public void requestSuccess(List<Object> json) {
					// The error state is shown only when no non-null GetOrderDetailsResp with a
					// body arrived. Null entries and other types are skipped.
					boolean loaded = false;
					if (json != null && json.size() != 0) {
						for (Object obj : json) {
							if (obj == null)
								continue;
							if (obj instanceof GetOrderDetailsResp) {
								if (((GetOrderDetailsResp) obj).Body == null)
									continue;
								// Body is cast to GetOrderDetailsBody, and its Order becomes
								// orderDetail before initView reads it.
								orderDetail = ((GetOrderDetailsBody) ((GetOrderDetailsResp) obj).Body).Order;
								loaded = true;
								mRequestLoading.statusToNormal();
								initView();
							}
						}
					}
					if (!loaded) {
						mRequestLoading.statusToError(true);
					}
				}

				@Override
				public void requestError(int code, String message) {
					// A generic error is shown first; the code checks below may change the state
					// further.
					mRequestLoading.statusToOtherError(message, true);
					// 1: not logged in
					if (code == 1) {
						// The session is marked logged out and the stored profile name is cleared
						// before the login prompt appears.
						RalsaRioSession.getInstance().isLogined = false;
						Profile profile = AppUtil.getProfile();
						profile.PersonalInformation.Name = "";
						AppUtil.updateProfile(profile);
						DialogUtil.showAlertDialogWithPositiveButton(
								OrderDetailsNewActivity.this,
								RalsaRioSession
										.getInstance()
										.error(code,
												RalsarioApplication.getInstance()
														.getResources()),
								getResources().getString(R.string.label_ok),
								new PublicDialog.OnSingleButtonClickListener() {
									@Override
									public void onSingleClick() {
										Intent intent = new Intent();
										intent.setClass(OrderDetailsNewActivity.this, Login.class);
										intent.putExtra("is_show_left", true);
										intent.putExtra("isWhere", true);
										intent.putExtra("from_aff", true);
										// Login is opened for a result with request code 2, with
										// three boolean extras.
										startActivityForResult(intent,
												2);
										
									}
								});
						// For code 1 the loading overlay is hidden entirely, leaving only the
						// dialog.
						mLoadingLayout.setVisibility(View.GONE);
					} else if (code == 130) {
						// 130: network not usable
						mRequestLoading.statusToNoNetwork(true);
					} 
				}
			}, classes);
		} catch (AuthFailureError e) {
			e.printStackTrace();
			// An auth failure while posting is shown as the no-network state, with retry enabled.
			mRequestLoading.statusToNoNetwork(true);
		}
	}
	
	private void goOrderAgain() {
		// The session is marked as a reorder before either branch below runs.
		RalsaRioSession.getInstance().OrderConversion_Type = "FromOneMore";

		// The area to match is ApplyArea when it is set, otherwise AreaID as text. It is compared
		// with the saved contact AreaId. After a mismatch the user can still continue through the
		// right-hand button.
		int areaId = StringUtils.matchAreaId((TextUtils.isEmpty(mOrderBean.ApplyArea) ? "" + mOrderBean.AreaID : mOrderBean.ApplyArea), "" + SPUtil.getContactInfo().AreaId);
		// 0: the order's area does not match the current contact area
		if (areaId == 0) {
			DialogUtil.showAlertDialog(this, mContext.getResources().getString(R.string.wrong_area), mContext.getResources().getString(R.string.cancel), mContext.getResources().getString(R.string.label_continue), new PublicDialog.OnButtonClickListener() {
						@Override
						public void onLeftClick() {
							
						}
						
						@Override
						public void onRightClick() {
							goOrderAgain(mOrderBean);
						}
					});
		} else {
			goOrderAgain(mOrderBean);
		}

	}

	/**
	 * With no network only a toast is shown. Otherwise the given bean replaces mOrderBean and a
	 * reorder with the fetched detail attached starts.
	 */
	public void goOrderAgain(OrderBean orderBean) {
		if (!NetworkHelper.isNetworkAvailable()) {
			ToastUtil.show(mContext, mContext.getResources().getString(R.string.prompt_error_network));
		} else {
			mOrderBean = orderBean;

			orderAgain(true);
		}
	}
	
	public void orderAgain(boolean isGetOrderDetail) {
		// Marks the analytics ordering parameter before the next screen opens.
		DataStatByYoumeng.OrderingParameter = "onemore";
		DialogUtil.hideLoadingDialog();
		Intent intent = null;
        // LinkEnable "1" with a non-empty LinkUrl opens the web page. Otherwise the menu screen
        // opens, with orderDetail attached only when isGetOrderDetail is true.
        if ("1".equals(mOrderBean.LinkEnable) && !TextUtils.isEmpty(mOrderBean.LinkUrl)) {
            intent = new Intent(mContext, RalsaRioWebActivity.class);
            intent.putExtra("isHiddenShare", true);
            intent.putExtra("url", mOrderBean.LinkUrl);
        } else {
        	intent = new Intent(mContext, FoodNew.class);
        	if (isGetOrderDetail) {
        		intent.putExtra("order_again", true);
        		intent.putExtra("order_detail", orderDetail);
        	}
        }
		// Restaurant and area extras go to whichever screen was chosen.
		intent.putExtra("restaurantName", mOrderBean.RestaurantName);
		intent.putExtra("restaurantID", mOrderBean.RestaurantID);
		intent.putExtra("AreaID", mOrderBean.AreaID);
		intent.putExtra("CityID", mOrderBean.CityID);
		intent.putExtra("order_from_cart", true);
		startActivity(intent);
	}
}
