/*
 * Backs a coupon list that shows either usable coupons or used and expired ones, chosen by
 * Coupon.currentStatus each time getCount runs. getCount points CurrencodeList at one of the two
 * lists passed in, and getItem, getView and the click handlers all read that list, so getCount
 * must run before them. getView fills a recycled row through ViewHolder, builds the large headline
 * from the coupon Mode with size spans, and keeps each item's rule panel open or closed through
 * its IsShow flag. The use button matches the coupon's ApplyLimit entries against the current area
 * and then opens a restaurant menu, a filtered restaurant selection or the restaurant list through
 * coupontartActivity.
 */
package com.ralsario.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.Coupon;
import com.ralsario.activitys.FoodNew;
import com.ralsario.activitys.RestaurantSelection;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.models.CouponApplyLimit;
import com.ralsario.models.DSCouponItem;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyCouponAdapter extends BaseAdapter {
	private ArrayList<DSCouponItem> UscodeList = new ArrayList<DSCouponItem>(); // 未使用集合
	private ArrayList<DSCouponItem> UnUscodeList = new ArrayList<DSCouponItem>(); // 已使用集合
	/**
	 * The list being shown right now; it holds the same list object as UscodeList or UnUscodeList,
	 * so IsShow changes land in the caller's items.
	 */
	private ArrayList<DSCouponItem> CurrencodeList;
	/**
	 * Set only inside the use-button click handler, to the clicked item's ApplyLimit.
	 */
	private ArrayList<CouponApplyLimit> mApplyLimit;
	private Context context;
	private Activity activity;
	
	/*** 优惠券类型 */
	public static final int DERATEMEALS = 1;// 套餐减
	public static final int MEALSSALE = 2;// 套餐折扣
	public static final int REDUCEMEALS = 3;// 满减
	public static final int GIFT = 4;// 赠送优惠券
	public static final int LADDERDISCOUNT = 5;// 阶梯满减
	public static final int INVITECOUPON = 6;//邀请券

	// 优惠券的状态
	private static final int SHOWUSABLE = 0;// 显示可用优惠券
	private static final int SHOWDISABLED = 1;// 显示不可用优惠券
	/**
	 * Static, so all adapter instances share it; getCount refreshes it from Coupon.currentStatus
	 * before each layout pass.
	 */
	private static int currentStatus = SHOWUSABLE;

	/** 设置优惠券适配器 */
	public MyCouponAdapter(Context context, ArrayList<DSCouponItem> UscodeList,
			ArrayList<DSCouponItem> UnUscodeList) {
		this.UscodeList = UscodeList;
		this.UnUscodeList = UnUscodeList;
		this.context = context;
		// The context must be an Activity or this cast throws; the Activity is used to start
		// screens and to finish itself after a use click.
		activity = (Activity) context;
	}

	@Override
	public int getCount() {
		// Reading the mode here rather than in the constructor lets the caller switch tabs and
		// call notifyDataSetChanged without making a new adapter.
		currentStatus = Coupon.currentStatus;
		if (currentStatus == SHOWUSABLE) {
			CurrencodeList = UscodeList;
		} else if (currentStatus == SHOWDISABLED) {
			CurrencodeList = UnUscodeList;
		}
		return CurrencodeList.size() == 0 ? 0 : CurrencodeList.size();
	}

	@Override
	public Object getItem(int position) {
		return CurrencodeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Looked up before recycling so the item is ready whichever branch below runs.
		final DSCouponItem dsCouponItem = CurrencodeList.get(position);
		// A new row is inflated only when none is recycled; its view lookups are cached in a
		// ViewHolder stored as the view tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.frame_coupon_list,
					null);
			holder = new ViewHolder();
			holder.btn_usecoupon = (Button) convertView
					.findViewById(R.id.coupon_btn_use);
			holder.is_show_catagory_icon = (ImageView) convertView
					.findViewById(R.id.show_catagory_icon);
			holder.tv_reduce_money = (TextView) convertView
					.findViewById(R.id.coupon_tv_ruduce_amount);
			holder.tv_money_limit = (TextView) convertView
					.findViewById(R.id.coupon_tv_amountLimit);
			holder.tv_effective_time = (TextView) convertView
					.findViewById(R.id.coupon_tv_validdate);
			holder.tv_limitcondition = (TextView) convertView
					.findViewById(R.id.coupon_tv_areaLimit);
			holder.tv_description = (TextView) convertView
					.findViewById(R.id.coupon_tv_description);
			holder.tv_morecondition = (TextView) convertView
					.findViewById(R.id.coupon_tv_limitdetail);
			holder.iv_rule_arror = (ImageView) convertView
					.findViewById(R.id.coupon_iv_changestatus);
			holder.linear_showrule = (LinearLayout) convertView
					.findViewById(R.id.coupon_linear_showrule);
			holder.linear_changerulestatus = (LinearLayout) convertView
					.findViewById(R.id.linear_showrule);
			holder.tv_userule = (TextView) convertView
					.findViewById(R.id.coupon_tv_userule);
			holder.iv_show_historycouponbg = (ImageView) convertView
					.findViewById(R.id.show_historycouponbg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// INVISIBLE rather than GONE keeps the icon's space, so rows with and without the icon
		// line up.
		if (dsCouponItem.CouponIsCatagory == 0) {
			holder.is_show_catagory_icon.setVisibility(View.INVISIBLE);
		} else {
			holder.is_show_catagory_icon.setVisibility(View.VISIBLE);
		}
		// Every recycled row is restyled here, because the same view may have shown the other mode
		// before.
		if (currentStatus == SHOWUSABLE) {
			holder.iv_show_historycouponbg.setVisibility(View.GONE);

			holder.btn_usecoupon.setBackgroundResource(R.drawable.button_public_gray_line);
			holder.btn_usecoupon.setEnabled(true);
			holder.btn_usecoupon.setText(RalsarioApplication.getInstance().getString(R.string.btn_coupon_use));

		} else if (currentStatus == SHOWDISABLED) {
			holder.iv_show_historycouponbg.setVisibility(View.VISIBLE);
			holder.btn_usecoupon.setBackground(null);
			holder.btn_usecoupon.setEnabled(false);
			// In the disabled list, a CouponCatagory of 1 shows the used label and any other value
			// shows the overdue label.
			holder.btn_usecoupon.setText(CurrencodeList.get(position).CouponCatagory == 1 ? 
					RalsarioApplication.getInstance().getResources().getString(R.string.coupon_used): 
				RalsarioApplication.getInstance().getResources().getString(R.string.coupon_overdue));
		}
		holder.tv_money_limit.setText(dsCouponItem.AmountLimit);
		holder.tv_effective_time.setText(dsCouponItem.StartTime + "—"
				+ dsCouponItem.EndTime);
		holder.tv_limitcondition.setText(dsCouponItem.AreaLimit);
		holder.tv_description.setText(dsCouponItem.Description);

		// 判断是否显示“查看更多”
		if (!TextUtils.isEmpty(dsCouponItem.LimitDetail)
				|| dsCouponItem.CouponIsCatagory != 0) {
			holder.tv_morecondition.setVisibility(View.VISIBLE);
			holder.tv_morecondition.setClickable(true);
		} else {
			holder.tv_morecondition.setVisibility(View.GONE);
			holder.tv_morecondition.setClickable(false);
		}

		// A ladder coupon already shows its AmountLimit in the headline below, so the separate
		// limit text is hidden.
		if (dsCouponItem.Mode == LADDERDISCOUNT) {
			holder.tv_money_limit.setVisibility(View.GONE);
		} else {
			holder.tv_money_limit.setVisibility(View.VISIBLE);
		}

		// Stays null when Mode matches none of the cases, so setText(null) clears any headline
		// left by a recycled row.
		SpannableString san = null;
		switch (dsCouponItem.Mode) {
		case DERATEMEALS:
			san = new SpannableString(RalsarioApplication.getInstance().getResources().getString(R.string.deratemeals));
			san.setSpan(new AbsoluteSizeSpan(23, true), 0, san.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case MEALSSALE:
			// Only the deduction digits are enlarged; for example Deduction "8.5" gives "8.5折"
			// with a 36dp span over characters 0 to 3, and the last character keeps its normal
			// size.
			san = new SpannableString(dsCouponItem.Deduction + "折");
			san.setSpan(new AbsoluteSizeSpan(36, true), 0,
					dsCouponItem.Deduction.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case REDUCEMEALS:
			// The span starts at 1 to skip the currency sign; for example Deduction "20" gives
			// "¥20" with characters 1 to 3 enlarged.
			san = new SpannableString("¥" + dsCouponItem.Deduction);
			san.setSpan(new AbsoluteSizeSpan(36, true), 1,
					dsCouponItem.Deduction.length() + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case GIFT:
			san = new SpannableString("赠");
			san.setSpan(new AbsoluteSizeSpan(25, true), 0, san.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case LADDERDISCOUNT:
			// Each tier goes on its own line; for example "50-10 100-25" becomes two lines, all at
			// 14dp.
			String mAmountLimit = dsCouponItem.AmountLimit.trim();
			mAmountLimit = mAmountLimit.replaceAll(" ", "\n");
			san = new SpannableString(mAmountLimit);
			san.setSpan(new AbsoluteSizeSpan(14, true), 0, san.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case INVITECOUPON:
			san = new SpannableString("¥" + dsCouponItem.Deduction);
			san.setSpan(new AbsoluteSizeSpan(36, true), 1, dsCouponItem.Deduction.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		default:
			break;
		}
		holder.tv_reduce_money.setText(san);
		// The rule text carries a literal backslash followed by n; replace turns each one into a
		// real line break.
		holder.tv_userule.setText(dsCouponItem.RuleDetails.replace("\\n", "\n"));

		// 根据每项的IsShwo来设置使用规则的显示状态
		final LinearLayout linear_continaer = (LinearLayout) convertView.findViewById(R.id.bg_continaer);
		// The panel state comes from the item, not from the view, so a recycled row shows the open
		// or closed state of its new item.
		if (!dsCouponItem.IsShow) {
			holder.iv_rule_arror.setImageResource(R.drawable.detail_down);
			holder.linear_showrule.setVisibility(View.GONE);
			linear_continaer.setBackgroundResource(R.drawable.up_bg_small);
		} else {
			holder.iv_rule_arror.setImageResource(R.drawable.detail_up);
			holder.linear_showrule.setVisibility(View.VISIBLE);
			linear_continaer.setBackgroundResource(R.drawable.up_bg_l);
		}
		// A final copy is needed so the anonymous listener can reach the holder.
		final ViewHolder holder2 = holder;
		// Listeners are set again on every bind so that the position they capture matches the item
		// now in the row; the toggle flips IsShow and updates the views directly, without
		// notifying the adapter.
		holder.linear_changerulestatus.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!CurrencodeList.get(position).IsShow) {
							CurrencodeList.get(position).IsShow = true;
							holder2.linear_showrule.setVisibility(View.VISIBLE);
							holder2.iv_rule_arror.setImageResource(R.drawable.detail_up);
							linear_continaer.setBackgroundResource(R.drawable.up_bg_l);
						} else {
							CurrencodeList.get(position).IsShow = false;
							holder2.linear_showrule.setVisibility(View.GONE);
							holder2.iv_rule_arror.setImageResource(R.drawable.detail_down);
							linear_continaer.setBackgroundResource(R.drawable.up_bg_small);
						}
					}
				});

		holder.tv_morecondition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {		
				// Opens a dialog holding the item's LimitDetail text with a confirm button.
				DialogUtil.showSellerDialog(activity, RalsarioApplication.getInstance()
						.getResources().getString(R.string.seller_dialog_title),
						CurrencodeList.get(position).LimitDetail, RalsarioApplication
								.getInstance().getResources()
								.getString(R.string.confirm));				
			}
		});
		holder.btn_usecoupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 友盟统计
				MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_UseMyCoupon");

				// Marks in the shared session that the following order started from this screen.
				RalsaRioSession.getInstance().OrderConversion_Type = "FromMyCoupon";

				// A null or empty limit list means the coupon applies everywhere; otherwise the
				// first entry whose AreaID equals the current landmark's area decides where to go,
				// and no match falls through to the selection screen with the no-restaurant flag.
				mApplyLimit = CurrencodeList.get(position).ApplyLimit;
				if(mApplyLimit != null && mApplyLimit.size() >= 1) {
					for (final CouponApplyLimit mCouponApplyLimit : mApplyLimit) {
						int AreaId = AddressUtil.getCurrentLandmarkInfo().AreaId;
						// AreaID and each restaurant ID are strings parsed here, so a non-numeric
						// value throws NumberFormatException.
						if(Integer.parseInt(mCouponApplyLimit.AreaID) == AreaId) {						
							String [] CID = mCouponApplyLimit.RestaurantIDs.split(","); 
							// For example RestaurantIDs "12,15" splits into two IDs and opens the
							// selection filtered to them, while "7" opens the menu of restaurant 7
							// directly.
							if(CID.length >1 ) { 
								coupontartActivity(1, false, mCouponApplyLimit.AreaID, mCouponApplyLimit.RestaurantIDs);
								return;
							} else {
								// A single ID of -1 sends the user to the whole restaurant list
								// instead of one restaurant.
								if( Integer.parseInt(CID[0]) == -1) {
									coupontartActivity(0, false, "",  "");
									return;
								}										
								DataStatByYoumeng.OrderingParameter = "coupon";
								Intent intent = new Intent(context, FoodNew.class);
								intent.putExtra("restaurantID", Integer.parseInt(CID[0]));
								intent.putExtra("AreaID", Integer.parseInt(mCouponApplyLimit.AreaID));
								intent.putExtra("CityID", AddressUtil.getCurrentLandmarkInfo().CityID);
								context.startActivity(intent);
								return;
							}
						}
					}
					// Reached only when no limit entry matches the current area.
					coupontartActivity(1, true, "","");
				} else { //适用所有地址
					coupontartActivity(0, false, "",  "");
					// Only this branch closes the hosting Activity after starting the next screen.
					activity.finish();
				}
			}
		});

		return convertView;
	}
	
	/**
	 * startType 0 broadcasts "toRestaurant" to refresh by area, then starts RalsarioActivityGroup
	 * with the same intent. Any other value opens RestaurantSelection. When norestaueant is false,
	 * AreaID must be numeric, because Integer.valueOf parses it.
	 */
	public void coupontartActivity(int startType, boolean norestaueant, String AreaID, String RestaurantIDs) {
		Intent intent;
		if(startType == 0) {//去餐厅列表
			intent = new Intent(context, RalsarioActivityGroup.class);
			intent.setAction("toRestaurant");
			intent.putExtra("freshRestaurantByAreaId", true);
			// Local broadcast, so it reaches only receivers in this app process; the same intent
			// is then used to start the activity below.
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

		} else {//去适用商家
			intent = new Intent(context, RestaurantSelection.class);
			intent.putExtra("title", "优惠适用商家");
			if(norestaueant)
				intent.putExtra("selection_norestaueant", "selection_norestaueant");
			else {
				intent.putExtra("CityID", AddressUtil.getCurrentLandmarkInfo().CityID);
				intent.putExtra("AreaID", Integer.valueOf(AreaID));//CouponApplyLimit.AreaID
				// Selection type "2" comes with the comma-separated restaurant IDs exactly as they
				// appear in CouponApplyLimit.
				intent.putExtra("selection_type", "2");
				intent.putExtra("selection_collection", RestaurantIDs);
			}
		}
		activity.startActivity(intent);
	}

	/**
	 * Static nested holder, so it keeps no reference to the adapter; one is created per inflated
	 * row and kept in the view tag.
	 */
	static class ViewHolder {
		private Button btn_usecoupon;
		private ImageView is_show_catagory_icon;
		private TextView tv_money_limit;// 金额限制
		private TextView tv_reduce_money;// 优惠券减免金额
		private TextView tv_effective_time;// 优惠券的有效期
		private TextView tv_limitcondition; // 使用区域和商家
		private TextView tv_description; // 优惠券的标题
		private ImageView iv_rule_arror; // 优惠券的规则箭头
		private TextView tv_userule; // 优惠券的具体使用规则信息
		private TextView tv_morecondition;
		private LinearLayout linear_showrule;
		private LinearLayout linear_changerulestatus;// 优惠券规则的单击（整体相对布局）

		/**
		 * Visible only in disabled mode, as the background for used and expired coupons.
		 */
		private ImageView iv_show_historycouponbg;
	}
}
