/*
 * Shows the VIP center screen: the member's name, expiry, total savings, renewal state and a row
 * of privilege items, with routes to renew, read the rules, exchange a code or go back.
 * initSetting renders everything from the profile cached in AppUtil, first with what is already
 * cached and again after doGetProfile returns a fresh profile. getVipPricilege fetches the
 * privilege list for the current city, rebuilds the privilege row and stores topVip for the
 * renewal screen. Intent extras decide where the back button leads before the activity finishes:
 * the review-order screen, the food list, or a broadcast asking listeners to switch to the "my"
 * page.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.PrivilegeItem;
import com.ralsario.models.Profile;
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.response.GetVipPrivilegeResponse;
import com.ralsario.models.response.body.GetVipPrivilegeResponseBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.ImageUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipCenterActivity extends RalsaRioBaseActivity
	implements View.OnClickListener {
	private ImageView mTitleLeftButton, mHeadIconImageView;
	private TextView mTitleTextView, mUserNameTextView, mVipRuleTextView, mTotalAmoutTextView,
			mValidityPeriodTextView, mDescriptionTextView;
	private Button mRenewalsVipButton, mRightButton;
	
	/**
	 * Where the screen was opened from; the back handler reads these to pick the screen to return
	 * to.
	 */
	private boolean isFormOrder, isFormFoodList;
	/**
	 * Restaurant ID passed back to FoodNew; 0 when the extra is missing.
	 */
	private int RestaurantID;
	private DSArea currentArea;
	private BusinessDetails mCurrentBusinessDetails;
	private HashMap<String, DSFoodCategory> foodCategoryList;
    private LinearLayout mPrivilegeLayout;
    /**
     * Value from the privilege response, handed to OpenVipActivity; it stays null until that
     * response arrives.
     */
    private String topVip;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_center_vip);

		initView();
		// Both network requests start together. The screen first shows the cached profile and
		// fills in as each response comes back.
		getVipPricilege();
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VipShow"); // 统计页面
		MobclickAgent.onResume(this);          // 统计时长
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VipShow"); // 统计页面
		MobclickAgent.onPause(this);
	}

	private void initView() {
		mTitleLeftButton = (ImageView) findViewById(R.id.left_button);
		mPrivilegeLayout = (LinearLayout) findViewById(R.id.privilege_Layout);
		mHeadIconImageView = (ImageView) findViewById(R.id.imgV_head_icon);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mUserNameTextView = (TextView) findViewById(R.id.tv_user_name);
		mVipRuleTextView = (TextView) findViewById(R.id.tv_vip_rule);
		mDescriptionTextView = (TextView) findViewById(R.id.tv_description);
		mRenewalsVipButton = (Button) findViewById(R.id.btn_renewals_vip);
		mTotalAmoutTextView = (TextView) findViewById(R.id.tv_preferential_amount);
		mValidityPeriodTextView = (TextView)findViewById(R.id.tv_validity_period);
		mRightButton = (Button)findViewById(R.id.right_button);
		// setFlags replaces all paint flags with underline only, so anti-aliasing is switched back
		// on right after.
		mVipRuleTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mVipRuleTextView.getPaint().setAntiAlias(true);
		mTitleTextView.setText("VIP中心");
		mRightButton.setText("兑换");
		
		// Missing extras fall back to false, 0 or null. currentArea must be present whenever
		// is_From_Food_List is true, because the back handler reads its IDs.
		isFormOrder = getIntent().getBooleanExtra("is_from_order", false);
		isFormFoodList = getIntent().getBooleanExtra("is_From_Food_List", false);
		RestaurantID = getIntent().getIntExtra("restaurantID", 0);
		currentArea =  (DSArea)getIntent().getSerializableExtra("currentArea");
		foodCategoryList = (HashMap<String, DSFoodCategory>) getIntent().getSerializableExtra("foodCategoryList");
		mCurrentBusinessDetails = (BusinessDetails) getIntent().getSerializableExtra("currentRestaurant");
		// The refresh is asynchronous, so initSetting below still renders the previously cached
		// profile.
		doGetProfile();
		initSetting();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only these three extras are refreshed. The food-list flag, restaurant ID and area keep
		// their values from the first intent; the back button reads vipPayResult from this one.
		setIntent(intent);
		isFormOrder = intent.getBooleanExtra("is_from_order", false);
		foodCategoryList = (HashMap<String, DSFoodCategory>) intent.getSerializableExtra("foodCategoryList");
		mCurrentBusinessDetails = (BusinessDetails) intent.getSerializableExtra("currentRestaurant");
		doGetProfile();
		super.onNewIntent(intent);
	}

	/**
	 * Reads AppUtil.getProfile() on every call, so it can run again after a refresh: it rewrites
	 * the texts and reattaches the same click listeners.
	 */
	private void initSetting() {
		mUserNameTextView.setText(AppUtil.getProfile().PersonalInformation.Name);
		// VipStatus 2 is shown as expired, with no VIP icon beside the name and a red suffix after
		// the date; every other status shows the icon and no suffix.
		if (AppUtil.getProfile().PersonalInformation.VipStatus == 2) {
			mUserNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					0);
		} else {
			mUserNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.vip_small_icon, 0);
		}
		String text = AppUtil.getProfile().PersonalInformation.VipStatus == 2 ? "\t\t已过期"
				: "";
		// The expiry date is joined into the format string itself and only the color placeholder
		// is filled, giving the date text followed by a red font tag that stays empty unless the
		// membership has expired.
		Spanned spanned = Html.fromHtml(String.format("有效期：截止至" + AppUtil
				.getProfile().VipExpireDate + "<font color='%s'>" + text
				+ "</font>", "#FF4D4D"));
		mValidityPeriodTextView.setText(spanned);
		mTotalAmoutTextView.setText("已经累计为您节省了" + formatMoney(AppUtil.getProfile()) + "元");

		// Without VipEffective, the renew button keeps its layout state and the description keeps
		// its previous text and visibility.
		if(AppUtil.getProfile().VipEffective != null) {
		    // Status 1 is the only value that enables renewal; any other value greys out and
		    // disables the button.
		    if(AppUtil.getProfile().VipEffective.Status == 1) {
				mRenewalsVipButton.setEnabled(true);
				mRenewalsVipButton.setBackgroundResource(R.drawable.vip_pay_btn_bg);
			} else {
				mRenewalsVipButton.setBackgroundResource(R.drawable.common_vip_gray_circle_corner);
				mRenewalsVipButton.setEnabled(false);
			}
			int visiable = View.VISIBLE;
			if(TextUtils.isEmpty(AppUtil.getProfile().VipEffective.Tips)){
				visiable = View.GONE;
			}
			mDescriptionTextView.setText(AppUtil.getProfile().VipEffective.Tips);
			mDescriptionTextView.setVisibility(visiable);
		}
		ImageLoaderUtil.display(ImageUtil.getHeadImageURL(),
				mHeadIconImageView,
				ImageLoaderOptionsUtil.getHeadImageOptions(R.drawable.user_head_defalut_icon));
		mTitleLeftButton.setOnClickListener(this);
		mRenewalsVipButton.setOnClickListener(this);
		mVipRuleTextView.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
	}
	
	/**
	 * matches needs the whole string to fit, and the first pattern demands a decimal part. "12.50"
	 * is returned as is, while "12.00" also fits the second pattern and becomes "12". A value with
	 * no dot such as "12", or non-numeric text, falls back to Balance cut to an int, so 8.9 gives
	 * "8". A null profile or an empty reduction gives an empty string.
	 */
	public String formatMoney(Profile profile) {
		if(null != profile && !TextUtils.isEmpty(profile.VipTotalReduction)) {
			String balance = profile.VipTotalReduction;
			return balance.matches("\\d+(\\.\\d+)") ? (balance.matches("\\d+(\\.[0]*)") ? balance.split("\\.")[0] : balance) : String.valueOf((int)profile.Balance);
		}
		return "";
	}

    /**
     * Posts a single GetProfile command built by the session. On success it caches the profile,
     * the invite info and the avatar URL, then re-renders.
     */
    private void doGetProfile() {
        try {
            List<String> commands = new ArrayList<String>();
            commands.add("GetProfile");
            String params = RalsaRioSession.getInstance().getParameter(
                    commands, this);
            JSONRequestManager.post(Config.LOOKUPS, this, params, new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {
                	if(null != json && json.get(0) != null && ((GetProfileResp) json.get(0)).Body != null) {
						Profile profile = ((GetProfileResp)json.get(0)).Body;
						if (profile != null) {
							RalsaRioSession.getInstance().saveInviteInfo(profile.InvitInfo);
						}
						AppUtil.updateProfile(profile);
						//更新本地先缓存的头像图片路径
						ImageUtil.setHeadImageURL(profile.PersonalInformation.Avatar);
						initSetting();
                    }
                }

                @Override
                public void requestError(int status, String error) {
					LogUtil.debug(error);
					// Status 1 resets the local session to logged out: today's orders and balances
					// go to 0, the token is cleared, and a setOrderSize broadcast carries
					// todayOrder 0 to any listener.
					if(status == 1) {
					    Profile profile = AppUtil.getProfile();
					    profile.TodayOrders = 0;
						profile.Balance = 0;
						profile.BalancePayment = 0;
						AppUtil.updateProfile(profile);
						SPUtil.putToken("");
						RalsaRioSession.getInstance().isLogined = false;
						Intent intent = new Intent();
						intent.setAction("setOrderSize");
						intent.putExtra("todayOrder", 0);
						LocalBroadcastManager.getInstance(VipCenterActivity.this).sendBroadcast(intent);
					}
                }
            }, GetProfileResp.class);
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// topVip is still null if the privilege request has not finished or has failed.
			case R.id.btn_renewals_vip:
				Intent intent = new Intent(VipCenterActivity.this, 
						OpenVipActivity.class);
				intent.putExtra("topVip", topVip);
				startActivity(intent);
				break;
			case R.id.tv_vip_rule:
				Intent intentWeb = new Intent(this, RalsaRioWebActivity.class);
				intentWeb.putExtra("url",
						AppUtil.getPublicAllocation().vipRuleUrl);
				startActivity(intentWeb);
				break;
			// Checked in order, so the order flag wins over the food-list flag, and the
			// vipPayResult broadcast fires only when neither is set. The activity finishes after
			// every branch, including when none applies.
			case R.id.left_button:
				if (isFormOrder)	
				{
					Intent intentR = new Intent(VipCenterActivity.this, ReviewOrderActivity.class);
					// The delivery cost comes from the session's current cart, which must exist
					// when the screen was opened from an order.
					intentR.putExtra("deliveryCost", RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost);
					intentR.putExtra("currentRestaurant", mCurrentBusinessDetails);
					intentR.putExtra("foodCategoryList", foodCategoryList);
					startActivity(intentR);
				} else if(isFormFoodList){
					Intent gofoodintent = new Intent(VipCenterActivity.this,FoodNew.class);
					gofoodintent.putExtra("restaurantID", RestaurantID);
					gofoodintent.putExtra("AreaID", currentArea.AreaID);
					gofoodintent.putExtra("CityID", currentArea.CityID);
					startActivity(gofoodintent);	
				} else if(getIntent().getBooleanExtra("vipPayResult", false)) {
					Intent intent1 = new Intent();
					intent1.setAction("toMy");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
				}
				finish();
				break;
			case R.id.right_button:
				MobclickAgent.onEvent(this, "Click_VIPExchange"); // 点击”VIP兑换“按钮
				Intent intentExc = new Intent(this, ExchangeVipActivity.class);
				intentExc.putExtra("currentRestaurant", mCurrentBusinessDetails);
				intentExc.putExtra("foodCategoryList", foodCategoryList);
				intentExc.putExtra("is_from_order", isFormOrder);
				startActivity(intentExc);
				break;
		}
	}
	
	/**
	 * Builds the request by hand as a one-element JSON array: the command, the session's
	 * SequenceID and CheckDigit, and a Body holding the current city ID as a string.
	 */
	public void getVipPricilege() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Command", "GetVIPPrivilege");
            jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
            jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
            JSONObject body = new JSONObject();
            body.put("CityID", "" + AddressUtil.getCurrentLandmarkInfo().CityID);
            jsonObject.put("Body", body);
            JSONRequestManager.post(Config.LOOKUPS, this, new JSONArray()
                    .put(jsonObject).toString(), new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {
                    GetVipPrivilegeResponse response = null;
                    // The row is rebuilt only when Body and PrivilegeItems are present; on an
                    // error or an empty body the old row stays as it is.
                    if (null != json && ((GetVipPrivilegeResponse) json.get(0)).Body != null
							&& ((GetVipPrivilegeResponseBody)((GetVipPrivilegeResponse) json.get(0)).Body).PrivilegeItems != null) {
                        response = (GetVipPrivilegeResponse) json.get(0);
                        ArrayList<PrivilegeItem> PrivilegeItems = ((GetVipPrivilegeResponseBody)response.Body).PrivilegeItems;
                        topVip = ((GetVipPrivilegeResponseBody)response.Body).ToVip;
                        // Cleared first so a repeated response replaces the row instead of
                        // appending a second copy.
                        mPrivilegeLayout.removeAllViews();
                        for(int i = 0; i < PrivilegeItems.size(); i++) {
                            View view = View.inflate(VipCenterActivity.this, R.layout.item_privilege, null);
                            TextView tv = (TextView)view.findViewById(R.id.tv_description);
                            ImageView icon = (ImageView)view.findViewById(R.id.imgV_icon);
                            tv.setText(PrivilegeItems.get(i).Desc);
							tv.setTextSize(DensityUtils.dip2px(4));
                            // The last item is drawn in gray.
                            if(i == PrivilegeItems.size() - 1) {
                            	tv.setTextColor(getResources().getColor(R.color.font_public_gray));
							}
							// ID "0" passes the vip_free_distribution drawable to the loader
							// options as the default image; any other ID passes the generic
							// privilege drawable.
							int defaultId = TextUtils.equals(PrivilegeItems.get(i).ID, "0") ? R.drawable.vip_free_distribution : R.drawable.vip_more_special_privilege;
							ImageLoaderUtil.display(AppUtil.getPublicAllocation().ImageUrl + PrivilegeItems.get(i).Img,
									icon, ImageLoaderOptionsUtil.getPrilegesOptions(defaultId));
                            // Zero width with equal weights gives each item the same share of the
                            // row width left after the fixed-width dividers.
                            view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
                            mPrivilegeLayout.addView(view);
                            // Dividers go only between items, so n items get n-1 half-dp lines,
                            // each inset 2dp at top and bottom.
                            if(i < PrivilegeItems.size() - 1) {
                            	View devider = new View(VipCenterActivity.this);
                            	LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(DensityUtils.dip2px(0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
                            	parmas.setMargins(0,DensityUtils.dip2px(2), 0, DensityUtils.dip2px(2));
                            	devider.setLayoutParams(parmas);
								devider.setBackgroundColor(getResources().getColor(R.color.color_public_line));
                            	mPrivilegeLayout.addView(devider);
                            }
                        }
                    }
                }

                @Override
                public void requestError(int status, String error) {
                }
            }, GetVipPrivilegeResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onBackPressed() {
		// Runs the same routing as the title back button, which already calls finish, before the
		// default back handling.
		onClick(mTitleLeftButton);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// cancelAll gets this activity, the same object passed to each post above, before the base
		// class tears down.
		JSONRequestManager.cancelAll(this);
		super.onDestroy();
	}
}
