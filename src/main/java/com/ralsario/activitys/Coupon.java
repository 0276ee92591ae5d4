/*
 * Shows the user's coupons in one list that switches between usable and no-longer-usable entries,
 * and lets the user add a coupon by typing its code. On create, the views are looked up and a list
 * request is posted. Its success handler refills UscodeList and UnUscodeList and then calls
 * setAdapterOrNotyfy, which reads the static currentStatus to choose the title, the footer, the
 * add bar and the empty prompt. The history link switches to the disabled view; back or the left
 * button first returns to the usable view, and a second press closes the page. Adding a code
 * checks its format, posts a check command, and reloads the whole list when the server answers
 * with status 0.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.MyCouponAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.DSCouponItem;
import com.ralsario.models.Profile;
import com.ralsario.models.response.GetCouponListResp;
import com.ralsario.models.response.body.GetCouponListBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.GetCouponList;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.LogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.RequestLoading;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Coupon extends RalsaRioBaseActivity implements
		android.view.View.OnClickListener, View.OnKeyListener, TextWatcher {
	private MyCouponAdapter mAdapter;
	private RequestLoading mRequestLoading;
	/**
	 * The two values that currentStatus can hold; they select which of the two lists and which
	 * page chrome setAdapterOrNotyfy shows.
	 */
	public static final int SHOWUSABLE = 0;
	public static final int SHOWDISABLED = 1;
	/**
	 * Static, so every instance of this activity shares it; it is set by the history link and by
	 * onKeyBack, and read whenever the list is redrawn.
	 */
	public static int currentStatus = SHOWUSABLE;
	private EditText mEtCoupon;
	private Button mBtnAddCoupon;
	private ListView couponListView;
	private RelativeLayout loading_layout;
	private View listVeiwFootView;
	private TextView show_historycoupon;
	private LinearLayout mfootLinear;
	private RelativeLayout layout;
	private LinearLayout mLinearAddCoupon;
	private TextView navigationBarTitle;
	/**
	 * Hold the raw lists from the latest response; their items are copied one by one into
	 * UscodeList and UnUscodeList.
	 */
	ArrayList<DSCouponItem> UsableItems;
	ArrayList<DSCouponItem> UnUsableItems;

	/**
	 * Both lists are created once and only cleared and refilled, so an adapter built on them sees
	 * later contents after notifyDataSetChanged.
	 */
	private ArrayList<DSCouponItem> UscodeList = new ArrayList<DSCouponItem>();
	private ArrayList<DSCouponItem> UnUscodeList = new ArrayList<DSCouponItem>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frame_coupon);

		initView();
		initData();

	}

	/**
	 * Applies currentStatus to the page: the usable view adds the footer once, guarded by the
	 * footer count so it is never added twice, and shows the add bar; the disabled view removes
	 * both. If the chosen list is empty, the prompt layout replaces the list.
	 */
	private void setAdapterOrNotyfy() {
		if (currentStatus == SHOWUSABLE) {
			if (couponListView.getFooterViewsCount() == 0) {
				couponListView.addFooterView(listVeiwFootView);
			}
			mLinearAddCoupon.setVisibility(View.VISIBLE);
			navigationBarTitle.setText(R.string.home_code);
			mfootLinear.setVisibility(View.VISIBLE);
		} else {
			couponListView.removeFooterView(listVeiwFootView);
			mLinearAddCoupon.setVisibility(View.GONE);
			navigationBarTitle.setText(R.string.history_code);
			mfootLinear.setVisibility(View.GONE);
		}
		// Example: after a reload with 0 usable and 3 unusable coupons, the usable view shows the
		// prompt, while the disabled view shows the list.
		if ((UnUscodeList.size() < 1 && currentStatus == SHOWDISABLED)
				|| (UscodeList.size() < 1 && currentStatus == SHOWUSABLE)) {
			layout.setVisibility(View.VISIBLE);
			couponListView.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.GONE);
			couponListView.setVisibility(View.VISIBLE);
			// mAdapter is reset to null on each successful reload, so a fresh adapter is built
			// then; later view switches only notify the existing one.
			if (mAdapter == null) {
				mAdapter = new MyCouponAdapter(this, UscodeList, UnUscodeList);
				couponListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
				// The scroll to the top waits 100 ms on a background thread and then runs on the
				// UI thread, because views may only be touched from the UI thread.
				new Thread() {

					@Override
					public void run() {
						super.run();
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								couponListView.setSelection(0);
							}
						});
					}
				}.start();
			}
		}

	}

	private void initView() {
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		navigationBarTitle = (TextView) findViewById(R.id.title);
		mRequestLoading = new RequestLoading(this, loading_layout);
		ImageView navigationBarButton = (ImageView) findViewById(R.id.left_button);
		navigationBarButton.setVisibility(View.VISIBLE);
		findViewById(R.id.right_button).setVisibility(View.INVISIBLE);
		mEtCoupon = (EditText) findViewById(R.id.et_coupon);
		// The footer view is inflated here but attached to the list only in setAdapterOrNotyfy,
		// and only while the usable view is shown.
		listVeiwFootView = View.inflate(getApplicationContext(),
				R.layout.coupon_list_foodview, null);
		mBtnAddCoupon = (Button) findViewById(R.id.btn_addcoupon);
		// Starts disabled; afterTextChanged enables it once the field holds text.
		mBtnAddCoupon.setEnabled(false);
		layout = (RelativeLayout) findViewById(R.id.prompt);
		mLinearAddCoupon = (LinearLayout) findViewById(R.id.linear_add);
		couponListView = (ListView) findViewById(R.id.coupon_list);
		mfootLinear = (LinearLayout) findViewById(R.id.listfootview);

		loading_layout.setVisibility(View.VISIBLE);
		mBtnAddCoupon.setOnClickListener(this);
		navigationBarButton.setOnClickListener(this);
		mEtCoupon.addTextChangedListener(this);

	}

	/**
	 * The same fetch is registered as the retry action of the loading widget, so its reload
	 * control repeats the request.
	 */
	private void initData() {
		mRequestLoading.setReLoading(new RequestLoading.ReLoading() {

			@Override
			public void reLoading() {
				doGetFavorableCode();
			}
		});
		doGetFavorableCode();
	}

	/**
	 * Fetches both coupon lists; with no network, only the no-network state is shown and nothing
	 * is posted.
	 */
	private void doGetFavorableCode() {
		try {
			if (!NetworkHelper.isNetworkAvailable()) {
				mRequestLoading.statusToNoNetwork(true);
			} else {
				mRequestLoading.statusToInLoading();
				// The list stays hidden until setAdapterOrNotyfy decides between the list and the
				// empty prompt.
				couponListView.setVisibility(View.GONE);
				JSONRequestManager.post(Config.LOOKUPS, this, getRequestJson(
						"GetCouponList", ""), new RequestModelListener() {

					@Override
					public void requestSuccess(List<Object> json) {
						mRequestLoading.statusToNormal();
						if (mAdapter != null) {
							// Dropping the adapter forces setAdapterOrNotyfy to build a new one
							// for the refreshed lists.
							mAdapter = null;
						}
						UscodeList.clear();
						UnUscodeList.clear();
						// A null response, a missing first element, a missing body, or a body with
						// both lists null all leave both lists empty, so the empty prompt appears.
						if (json == null
								|| json.get(0) == null
								|| ((GetCouponListResp) json.get(0)).Body == null
								|| (((GetCouponListBody) ((GetCouponListResp) json
										.get(0)).Body).UsableItems == null && ((GetCouponListBody) ((GetCouponListResp) json
										.get(0)).Body).UnusableItems == null)) {
						} else {
							if (((GetCouponListBody) ((GetCouponListResp) json
									.get(0)).Body).UsableItems != null) {
								UsableItems = ((GetCouponListBody) ((GetCouponListResp) json
										.get(0)).Body).UsableItems;
								for (int i = 0; UsableItems != null
										&& i < UsableItems.size(); i++) {
									DSCouponItem coupon = UsableItems.get(i);
									UscodeList.add(coupon);
								}
							}
							if (((GetCouponListBody) ((GetCouponListResp) json
									.get(0)).Body).UnusableItems != null) {
								UnUsableItems = ((GetCouponListBody) ((GetCouponListResp) json
										.get(0)).Body).UnusableItems;
								for (int i = 0; UnUsableItems != null
										&& i < UnUsableItems.size(); i++) {
									DSCouponItem coupon = UnUsableItems.get(i);
									UnUscodeList.add(coupon);
								}
							}
						}
						// With no usable coupons the footer is not attached, so the history link
						// in the page layout is used instead of the one inside the footer.
						if (UscodeList.size() < 1) {
							show_historycoupon = (TextView) findViewById(R.id.show_historycoupon);
						} else {
							show_historycoupon = (TextView) listVeiwFootView
									.findViewById(R.id.show_historycoupon);
						}
						show_historycoupon.setOnClickListener(Coupon.this);
						setAdapterOrNotyfy();
					}

					@Override
					public void requestError(int status, String error) {
						String errorMsg = RalsaRioSession.getInstance().error(
								status,
								RalsarioApplication.getInstance().getResources());
						mRequestLoading.statusToOtherError(errorMsg, false);
						// Status 1 also marks the session as logged out and blanks the stored
						// profile name.
						if (status == 1) {
							RalsaRioSession.getInstance().isLogined = false;
							Profile profile = AppUtil.getProfile();
							profile.PersonalInformation.Name = "";
							AppUtil.updateProfile(profile);
						}
					}
				}, GetCouponListResp.class);
			}
		} catch (AuthFailureError e) {
			e.printStackTrace();
			mRequestLoading.statusToNoNetwork(true);
		}
	}

	/**
	 * Only hides the keyboard on back; it returns false so the key event continues to other
	 * handlers.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			KeyBoardUtils.closeKeyBoard(Coupon.this);
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		onKeyBack();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_button:
			onKeyBack();
			setInput();
			return;
		case R.id.show_historycoupon:
			currentStatus = SHOWDISABLED;
			setAdapterOrNotyfy();
			return;
		case R.id.btn_addcoupon:
			MobclickAgent.onEvent(RalsarioApplication.getInstance(),
					"Click_AddMyCoupon");
			String badreviewString = mEtCoupon.getText().toString().trim();
			// The trimmed code must contain at least one character and only ASCII letters and
			// digits: "AB12" is sent, while "AB-12" or "   " (which trims to empty) only shows the
			// format error.
			if (!badreviewString.matches("^[0-9a-zA-Z]+$")) {
				ToastUtil
						.show(this, getResources().getString(
								R.string.prompt_input_code_format_error));
			} else {
				checkCode(badreviewString);
				setInput();
			}
			return;
		}

	}

	/**
	 * A two-step back: from the disabled view it switches to the usable view; from the usable view
	 * it closes the activity.
	 */
	private void onKeyBack() {
		if (currentStatus == SHOWDISABLED) {
			currentStatus = SHOWUSABLE;
			setAdapterOrNotyfy();
		} else {
			if (mAdapter != null) {
				mAdapter = null;
			}
			finish();
		}
	}

	private void setInput() {
		if (mEtCoupon != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEtCoupon.getWindowToken(), 0);
		}
	}

	/**
	 * Sends one code to the server for validation and shows a loading dialog until either callback
	 * hides it.
	 */
	private void checkCode(String selectCoupon) {
		String requestJson = getRequestJson("CheckCoupon", selectCoupon);
		// A null request means the user has no city and was sent to choose an address, so no
		// dialog is shown and nothing is posted.
		if (requestJson == null) {
			return;
		}
		DialogUtil.showLoadingDialog(this,
				getResources().getString(R.string.prompt_check));
		try {
			JSONRequestManager.postArray(Config.LOOKUPS, this, requestJson,
					new RequestJsonListener() {
				@Override
				public void requestSuccess(JSONArray result) {
					DialogUtil.hideLoadingDialog();
					if (result == null || result.length() == 0) {
						return;
					}
					String body;
					try {
						// The first array element carries a Body string that is itself JSON; parse
						// errors are caught and only printed.
						body = result.optJSONObject(0).getString("Body");
						JSONObject json = new JSONObject(body);
						// Tips is shown for every status; status 0 also reloads the list so the
						// new coupon appears, and status 36 only records an analytics event.
						int Status = json.optInt("Status");
						String Tips = json.optString("Tips");
						LogUtil.debug("---------------------" + Tips);
						ToastUtil.show(Coupon.this, Tips);
						if (Status == 0) {
							MobclickAgent.onEvent(
									RalsarioApplication.getInstance(),
									"AddMyCouponSuccess");
							doGetFavorableCode();
						} else if (Status == 36) {
							MobclickAgent.onEvent(
									RalsarioApplication.getInstance(),
									"AddMyCouponFail5");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void requestError(VolleyError error) {
					DialogUtil.hideLoadingDialog();
				}
			});
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a one-element JSON array holding a command object, chosen by command name; an unknown
	 * name yields an empty object.
	 */
	private String getRequestJson(String commands, String selectCoupon) {
		JSONArray commandsArray = new JSONArray();
		JSONObject jsonObject = null;
		switch (commands) {
		case "GetCouponList":
			jsonObject = new GetCouponList().encoding("7", 0,
					RalsaRioSession.getInstance().restaurantID);
			break;
		case "CheckCoupon":
			String cityID;
			// A blank CityID becomes "0", and 0 sends the user to pick an address instead of
			// building the command. null is then returned and nothing is sent.
			if (TextUtils.isEmpty(""
					+ AddressUtil.getCurrentLandmarkInfo().CityID))
				cityID = "0";
			else
				cityID = ""
						+ AddressUtil.getCurrentLandmarkInfo().CityID;
	        // Example: a CityID of 15 gives "15" and the command is built with 15; a blank or 0
	        // CityID shows a toast, opens the address history screen and returns null.
	        if (Integer.parseInt(cityID)==0) {
				ToastUtil.show(this, "请定位当前城市");
				Intent locateIntent = new Intent(this,
						HistoryAddressActivity.class);
				startActivity(locateIntent);
				return null;
			}
			jsonObject = new GetCouponList().encoding(selectCoupon,
					Integer.parseInt(cityID));
			break;
		default:
			jsonObject = new JSONObject();
			break;
		}
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty text, even spaces, turns the button red and enables it; the format check
		// happens only on click.
		if (!mEtCoupon.getText().toString().equals("")) {
			mBtnAddCoupon.setTextColor(getResources().getColor(
					R.color.color_public_red));
			mBtnAddCoupon
					.setBackgroundResource(R.drawable.button_public_red_line);
			mBtnAddCoupon.setEnabled(true);
		} else {
			mBtnAddCoupon.setTextColor(getResources().getColor(
					R.color.font_public_gray));
			mBtnAddCoupon
					.setBackgroundResource(R.drawable.button_public_gray_line);
			mBtnAddCoupon.setEnabled(false);
		}
	}
}
