/*
 * Lets the user pick a coupon from a list or type one in, checks it with the server, and writes
 * the outcome into the current cart held by RalsaRioSession. onCreate looks up the current city,
 * binds the views, shows the cached coupons and then fetches the usable-coupon list, merging it
 * into cartRestaurant.couponItems. Picking or adding a code first sets cartInfo.Coupon and saves
 * the previous value in the coupon field; checkCode then posts a CheckCoupon request. Its reply
 * recomputes ActualReceipt, DeliveryCost, the donation fields and favorablePrompt, and a failed
 * check restores the saved code. The no-coupon button clears those fields and recomputes the
 * delivery fee from the city threshold; pending requests are cancelled in onDestroy.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.CouponAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSCity;
import com.ralsario.models.DSCouponItem;
import com.ralsario.models.Profile;
import com.ralsario.models.response.CheckCouponResp;
import com.ralsario.models.response.GetCouponListResp;
import com.ralsario.models.response.body.CheckCouponBody;
import com.ralsario.models.response.body.GetCouponListBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.CheckCoupon;
import com.ralsario.protocol.GetCouponList;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for picking or typing a coupon code for the current cart. Every choice is written
 * straight into the shared cart in RalsaRioSession, and the cached coupon list lives on
 * cartRestaurant.couponItems.
 */
public class InputFavorableActivity extends RalsaRioBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView mTitle;
	private EditText mEtCoupon;
	private Button mBtnNoCoupon, mBtnAddCoupon;
	private LinearLayout mPrompt;
	private CouponAdapter adapter;
	private ImageView mReturn;
	private ListView mHistoryListView;
	/**
	 * May be null when the landmark's CityID has no entry, so every use of its DeliveryCost or
	 * CostThreshold is guarded by a null check.
	 */
	private DSCity currentCity;
	/**
	 * Last UsableItems list returned by GetCouponList; it is merged into the cart's couponItems,
	 * which is the list the adapter actually shows.
	 */
	private ArrayList<DSCouponItem> couponItemList;
	/**
	 * Value of cartInfo.Coupon before a tentative change; checkCode puts it back when the server
	 * rejects the new code.
	 */
	private String coupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_activity);
		// The city map is keyed by string, so the numeric CityID is turned into a key by
		// concatenating it with an empty string.
		currentCity = (DSCity) CityDBUtil.getCityList().get(
				"" + AddressUtil.getCurrentLandmarkInfo().CityID);
		// findById must run before initData, because initData binds the adapter to
		// mHistoryListView.
		findById();
		initData();
		// 请求优惠码列表
		doGetFavorableCode();

	}

	/**
	 * Builds a JSON array holding one request object per command, in command order. An unknown
	 * command adds an empty object, so positions in the array still match positions in the list.
	 * The cart is read when this method is called, so CheckCoupon must be built after
	 * cartInfo.Coupon has been set.
	 */
	private String getRequestJson(List<String> commands) {
		JSONArray jsonArray = new JSONArray();
		for(String command : commands){
			
		JSONObject JSONRequest = null;
        switch (command) {

            case "GetCouponList":
            // The first argument is passed as written, and the restaurant ID is turned into a
            // String by concatenation.
            JSONRequest = new GetCouponList().encoding("4",
                    RalsaRioSession.getInstance().getCurrentCart().AreaID,
                    RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.RestaurantID + "");
            break;
            case "CheckCoupon":
            JSONRequest = new CheckCoupon().encoding(RalsaRioSession.getInstance().getCurrentCart(),
                    currentCity);
            break;

            default:
                JSONRequest = new JSONObject();
                break;
        }jsonArray.put(JSONRequest);
		}
        return jsonArray.toString();
    }
	
	/**
	 * Shows a loading dialog, posts a GetCouponList request to Config.LOOKUPS and treats the first
	 * response as a GetCouponListResp.
	 */
	private void doGetFavorableCode() {
		Resources res = getResources();
		DialogUtil.showLoadingDialog(InputFavorableActivity.this,
				res.getString(R.string.prompt_utils_downloading_codes));
		
		try {
			List<String> commands = new ArrayList<String>();
			commands.add("GetCouponList");
			JSONRequestManager.post(Config.LOOKUPS, InputFavorableActivity.this, getRequestJson(commands), new RequestModelListener() {

				@Override
				public void requestSuccess(List<Object> responseList) {
					// Only element 0 is examined, and the whole chain down to UsableItems must be
					// non-null; otherwise the list is left unchanged, though the dialog is still
					// hidden.
					if (responseList != null && responseList.get(0) != null && 
							((GetCouponListResp)responseList.get(0)).Body != null && 
							((GetCouponListBody)((GetCouponListResp)responseList.get(0)).Body).UsableItems != null) {

						couponItemList = ((GetCouponListBody)((GetCouponListResp)responseList.get(0)).Body).UsableItems;
						// An empty cart list takes the server list as it is. Otherwise each code
						// is merged through addNewCoupon, which skips codes already present.
						// Example: the cart holds "ABC" and the server returns "abc" and "XYZ";
						// only "XYZ" is appended.
						if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems.size() == 0) {
							RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems
									.addAll(couponItemList);
						} else {
							addNewCoupons(couponItemList);
						}
						initView();
					}
					DialogUtil.hideLoadingDialog();
				}

				@Override
				public void requestError(final int errorCode, String error) {
					DialogUtil.hideLoadingDialog();
					// Error code 1 logs the user out locally: it clears the profile name and the
					// coupon-related cart fields. When the alert is confirmed, it returns
					// RESULT_OK with the code in the "status" extra and closes the screen.
					if (errorCode == 1) {
						RalsaRioSession.getInstance().isLogined = false;
						Profile profile = AppUtil.getProfile();
						profile.PersonalInformation.Name = "";
						AppUtil.updateProfile(profile);
						RalsaRioSession.getInstance().getCurrentCart().cartInfo.Remark = "";
						RalsaRioSession.getInstance().getCurrentCart().cartInfo.Invoice = "";
						RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description = "";
						RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Mode = 0;
						RalsaRioSession.getInstance().getCurrentCart().cartInfo.isRepalyCard = false;
						RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon = "";
						RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card = "";
						DialogUtil
								.showAlertDialogWithPositiveButton(
										InputFavorableActivity.this,
										RalsaRioSession.getInstance().error(
												errorCode,
												RalsarioApplication
														.getInstance().getResources()),
										getResources().getString(R.string.label_ok),
										new PublicDialog.OnSingleButtonClickListener() {

											@Override
											public void onSingleClick() {
												Intent intent = new Intent();
												intent.putExtra("status",
														errorCode);
												setResult(RESULT_OK, intent);
												finish();
											}
										});
					} else {
						DialogUtil
						.showAlertDialogWithPositiveButton(
								InputFavorableActivity.this,
								RalsaRioSession.getInstance().error(
										errorCode,
										RalsarioApplication.getInstance()
												.getResources()),
								getResources().getString(R.string.label_ok),
								null);
						// For other errors the alert is shown and the cached coupons stay listed
						// and clickable.
						adapter.addlist(RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems);
						mHistoryListView.setAdapter(adapter);
						mHistoryListView
						.setOnItemClickListener(InputFavorableActivity.this);
					}
				}
			}, GetCouponListResp.class);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the new codes in server order after the existing ones.
	 */
	private void addNewCoupons(ArrayList<DSCouponItem> couponItemList) {
		for (int i = 0; i < couponItemList.size(); i++) {
			addNewCoupon(couponItemList.get(i), false);
		}
	}

	/**
	 * Ignores codes that are empty or only whitespace. A code counts as a duplicate when it
	 * matches an existing one ignoring case; duplicates are not added. isHead chooses whether a
	 * new code goes to the front or the end.
	 */
	private void addNewCoupon(DSCouponItem coupon, boolean isHead) {
		if (TextUtils.isEmpty(coupon.Coupon)
				|| TextUtils.equals(coupon.Coupon.trim(), ""))
			return;

		boolean isHaving = false;

		// The scan does not stop at the first match; it only sets the flag, so the result is the
		// same.
		for (DSCouponItem mCoupon : RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems) {
			if (!TextUtils.isEmpty(coupon.Coupon)
					&& TextUtils.equals(coupon.Coupon.toLowerCase(),
							mCoupon.Coupon.toLowerCase())) {
				isHaving = true;
			}
		}

		if (!isHaving) {
			if (isHead) {
				RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems.add(0,
						coupon);
			} else {
				RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems
						.add(coupon);
			}
		}
	}



	/*
	 * 初始化数据 初始化View控件的数据
	 */
	private void initData() {
		// The adapter is built on the application context and shows the cached cart list at once,
		// before the network reply arrives.
		adapter = new CouponAdapter(getApplicationContext());
		adapter.addlist(RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems);
		mHistoryListView.setAdapter(adapter);
	}

	/**
	 * 初始化View控件
	 */
	private void initView() {
		// Shows the list with the cart's current coupon marked as selected when there are coupons;
		// otherwise it hides the list and shows the prompt layout instead.
		if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems != null
				&& RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems.size() > 0) {
			mHistoryListView.setVisibility(View.VISIBLE);
			mPrompt.setVisibility(View.GONE);
			adapter.setselect(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon);
			adapter.addlist(RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems);
			mHistoryListView.setAdapter(adapter);
			mHistoryListView
					.setOnItemClickListener(InputFavorableActivity.this);
		} else {
			mHistoryListView.setVisibility(View.GONE);
			mPrompt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 通过findViewById方式获得控件
	 */
	private void findById() {
		mReturn = (ImageView) findViewById(R.id.left_button);
		mReturn.setVisibility(View.VISIBLE);
		mReturn.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(R.string.title_code);

		mEtCoupon = (EditText) findViewById(R.id.et_coupon);
		mEtCoupon.setOnClickListener(this);

		mBtnNoCoupon = (Button) findViewById(R.id.btn_nocoupon);
		mBtnNoCoupon.setOnClickListener(this);
		findViewById(R.id.right_button).setVisibility(View.GONE);

		mBtnAddCoupon = (Button) findViewById(R.id.btn_addcoupon);
		mBtnAddCoupon.setOnClickListener(this);
		mHistoryListView = (ListView) findViewById(R.id.list);
		mPrompt = (LinearLayout) findViewById(R.id.prompt);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_button:

			// Back hides the keyboard and closes the screen without changing the cart.
			setInput();
			finish();
			break;
		case R.id.btn_addcoupon:

			// The input is trimmed first, so " AB12 " is accepted as "AB12". Only ASCII letters
			// and digits pass the check, so "AB-12" gets the illegal-code toast.
			String addfavorablecode = mEtCoupon.getText().toString().trim();
			if (TextUtils.isEmpty(addfavorablecode)) {
				ToastUtil.show(this, getResources().getString(R.string.prompt_input_nocode));
			} else if (addfavorablecode.matches("^[0-9a-zA-Z]+$")) {
				MobclickAgent.onEvent(RalsarioApplication.getInstance(),
						"click_addfavourable");
				// The previous code is saved before it is overwritten, because CheckCoupon encodes
				// the cart, including cartInfo.Coupon, and a rejection restores the saved value.
				coupon = RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon;
				RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon = addfavorablecode;
				checkCode(addfavorablecode);
				// checkCode only starts an asynchronous request, so the keyboard is hidden while
				// the loading dialog is shown.
				setInput();
			} else {
				ToastUtil.show(this, getResources().getString(R.string.prompt_input_code_illegal));
			}
			break;

		case R.id.btn_nocoupon:
			MobclickAgent.onEvent(RalsarioApplication.getInstance(),
					"click_nofavourable");
			// Removing the coupon resets the amount due to Subtotal + PackagingCost and clears the
			// donation and the prompt text.
			RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon = "";
			RalsaRioSession.getInstance().getCurrentCart().cartInfo.ActualReceipt = RalsaRioSession
					.getInstance().getCurrentCart().cartInfo.Subtotal
					+ RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost;
			RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description = "";
			RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Mode = 0;
			RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.favorablePrompt = "";
			// Delivery is free when Subtotal + PackagingCost reaches the city's CostThreshold, and
			// 0 when there is no city. Example: subtotal 30 plus packaging 2 against a threshold
			// of 35 gives 32 < 35, so the fee is the city's DeliveryCost.
			RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost = (null != currentCity && RalsaRioSession
					.getInstance().getCurrentCart().cartInfo.Subtotal
					+ RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost >= currentCity.CostThreshold) ? 0
					: (null != currentCity ? currentCity.DeliveryCost : 0.0f);
			// A non-empty Card then forces the delivery fee to 0, whatever the threshold gave.
			RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost = !TextUtils.isEmpty(RalsaRioSession
					.getInstance().getCurrentCart().cartInfo.Card) ? 0
					: RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost;
			adapter.setselect("");
			adapter.notifyDataSetChanged();
			finish();
			break;
		}
	}

	/**
	 * 隐藏输入法
	 */
	private void setInput() {
		// Hides the soft keyboard tied to the coupon field's window.
		if (mEtCoupon != null) {
			// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEtCoupon.getWindowToken(), 0);
		}
	}

	/*
	 * 获得ListView中选中的条目的优惠码
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Tapping the coupon that is already applied acts like the back button, so no request is
		// sent.
		if (TextUtils.equals(
				RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon,
				RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems
						.get(position).Coupon)) {
			onClick(mReturn);
		} else {
			// Keeps the previous code so a rejected check can restore it.
			coupon = RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon;
			RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon = RalsaRioSession
					.getInstance().getCurrentCart().cartRestaurant.couponItems
					.get(position).Coupon;
			// 采集
			Profile profile = AppUtil.getProfile();
			// Event fields in order: device IMEI, collect version, screen constant, the profile's
			// mobile or "", the restaurant name, and the tapped item's description or "".
			List<String> segmentation = new ArrayList<>();
			segmentation.add(DeviceInfoUtils.getIMEI(this));
			segmentation.add(AppUtil.getCollectVersion());
			segmentation.add(CollectConstant.InputFavorableActivity);
			segmentation
					.add((profile != null && profile.PersonalInformation != null && profile.PersonalInformation.Mobile != null) ? profile.PersonalInformation.Mobile
							: "");
			segmentation
					.add(RalsaRioSession.getInstance().getCurrentCart() == null ? ""
							: RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.RestaurantName);
			segmentation
					.add((RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems != null
							&& RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems.size() > position) ? RalsaRioSession
							.getInstance().getCurrentCart().cartRestaurant.couponItems.get(position).Description
							: "");
			// Records the event with the current GPS longitude and latitude.
			Collect.sharedInstance().recordEvent("f-29",
					AddressUtil.getCoordinates("gpsLongitude"),
					AddressUtil.getCoordinates("gpsLatitude"), segmentation);
			checkCode(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon);
		}
	}

	/**
	 * 检查优惠码
	 * 
	 * @param selectCoupon
	 */
	private void checkCode(final String selectCoupon) {
		Resources res = getResources();
		// Resets the delivery fee to the city's base fee before the request, so each result mode,
		// the card discount and the threshold rule below all start from the full fee.
		RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost = (null != currentCity ? currentCity.DeliveryCost : 0.0f);
		DialogUtil.showLoadingDialog(InputFavorableActivity.this,
				res.getString(R.string.prompt_check));
		
		List<String> commands = new ArrayList<String>();
		commands.add("CheckCoupon");
		// Passing the response class lets the request manager parse the reply into CheckCouponResp
		// objects.
		Class[] responseList = {CheckCouponResp.class};
		
		try {
			JSONRequestManager.post(InputFavorableActivity.this, getRequestJson(commands), new RequestModelListener() {

				@Override
				public void requestSuccess(List<Object> responseList) {
					DialogUtil.hideLoadingDialog();
					// For an empty reply only the dialog is hidden; the tentative code and the
					// reset fee stay in the cart.
					if (responseList == null || responseList.size() == 0) {
						return;
					} else {
						// Each CheckCouponResp that has a body is processed; any other element is
						// skipped.
						for (Object checkCouponResp : responseList) {
							if (checkCouponResp != null && checkCouponResp instanceof CheckCouponResp
									&& ((CheckCouponResp)checkCouponResp).Body != null) {
								CheckCouponBody checkCouponBody = ((CheckCouponResp)checkCouponResp).Body;
								if (checkCouponBody.Status == 0) {
									// Deduction arrives as a string and is rounded half-up to two
									// decimals, e.g. "3.456" becomes 3.46. A non-numeric value
									// makes parseFloat throw.
									final float mDeduction = Float
											.parseFloat(checkCouponBody.Deduction);
									float deduction = new BigDecimal(
											mDeduction).setScale(2,
											BigDecimal.ROUND_HALF_UP)
											.floatValue();
									RalsaRioSession
											.getInstance()
											.getCurrentCart().cartRestaurant.donation.Mode = checkCouponBody.Mode;

									// Mode 1 caps the delivery fee at the deduction and keeps the
									// full amount due. Modes 2, 3, 5 and 6 make the deduction the
									// amount due. Mode 4 keeps the full amount due. Any other mode
									// is still stored but changes no amounts.
									switch (checkCouponBody.Mode) {
									case 1:

										// Takes the lower of the deduction and the city fee.
										// Example: with a city fee of 5, a deduction of 3 gives 3
										// and a deduction of 8 gives 5. Without a city the
										// deduction is used as it is.
										RalsaRioSession
												.getInstance()
												.getCurrentCart()
												.cartInfo.DeliveryCost = (currentCity == null || currentCity.DeliveryCost > deduction) ? deduction
												: currentCity.DeliveryCost;
										RalsaRioSession.getInstance()
										.getCurrentCart().cartInfo.ActualReceipt = RalsaRioSession
										.getInstance()
										.getCurrentCart().cartInfo.Subtotal
										+ RalsaRioSession.getInstance()
												.getCurrentCart().cartInfo.PackagingCost;
										RalsaRioSession
												.getInstance()
												.getCurrentCart().cartRestaurant.donation.Description = checkCouponBody.Description;
										RalsaRioSession
												.getInstance()
												.getCurrentCart().cartRestaurant.favorablePrompt = "代码应用成功：\n［送餐费优惠]"
												+ checkCouponBody.Description;
										break;
									case 2:

										RalsaRioSession
												.getInstance()
												.getCurrentCart()
												.cartInfo.ActualReceipt = deduction;
										RalsaRioSession
												.getInstance()
												.getCurrentCart().cartRestaurant.donation.Description = checkCouponBody.Description;
										RalsaRioSession
												.getInstance()
												.getCurrentCart().cartRestaurant.favorablePrompt = "代码应用成功：\n［餐费优惠］"
												+ checkCouponBody.Description;
										break;
									case 4:

										RalsaRioSession
												.getInstance()
												.getCurrentCart().cartInfo.ActualReceipt = RalsaRioSession
												.getInstance()
												.getCurrentCart().cartInfo.Subtotal
												+ RalsaRioSession
														.getInstance()
														.getCurrentCart().cartInfo.PackagingCost;
										RalsaRioSession
												.getInstance()
												.getCurrentCart().cartRestaurant.donation.Description = checkCouponBody.Description;
										RalsaRioSession
												.getInstance()
												.getCurrentCart().cartRestaurant.favorablePrompt = "代码应用成功：\n［赠品优惠］"
												+ checkCouponBody.Description;
										break;
									case 3:
									case 5:

										RalsaRioSession
												.getInstance()
												.getCurrentCart().cartInfo.ActualReceipt = deduction;
										RalsaRioSession
												.getInstance()
												.getCurrentCart().cartRestaurant.donation.Description = checkCouponBody.Description;
										RalsaRioSession
												.getInstance()
												.getCurrentCart().cartRestaurant.favorablePrompt = "代码应用成功：\n［餐费优惠］"
												+ checkCouponBody.Description;
										break;
									case 6:
										RalsaRioSession
										.getInstance()
										.getCurrentCart().cartInfo.ActualReceipt = deduction;
										RalsaRioSession
										.getInstance()
										.getCurrentCart().cartRestaurant.donation.Description = checkCouponBody.Description;
										RalsaRioSession
										.getInstance()
										.getCurrentCart().cartRestaurant.favorablePrompt = "代码应用成功：\n［餐费优惠］"
										+ checkCouponBody.Description;
										break;
									}
								} else {
									// A non-zero Status resets the amount due and the donation and
									// sets a failure prompt. The Coupon cleared here is replaced
									// by the saved code further down.
									RalsaRioSession
											.getInstance()
											.getCurrentCart().cartInfo.ActualReceipt = RalsaRioSession
											.getInstance()
											.getCurrentCart().cartInfo.Subtotal
											+ RalsaRioSession.getInstance()
													.getCurrentCart().cartInfo.PackagingCost;
									RalsaRioSession
											.getInstance()
											.getCurrentCart().cartRestaurant.donation.Description = "";
									RalsaRioSession
											.getInstance()
											.getCurrentCart().cartRestaurant.donation.Mode = 0;
									RalsaRioSession
											.getInstance()
											.getCurrentCart().cartRestaurant.favorablePrompt = "代码应用失败，"
											+ checkCouponBody.Description;
									RalsaRioSession.getInstance()
											.getCurrentCart().cartInfo.Coupon = "";
								}

								// With a card, cardFavorable is taken off the delivery fee, with a
								// floor of 0. Example: a fee of 5 with 3 off gives 2, and with 8
								// off gives 0.
								if (!TextUtils
										.isEmpty(RalsaRioSession
												.getInstance()
												.getCurrentCart().cartInfo.Card)) {
									RalsaRioSession
											.getInstance()
											.getCurrentCart()
											.cartInfo.DeliveryCost = (RalsaRioSession
											.getInstance()
											.getCurrentCart().cartInfo.DeliveryCost > RalsaRioSession
											.getInstance().cardFavorable) ? (RalsaRioSession
											.getInstance()
											.getCurrentCart().cartInfo.DeliveryCost - RalsaRioSession
											.getInstance().cardFavorable)
											: 0.0f;
								}
								// The threshold is checked against ActualReceipt after the
								// discount. Example: a mode-2 deduction of 28 against a threshold
								// of 30 keeps the fee. With no city, delivery is always free here.
								if (currentCity == null
										|| RalsaRioSession
												.getInstance()
												.getCurrentCart().cartInfo.ActualReceipt >= currentCity.CostThreshold) {
									RalsaRioSession.getInstance()
											.getCurrentCart().cartInfo.DeliveryCost = 0.0f;
								}

								// The code returned by the server is put at the head of the list
								// unless it is already there or Status is 6.
								if (checkCouponBody.couponInfo != null && checkCouponBody.Status != 6)
									addNewCoupon(checkCouponBody.couponInfo, true);

								// On success the coupon is moved to the top. Confirming the dialog
								// refreshes the list, marks the checked code as selected and
								// closes the screen.
								if (checkCouponBody.Status == 0) {
									if (checkCouponBody.couponInfo != null)
										toTopCoupon(checkCouponBody.couponInfo);
									DialogUtil.showAlertDialogWithPositiveButton(
											InputFavorableActivity.this,
											RalsaRioSession
													.getInstance()
													.getCurrentCart().cartRestaurant.favorablePrompt,
											getResources().getString(R.string.label_ok),
											new PublicDialog.OnSingleButtonClickListener() {

												@Override
												public void onSingleClick() {
													mHistoryListView
															.setVisibility(View.VISIBLE);
													mPrompt.setVisibility(View.GONE);
													adapter.addlist(RalsaRioSession
															.getInstance()
															.getCurrentCart().cartRestaurant.couponItems);
													adapter.setselect(selectCoupon);
													adapter.notifyDataSetChanged();
													finish();
												}
											});
								} else {
									DialogUtil.showAlertDialogWithPositiveButton(
											InputFavorableActivity.this,
											RalsaRioSession.getInstance()
													.getCurrentCart().cartRestaurant.favorablePrompt,
											getResources().getString(R.string.label_ok),
											null);
									// On rejection the list is refreshed and shown, and the code
									// saved before the check is put back into the cart.
									adapter.addlist(RalsaRioSession.getInstance()
											.getCurrentCart().cartRestaurant.couponItems);
									adapter.notifyDataSetChanged();
									if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems != null
											&& RalsaRioSession.getInstance()
													.getCurrentCart().cartRestaurant.couponItems.size() > 0) {
										mHistoryListView.setVisibility(View.VISIBLE);
										mPrompt.setVisibility(View.GONE);
									}
									RalsaRioSession.getInstance()
											.getCurrentCart().cartInfo.Coupon = coupon;
								}
							}
						}
					}
				}

				@Override
				public void requestError(int errorCode, String error) {
					// A network failure only hides the loading dialog and shows an alert; the cart
					// values set before the request are left in place.
					DialogUtil.hideLoadingDialog();
					DialogUtil
					.showAlertDialogWithPositiveButton(
							InputFavorableActivity.this,
							getString(R.string.prompt_error_network),
							getResources().getString(R.string.label_ok),
							null);

				}
			},responseList);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the first exact, case-sensitive match and then inserts the given item at index 0; if
	 * nothing matches, the item is simply added at the front. The break is needed because
	 * continuing the for-each after remove would throw ConcurrentModificationException.
	 */
	private void toTopCoupon(DSCouponItem coupon) {
		for (DSCouponItem couponItem : RalsaRioSession.getInstance()
				.getCurrentCart().cartRestaurant.couponItems) {
			if (TextUtils.equals(coupon.Coupon, couponItem.Coupon)) {
				RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems
						.remove(couponItem);
				break;
			}
		}
		RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.couponItems.add(0,
				coupon);
	}
	
	@Override
	protected void onDestroy() {
	    // Cancels requests tied to this activity so their callbacks do not touch views after the
	    // screen is destroyed.
	    JSONRequestManager.cancelAll(this);
		super.onDestroy();
	}
}
