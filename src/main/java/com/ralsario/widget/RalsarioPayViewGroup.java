/*
 * Vertical list of payment-method rows with a single checked row, whose ID is kept in payId.
 * initPaymethodItem stores the activity, methods, cart and profile, builds one row per method and
 * picks the starting method. The last-used ID comes first, then the public default ID, then the
 * fallback in setSelectPayMethod. ID "4" is the balance row and always goes through the fallback,
 * so balance is chosen only when the profile allows it and holds money. updateStatus repaints the
 * rows for a new cart or profile and re-picks the method if needed, and getSelectedPaymethodId
 * exposes the result.
 */
package com.ralsario.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsario.R;
import com.ralsario.activitys.AccountRecharge;
import com.ralsario.activitys.ReviewOrderActivity;
import com.ralsario.activitys.SafeSet;
import com.ralsario.models.DSCart;
import com.ralsario.models.OrderPayMethod;
import com.ralsario.models.Profile;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RalsarioPayViewGroup extends LinearLayout {
	private ReviewOrderActivity activity;
	/**
	 * Row views in the same order as paymentMethodList; both lists are read by shared index.
	 */
	private ArrayList<PaymethodItemView> payItemViewList;
	/**
	 * A null value here means the group was never built, and updateStatus then does nothing.
	 */
	private List<OrderPayMethod> paymentMethodList;
	/**
	 * 支付方式ID map
	 */
	private Map<String, String> paymethodIdMap;
	/**
	 * 支付方式ID
	 */
	private String payId;
	private Profile profile;
	private DSCart mCurrentCart;

	public RalsarioPayViewGroup(Context context) {
		super(context);
	}

	public RalsarioPayViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RalsarioPayViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initPaymethodItem(ReviewOrderActivity activity, List<OrderPayMethod> paymentMethodList, DSCart mCurrentCart, Profile profile) {
		this.activity = activity;
		this.paymentMethodList = paymentMethodList;
		this.profile = profile;
		this.mCurrentCart = mCurrentCart;
		if (paymentMethodList != null) {
			initView();
			initSetting();
		}
	}

	private void initSetting() {
		// 优先使用上次用过的支付方式。
		if (RalsaRioSession.getInstance().isLogined && profile != null) {
			// 上次用过的支付方式优先权高于默认支付方式。
			if (!TextUtils.isEmpty(AppUtil.getOffLineLastPayId())) {
				if (TextUtils.equals("4", AppUtil.getOffLineLastPayId())) {
					setSelectPayMethod();
				} else {
					// A saved ID is used only if this order still offers it; otherwise the
					// fallback chooses.
					if (paymethodIdMap.containsKey(AppUtil.getOffLineLastPayId())) {
						payId = AppUtil.getOffLineLastPayId();
					} else {
						setSelectPayMethod();
					}
				}
			} else {
				if (TextUtils.equals("4", AppUtil.getPulbicPayInfo().DefaultMethodID)) {
					setSelectPayMethod();
				} else {
					if (paymethodIdMap.containsKey(AppUtil.getPulbicPayInfo().DefaultMethodID)) {
						payId = AppUtil.getPulbicPayInfo().DefaultMethodID;
					} else {
						setSelectPayMethod();
					}
				}
			}
		} else {
			setSelectPayMethod();
		}
		// If the fallback found nothing, payId may still be null, and the first row is checked.
		setCheckedPaymethod(getPayMethodPosition(payId));
	}

	/**
	 * 获取支付方式位置
	 * 
	 * @param payId
	 * @return
	 */
	private int getPayMethodPosition(String payId) {
		// Returns the first row whose ID equals payId. No match, including a null payId, gives 0,
		// so the first row is used; for example, payId "7" with methods "0","1","4" gives 0.
		int position = 0;
		for (int i = 0; i < paymentMethodList.size(); i++) {
			if (TextUtils.equals(payId, paymentMethodList.get(i).ID)) {
				position = i;
				break;
			}
		}
		return position;
	}

	private void initView() {
		removeAllViews();
		payItemViewList = new ArrayList<PaymethodItemView>();
		paymethodIdMap = new HashMap<String, String>();
		for (int i = 0; i < paymentMethodList.size(); i++) {
			paymethodIdMap.put(paymentMethodList.get(i).ID, "");
			PaymethodItemView payItemView = new PaymethodItemView(getContext());
			// The last row's bottom line is drawn in the public white colour.
			if (i == paymentMethodList.size() - 1) {
				payItemView.setBottomLineColor(getResources().getColor(R.color.color_public_white));
			}
			final OrderPayMethod payMethod = paymentMethodList.get(i);
			payItemView.setName(payMethod.Name);
			payItemView.setDescription(payMethod.Description);
			// Copied to a final local so each click listener keeps its own row index.
			final int position = i;
			OnClickListener paymethodClick = new OnClickListener() {

				@Override
				public void onClick(View v) {
					setCheckedPaymethod(position);
				}
			};
			// The radio button and the whole row share one listener, so a tap on either checks the
			// row.
			payItemView.getRadioButtoon().setOnClickListener(paymethodClick);
			payItemView.setOnClickListener(paymethodClick);
			if (TextUtils.equals(payMethod.ID, "1") || TextUtils.equals(payMethod.ID, "0")) {
				payItemView.setRechargeTextViewVisiblity(View.INVISIBLE);
			} else if (TextUtils.equals(payMethod.ID, "4")) {
				initBlanceItemView(payItemView);
			}
			addView(payItemView);
			payItemViewList.add(payItemView);
		}
	}

	public void setCheckedPaymethod(int position) {
		// Nothing is checked while profile is null.
		if (profile != null) {
			for (int i = 0; i < paymentMethodList.size(); i++) {
				PaymethodItemView payItemView = payItemViewList.get(i);
				if (position == i) {
					if (TextUtils.equals(paymentMethodList.get(i).ID, "4")) {
						// The amount due is ActualReceipt + DeliveryCost + WaterSubtotal. For
						// example, 80 + 10 + 5 = 95: a balance of 100 shows 95 and hides the
						// recharge link, while a balance of 50 shows 50 and shows the link.
						if (profile.Balance >= mCurrentCart.cartInfo.ActualReceipt + mCurrentCart.cartInfo.DeliveryCost + mCurrentCart.cartInfo.WaterSubtotal) {
							payItemView.setDescription(getContext().getApplicationContext().getString(R.string.label_review_title5) + StringUtils.decimalFormat(mCurrentCart.cartInfo.ActualReceipt + mCurrentCart.cartInfo.DeliveryCost + mCurrentCart.cartInfo.WaterSubtotal, "#######.##") + "元");
							payItemView.setRechargeTextViewVisiblity(View.INVISIBLE);
							payItemView.setDescriptionColor(getResources().getColor(R.color.color_public_red));
						} else {
							payItemView.setDescriptionColor(getResources().getColor(R.color.color_public_red));
							payItemView.setDescription(getContext().getApplicationContext().getString(R.string.label_review_title5) + StringUtils.decimalFormat(profile.Balance, "#######.##") + "元");
							payItemView.setRechargeTextViewVisiblity(View.VISIBLE);
						}
					}
					// payId follows the checked row even when the balance is too small to cover
					// the order.
					payId = paymentMethodList.get(i).ID;
					payItemView.setChecked(true);
				} else {
					// An unchecked balance row goes back to the plain available-balance text only
					// when it was made clickable, meaning balance payment is enabled and the
					// balance is positive.
					if (TextUtils.equals(paymentMethodList.get(i).ID, "4") && payItemView.getPayButtonClickable()) {
						payItemView.setDescription("当前可用余额为" + StringUtils.decimalFormat(profile.Balance, "#######.##") + "元");
						payItemView.setRechargeTextViewVisiblity(View.INVISIBLE);
					}
					payItemView.setChecked(false);
				}
			}

		}
	}

	/**
	 * 设置默认的支付方式ID
	 * 
	 */
	private void setSelectPayMethod() {
		// Fallback order is "4" (needs BalancePayment 1 and a positive balance), then "0", then
		// "1". If none applies, payId keeps its previous value. For example, BalancePayment 1 with
		// Balance 0 gives "0" when offered.
		if (paymethodIdMap.containsKey("4") && profile != null && profile.BalancePayment == 1 && profile.Balance > 0) {
			payId = "4";
		} else {
			if (paymethodIdMap.containsKey("0")) {
				payId = "0";
			} else if (paymethodIdMap.containsKey("1")) {
				payId = "1";
			}
		}

	}

	/**
	 * 个人余额
	 * 
	 * @param payItemView
	 */
	private void initBlanceItemView(PaymethodItemView payItemView) {
		// 充值入口
		payItemView.setRechargeTextViewVisiblity(View.VISIBLE);
		// The reminder note is set for every user, logged in or not.
		String remind = AppUtil.getPublicAllocation().PaymentReminder;
		payItemView.setNoteTextViewText(remind);
		if (RalsaRioSession.getInstance().isLogined && profile != null) {
			// BalancePayment 1 makes the row usable only with a positive balance. 2 disables it
			// and hides the recharge link. Any other value disables it but shows the link,
			// labelled "去开通" for 0 and "去充值" otherwise.
			if (profile.BalancePayment == 1) {
				payItemView.setRechargeText("去充值");
				if (profile.Balance > 0) {
					// 当前可用余额
					payItemView.setNameColor(getResources().getColor(R.color.font_public_dark));
					// 当前可用余额的值
					payItemView.setDescriptionColor(getResources().getColor(R.color.color_public_red));
					payItemView.setDescription(getContext().getApplicationContext().getString(R.string.label_review_title3) + StringUtils.decimalFormat(AppUtil.getProfile().Balance, "#######.##") + "元");
					payItemView.setRechargeTextViewVisiblity(View.INVISIBLE);
					payItemView.setPayButtonClickable(true);
				} else {
					// 当前可用余额
					payItemView.setNameColor(0xAA565656);
					// 当前可用余额的值
					payItemView.setDescriptionColor(getResources().getColor(R.color.color_public_red));
					payItemView.setDescription(getContext().getApplicationContext().getString(R.string.label_review_title3) + "0元");
					payItemView.setRechargeTextViewVisiblity(View.VISIBLE);
					payItemView.setPayButtonClickable(false);
				}
			} else if (profile.BalancePayment == 2) {
				payItemView.setRechargeTextViewVisiblity(View.INVISIBLE);
				payItemView.setNameColor(0xAA565656);
				payItemView.setDescriptionColor(getResources().getColor(R.color.gray));
				payItemView.setDescription(getContext().getApplicationContext().getString(R.string.label_review_title2));
				payItemView.setPayButtonClickable(false);
			} else {
				payItemView.setPayButtonClickable(false);
				payItemView.setNameColor(0xAA565656);
				payItemView.setDescriptionColor(getResources().getColor(R.color.gray));
				payItemView.setDescription(getContext().getApplicationContext().getString(R.string.label_review_title6));
				if (profile.BalancePayment == 0) {
					payItemView.setRechargeText("去开通");
				} else {
					payItemView.setRechargeText("去充值");
				}

				payItemView.setRechargeTextViewVisiblity(View.VISIBLE);

			}
			// 充值跳转
			final Profile rechargeProfile = profile;
			payItemView.setOnRechargeListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is set on every tap, even when the dialog below is then dismissed.
					activity.rechargeBack = true;
					if (rechargeProfile.BalancePayment == 0) {
						// With BalancePayment 0, a dialog appears first: the left button opens
						// SafeSet and the right button only closes it. Other values go straight to
						// the recharge screen.
						DialogUtil.showAlertDialog(activity, getResources().getString(R.string.recharge_com), getResources().getString(R.string.label_ok), getResources().getString(R.string.recharge_later), new PublicDialog.OnButtonClickListener() {

							@Override
							public void onRightClick() {

							}

							@Override
							public void onLeftClick() {
								Intent intent = new Intent(activity, SafeSet.class);
								activity.startActivity(intent);
							}
						});
					} else {
						Intent intent = new Intent(activity, AccountRecharge.class);
						activity.startActivity(intent);
					}
				}
			});
		} else {
			// A logged-out user, or a null profile, gets a disabled row with no recharge listener.
			payItemView.setDescriptionColor(0xAAE7382F);
			payItemView.setNameColor(0xAA565656);
			payItemView.setDescription(getContext().getApplicationContext().getString(R.string.label_review_title4));
			payItemView.setPayButtonClickable(false);
		}
	}

	/**
	 * Profile and cart are replaced before the rows are repainted, so the balance row and the
	 * amount due use the new values.
	 */
	public void updateStatus(DSCart mCurrentCart, Profile profile) {
		this.profile = profile;
		this.mCurrentCart = mCurrentCart;
		if (paymentMethodList != null) {
			for (int i = 0; i < paymentMethodList.size(); i++) {
				PaymethodItemView payItemView = payItemViewList.get(i);
				OrderPayMethod payMethod = paymentMethodList.get(i);
				if (TextUtils.equals(payMethod.ID, "1") || TextUtils.equals(payMethod.ID, "0")) {
					payItemView.setRechargeTextViewVisiblity(View.INVISIBLE);
				} else if (TextUtils.equals(payMethod.ID, "4")) {
					initBlanceItemView(payItemView);
				}

				// 已登录时，若当前为余额支付或支付方式不可用，重新选择默认支付方式
				if (RalsaRioSession.getInstance().isLogined && profile != null) {
					// Runs once per row, but the result settles after the first pass: the fallback
					// returns the same ID for the same profile, and an ID that is offered is left
					// alone. An empty payId is never re-picked here.
					if (!TextUtils.isEmpty(payId)) {
						if (TextUtils.equals("4", payId)) {
							setSelectPayMethod();
						} else {
							if (!paymethodIdMap.containsKey(payId)) {
								setSelectPayMethod();
							}
						}
					}
				}
			}
			// Re-checks the row for the possibly changed payId and refreshes the balance text
			// against the new cart total.
			setCheckedPaymethod(getPayMethodPosition(payId));
		}
	}

	/**
	 * 获取用户使用的支付方式ID
	 * 
	 * @return
	 */
	public String getSelectedPaymethodId() {
		return payId;
	}
}
